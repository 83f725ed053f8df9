/*
 * Pairs each data-connection parent choice with a display label, and toString returns that label
 * instead of the constant name.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.filters;

public enum DataConnectionParentTypeEnum
{
	ALL("Data Sources and Workbooks"),
	WORKBOOKS_ONLY("Workbooks Only"),
	DATA_SOURCES_ONLY("Data Sources Only");
	
	private final String m_name;

	private DataConnectionParentTypeEnum(String value)
	{
		m_name = value;
	}

	@Override 
	public String toString()
	{
		return m_name;
	}

}
