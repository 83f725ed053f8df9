/*
 * Stores a categorical quick filter's value lists and mode in the inherited property map under
 * fixed string keys, on top of QuickFilterFeature. Each setter replaces the entry for its key and
 * each getter casts it back, returning null when unset.
 */
package com.elverel.test.tools.auditor.features;

import com.elverel.presModel.generatedObjs.QuickFilterCategoricalMode;

import java.util.List;

public class CategoricalQuickFilterFeature extends QuickFilterFeature{
	
	private final String m_filterValues = "filterValues";
	private final String m_selectedValues = "selectedValues";
	private final String m_unselectedValues = "unselectedValues";
	private final String m_quickFilterCategoricalMode = "quickFilterCategoricalMode";
	
	public void setFilterValues(List<String> filterValues){m_properties.put(m_filterValues, filterValues);}
	@SuppressWarnings("unchecked")
	public List<String> getFilterValues() { return (List<String>) m_properties.get(m_filterValues); }
	
	public void setSelectedValues(List<String> selectedValues) {  m_properties.put(m_selectedValues, selectedValues); }
	@SuppressWarnings("unchecked")
	public List<String> getSelectedValues() { return (List<String>) m_properties.get(m_selectedValues); }
	
	/**
	 * Scans the list in order for the first element equal to filterName and gives its position, or
	 * -1 if none matches. With values [A, B, A], "A" gives 0 and "C" gives -1. It needs
	 * setFilterValues called first and a non-null filterName, or it throws NullPointerException.
	 */
	public int getIndexOfFilterValue(String filterName){
		List<String> filterValues = getFilterValues();
		int index = 0;
		for(String s : filterValues){
			if (filterName.equals(s)) return index;
			index++;
		}
		return -1;
	}
	
	public void setUnselectedValues(List<String> unselectedValues) { m_properties.put(m_unselectedValues, unselectedValues); }
	@SuppressWarnings("unchecked")
	public List<String> getUnselectedValues() { return (List<String>) m_properties.get(m_unselectedValues); }
	
	public void setFilterMode(QuickFilterCategoricalMode catMode) { m_properties.put(m_quickFilterCategoricalMode, catMode); }
	public QuickFilterCategoricalMode getFilterMode() { return (QuickFilterCategoricalMode) m_properties.get(m_quickFilterCategoricalMode); }
}
