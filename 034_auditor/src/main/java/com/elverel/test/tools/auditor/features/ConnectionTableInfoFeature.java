/*
 * Keeps a connection table's name and caption in the inherited property map; each getter returns
 * null until its setter has run.
 */
package com.elverel.test.tools.auditor.features;

public class ConnectionTableInfoFeature extends Feature {
	
	private final String m_tableName = "tableName";
	private final String m_tableCaption = "tableCaption";
	
	public void setTableName(String tableName){ m_properties.put(m_tableName, tableName); }
	public String getTableName() { return (String) m_properties.get(m_tableName); }
	
	public void setTableCaption(String tableCaption){ m_properties.put(m_tableCaption, tableCaption); }
	public String getTableCaption() { return (String) m_properties.get(m_tableCaption); }

}
