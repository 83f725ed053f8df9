/*
 * Describes one data source: its connection type, names, driver, caption, columns, connection
 * details, version, table, schema, record count, extract flag and server-side details. Each value
 * lives in the inherited property map under its own string key; setters overwrite and getters cast
 * back. Most getters return null when unset, but the filter count, extract and web data view reads
 * fall back to 0 or false instead.
 */
package com.elverel.test.tools.auditor.features;

import java.util.List;

/**
 * Applied to the whole class so the unchecked List cast in getColumns compiles without a warning.
 */
@SuppressWarnings("unchecked")
public class DatasourceFeature extends Feature {
	
	private final String m_connectionType = "connectionType";
	private final String m_dsName = "dsName";
	private final String m_driver = "driver";
	private final String m_caption = "caption";
	private final String m_filterCount = "filterCount";
	/**
	 * Key for the column name list set by setColumns.
	 */
	private final String m_columns = "columns";
	
	private final String m_header = "header";
	
	private final String m_autoExtract = "autoExtract";
	
	private final String m_dataFile = "dataFile";
	
	private final String m_authentication = "authentication";
	private final String m_dbName = "dbName";
	private final String m_server = "server";

	private final String m_version = "version";
	private final String m_tableName = "tableName";
	private final String m_schema ="schema";
	private final String m_numberOfRecords = "numberOfRecords";
	private final String m_hasExtracts = "hasExtracts";
	private final String m_serverDetails = "serverDetails";
	private final String m_isWebDataTabViewSupported = "isWebDataTabViewSupported";
	
	/**
	 * Stores the text as given; like the other string setters, it does no parsing or validation.
	 */
	public void setDsName(String textContent){
		m_properties.put(m_dsName, textContent);
	}
	
	public void setConnectionType(String textContent){
		m_properties.put(m_connectionType, textContent);
	}
	
	public void setCaption(String caption){
		m_properties.put(m_caption, caption);
	}
	
	/**
	 * The value is boxed to Long, which is the type getFilterCount casts back to.
	 */
	public void setFilterCount(long filterCount){
		m_properties.put(m_filterCount, filterCount);
	}
	
	public void setDriver(String driver){
		m_properties.put(m_driver, driver);
	}
	
	public void setHeader(String textContent){
		m_properties.put(m_header, textContent);
	}
	
	public void setAutoExtract(String textContent){
		m_properties.put(m_autoExtract, textContent);
	}
	
	public void setDataFile(String textContent){
		m_properties.put(m_dataFile, textContent);
	}
	
	public void setAuthentication(String textContent){
		m_properties.put(m_authentication, textContent);
	}
	
	public void setDbName(String textContent){
		m_properties.put(m_dbName, textContent);
	}
	
	public void setServer(String textContent){
		m_properties.put(m_server, textContent);
	}
	
	public String getConnectionType(){
		return (String) m_properties.get(m_connectionType);
	}
	
	public String getDsName(){
		return (String) m_properties.get(m_dsName);
	}
	public String getDriver(){
		return (String) m_properties.get(m_driver);
	}
	public String getHeader(){
		return (String) m_properties.get(m_header);
	}
	
	public String getAutoExtract(){
		return (String) m_properties.get(m_autoExtract);
	}
	
	public String getDataFile(){
		return (String) m_properties.get(m_dataFile);
	}
	
	public String getAuthentication(){
		return (String) m_properties.get(m_authentication);
	}
	
	public String getDbName(){
		return (String) m_properties.get(m_dbName);
	}
	
	public String getServer(){
		return (String) m_properties.get(m_server);
	}
	
	/**
	 * Returns 0 when setFilterCount was never called, so callers need no null check; a stored 5
	 * comes back as 5.
	 */
	public long getFilterCount() {
		return m_properties.get(m_filterCount) != null ? (long) m_properties.get(m_filterCount) : 0l;
	}

	public String getCaption() {
		return (String) m_properties.get(m_caption);
	}

	/**
	 * Stores the caller's list object, and getColumns hands back that same list, not a copy.
	 */
	public void setColumns(List<String> datasourceColumns) {
		m_properties.put(m_columns, datasourceColumns);
	}

	public List<String> getColumns() {
		return (List<String>) m_properties.get(m_columns);
	}
	
	public void setVersion(String version){
		m_properties.put(m_version, version);
	}
	
	public String getVersion(){
		return (String) m_properties.get(m_version);
	}
	
	public void setSchema(String schema){
		m_properties.put(m_schema, schema);
	}
	
	public String getSchema(){
		return (String) m_properties.get(m_schema);
	}
	
	public void setTableName (String tableName){
		m_properties.put(m_tableName, tableName);
	}
	
	public String getTableName(){
		return (String) m_properties.get(m_tableName);
	}
	
	/**
	 * The value is a boxed Integer, so an unset record count comes back as null rather than 0,
	 * unlike getFilterCount.
	 */
	public Integer getNumberOfRecords(){
		return (Integer) m_properties.get(m_numberOfRecords);
	}
	
	/**
	 * Accepts null, which getNumberOfRecords then returns unchanged.
	 */
	public void setNumberOfRecords(Integer numRec){
		m_properties.put(m_numberOfRecords, numRec);
	}
	
	public void setHasExtracts(Boolean b){
		m_properties.put(m_hasExtracts, b);
	}

	/**
	 * An unset key and setHasExtracts(null) both read as false.
	 */
	public boolean hasExtracts() {
		Boolean ext = (Boolean) m_properties.get(m_hasExtracts);
		return ext != null && ext;
	}
	
	/**
	 * Nests a ServerDatasourceFeature object as a value, so this feature can carry the matching
	 * server-side details.
	 */
	public void setServerDetails(ServerDatasourceFeature sD){
		m_properties.put(m_serverDetails, sD);
	}
	
	public ServerDatasourceFeature getServerDetails(){
		return (ServerDatasourceFeature) m_properties.get(m_serverDetails);
	}
	
	/**
	 * @param isWebDataTabViewSupported Set if the datasource supports web data view
	 */
	public void setIsWebDataTabViewSupported(boolean isWebDataTabViewSupported){
		m_properties.put(m_isWebDataTabViewSupported, isWebDataTabViewSupported);
	}
	
	/**
	 * Uses the same false default as hasExtracts when the setter has not run.
	 */
	public boolean getIsWebDataTabViewSupported(){
		Boolean isWebDataTabViewSupported = (Boolean) m_properties.get(m_isWebDataTabViewSupported);
		return isWebDataTabViewSupported != null && isWebDataTabViewSupported;
	}	
	
}
