/*
 * Describes a worksheet or dashboard: its name, a dashboard flag, the primary data source and the
 * names of the referenced data sources, each held under a key of the inherited m_properties store.
 */
package com.elverel.test.tools.auditor.features;

public class WorksheetFeature extends Feature
{
	private final String m_name = "name";
	private final String m_isDashboard = "isDashboard";
	private final String m_primaryDatasource = "primaryDatasource";
	private final String m_referencedDatasources = "referencedDatasources";
	
	public WorksheetFeature()
	{}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return (String)m_properties.get(m_name);
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		m_properties.put(m_name, name);
	}

	public void setIsDashboard(boolean isDashboard)
	{
		m_properties.put(m_isDashboard,isDashboard);
	}
	 
	public boolean isDashboard()
	{
		// An unset or null flag counts as false, so this getter does not throw when setIsDashboard
		// was never called.
		if(m_properties.get(m_isDashboard) == null)
			return false;
		
		return (Boolean)m_properties.get(m_isDashboard);
	}
	
	public void setPrimaryDatasource(String ds)
	{
		m_properties.put(m_primaryDatasource, ds);
	}
	
	public String getPrimaryDatasource()
	{
		return (String)m_properties.get(m_primaryDatasource);
	}
	
	public void setReferencedDatasources(String[] rDs)
	{
		m_properties.put(m_referencedDatasources, rDs);
	}
	
	public String[] getReferencedDatasources()
	{
		return (String[])m_properties.get(m_referencedDatasources);
	}
}
