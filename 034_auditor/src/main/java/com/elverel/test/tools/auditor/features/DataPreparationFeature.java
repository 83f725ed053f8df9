/*
 * Records the active data source and connection names under keys prefixed "active". Both are plain
 * strings in the inherited property map, and each getter returns null until its setter runs.
 */
package com.elverel.test.tools.auditor.features;

public class DataPreparationFeature extends Feature {
	private final String m_dataSourceName = "activeDataSourceName";
	private final String m_connectionName = "activeConnectionName";
	
	public String getDatasourceName() { return (String) m_properties.get(m_dataSourceName); }
	public void setDatasourceName(String name) { m_properties.put(m_dataSourceName, name); }
	
	public String getConnectionName() { return (String) m_properties.get(m_connectionName); }
	public void setConnectionName(String name) { m_properties.put(m_connectionName, name); }
}
