/*
 * Records a hierarchical quick filter's per-level selections and categorical mode on top of the
 * worksheet and dashboard names kept by QuickFilterFeature. Each setter puts one value under a
 * fixed string key in the inherited m_properties store, and the matching getter reads it back with
 * a cast.
 */
package com.elverel.test.tools.auditor.features;

import com.elverel.presModel.generatedObjs.HSMLevelSelectionState;
import com.elverel.presModel.generatedObjs.QuickFilterCategoricalMode;

import java.util.Arrays;
import java.util.List;

public class HierarchicalQuickFilterFeature extends QuickFilterFeature
{
	private final String m_selectionPerLevel = "selectionPerLevel";
	private final String m_filterValues = "filterValues";
	private final String m_selectedValues = "selectedValues";
	private final String m_unselectedValues = "unselectedValues";
	private final String m_quickFilterCategoricalMode = "quickFilterCategoricalMode";
			
	public HierarchicalQuickFilterFeature()
	{
	}

	public void setSelectionPerLevel(HSMLevelSelectionState[] selectionPerLevel)
	{
		// Arrays.asList returns a fixed-size list backed by the caller's array, so later writes to
		// that array show through, and add or remove on the list throws; a null array throws
		// NullPointerException here.
		List<HSMLevelSelectionState> selections = Arrays.asList(selectionPerLevel);
		m_properties.put(m_selectionPerLevel, selections);
	}

	@SuppressWarnings("unchecked")
	public List<HSMLevelSelectionState> getSelectionPerLevel()
	{
		return (List<HSMLevelSelectionState>)m_properties.get(m_selectionPerLevel);
	}
	
	public void setFilterMode(QuickFilterCategoricalMode mode)
	{
		m_properties.put(m_quickFilterCategoricalMode, mode);
	}

	public QuickFilterCategoricalMode getFilterMode()
	{
		return (QuickFilterCategoricalMode)m_properties.get(m_quickFilterCategoricalMode);
	}
}
