/*
 * Abstract base for visualization features that stores the parent worksheet name, a map flag, the
 * data dictionary and visual ID pres models and the selected tuple IDs in the inherited
 * m_properties store. The parent worksheet name also serves as the feature's unique name.
 */
package com.elverel.test.tools.auditor.features;

import com.elverel.presModel.generatedObjs.DataDictionaryPresModel;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;

public abstract class VizFeatureBase extends Feature
{
	/**
	 * The field's name and its key differ: the parent worksheet is stored under the key
	 * "worksheet".
	 */
	private final String m_parentWorksheet = "worksheet";
	private final String m_isMap = "isMap";
	private final String m_dataDictionary = "dataDictionary";
	private final String m_selectedTuples = "selectedTuples";
	private final String m_visualID = "visualID";
	
	public void setVisualID(VisualIDPresModel visualIDPresModel)
	{
		m_properties.put(m_visualID, visualIDPresModel);	
	}
	
	public VisualIDPresModel getVisualID()
	{
		return (VisualIDPresModel)m_properties.get(m_visualID);	
	}

	public void setParentWorksheet(String parentWorksheet)
	{
		m_properties.put(m_parentWorksheet, parentWorksheet);
	}
	
	public String getParentWorksheet()
	{
		return (String)m_properties.get(m_parentWorksheet);
	}

	public void setIsMap(boolean isMap)
	{
		m_properties.put(m_isMap, isMap);
	}

	public boolean getIsMap()
	{
		return (Boolean)m_properties.get(m_isMap);
	}

	public VizFeatureBase()
	{
	}

	public void setDataDictionaryPresModel(DataDictionaryPresModel dataDict)
	{
		m_properties.put(m_dataDictionary, dataDict);
	}

	public DataDictionaryPresModel getDataDictionaryPresModel()
	{
		return (DataDictionaryPresModel)m_properties.get(m_dataDictionary);
	}

	public void setSelectedTuples(long[] selectedTuples)
	{
		m_properties.put(m_selectedTuples, selectedTuples);
	}
	
	public long[] getSelectedTuples()
	{
		return (long[])m_properties.get(m_selectedTuples);
	}
	
	@Override
	public String getUniqueFeatureName() {
		// Returns null rather than throwing when no worksheet was set, because getParentWorksheet
		// casts the value without calling toString.
		return getParentWorksheet();
	}
}
