/*
 * Abstract base for the quick filter features that adds the worksheet and dashboard names to what
 * FilterFeature stores; both names are kept in m_properties and read back through toString, which
 * throws NullPointerException when a name is unset.
 */
package com.elverel.test.tools.auditor.features;

public abstract class QuickFilterFeature extends FilterFeature
{
	private final String m_worksheetName = "worksheetName";
	private final String m_dashboardName = "dashboardName";

	public void setWorksheetName(String sheetName)
	{
		m_properties.put(m_worksheetName, sheetName);
	}
	
	public String getWorksheetName()
	{
		return m_properties.get(m_worksheetName).toString();
	}
	
	public void setDashboardName(String dashboardName)
	{
		m_properties.put(m_dashboardName, dashboardName);
	}
	
	public String getDashboardName()
	{
		return m_properties.get(m_dashboardName).toString();
	}
}
