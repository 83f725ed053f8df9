/*
 * Extends the generic datasource field with column details: base column, connection, family name,
 * data type, role, field type, aggregation, several flags and column class. Its keys share one
 * property map with the parent's keys (name, type, fn, the two descriptions, hidden, generated),
 * so each string here must stay distinct from those, or a setter here would overwrite a parent
 * value. Boolean flags use an overloaded pair: the no-argument method reads and the boolean one
 * writes.
 */
package com.elverel.test.tools.auditor.features;

/**
 * Datasource Field class for typical Tableau columns.
 */
public class DatasourceFieldColumnFeature extends DatasourceFieldFeature{
	
	private String m_baseColumnName = "baseColumnName";
	private String m_connectionName = "connectionName";
	private String m_formattedFamilyName = "formattedFamilyName";
	private String m_dataType = "dataType";
	private String m_fieldRole = "fieldRole";
	private String m_fieldType = "fieldType";
	private String m_aggregation = "aggregation";
	private String m_isCalculated = "isCalculated";
	private String m_isMissingFromExtract = "isMissingFromExtract";
	private String m_isInstance = "isInstance";
	private String m_canChangeDataType = "canChangeDataType";

	public String getBaseColumnName() {
		return (String) m_properties.get(m_baseColumnName);
	}
	public void setBaseColumnName(String baseColumnName) {
		m_properties.put(m_baseColumnName, baseColumnName);
	}

	public String getConnectionName() {
		return (String) m_properties.get(m_connectionName);
	}
	public void setConnectionName(String connectionName) {
		m_properties.put(m_connectionName, connectionName);
	}

	public String getFormattedFamilyName() {
		return (String) m_properties.get(m_formattedFamilyName);
	}
	public void setFormattedFamilyName(String formattedFamilyName) {
		m_properties.put(m_formattedFamilyName, formattedFamilyName);
	}

	public String getDataType() {
		return (String) m_properties.get(m_dataType);
	}
	public void setDataType(String dataType) {
		m_properties.put(m_dataType, dataType);
	}

	/**
	 * Role and type are free strings; no set of allowed values is enforced here.
	 */
	public String getFieldRole() {		
		return (String) m_properties.get(m_fieldRole);
	}
	public void setFieldRole(String fieldRole) {
		m_properties.put(m_fieldRole, fieldRole);
	}

	public String getFieldType() {
		return (String) m_properties.get(m_fieldType);
	}
	public void setFieldType(String fieldType) {
		m_properties.put(m_fieldType, fieldType);
	}

	public String getAggregation() {
		return (String) m_properties.get(m_aggregation);
	}
	public void setAggregation(String aggregation) {
		m_properties.put(m_aggregation, aggregation);
	}

	/**
	 * Unlike the other flags, this read has no null check, so calling it before
	 * isCalculated(boolean) throws NullPointerException.
	 */
	public boolean isCalculated() {			
		return (boolean) m_properties.get(m_isCalculated);
	}
	/**
	 * Writing false stores Boolean.FALSE, which isCalculated() can read; only a flag that was
	 * never written fails.
	 */
	public void isCalculated(boolean isCalculated) {
		m_properties.put(m_isCalculated, isCalculated);
	}
	
	/**
	 * Reads false when the flag was never written; isInstance and canChangeDataType use the same
	 * default.
	 */
	public boolean isMissingFromExtract() {
		return m_properties.get(m_isMissingFromExtract) != null ? (boolean) m_properties.get(m_isMissingFromExtract) : false;
	}
	
	public void isMissingFromExtract(boolean isMissingFromExtract) {
		m_properties.put(m_isMissingFromExtract, isMissingFromExtract);
	}

	public boolean isInstance() {
		return m_properties.get(m_isInstance) != null ? (boolean) m_properties.get(m_isInstance) : false;
	}
	public void isInstance(boolean isInstance) {
		m_properties.put(m_isInstance, isInstance);		
	}
	
	public boolean canChangeDataType() {
		return m_properties.get(m_canChangeDataType) != null ? (boolean) m_properties.get(m_canChangeDataType) : false;
	}
	public void canChangeDataType(boolean canChangeDataType) {
		m_properties.put(m_canChangeDataType, canChangeDataType);
	}


	/**
	 * Returns null until setColumnClass runs.
	 */
	public String getColumnClass() {
		return (String) m_properties.get(m_columnClass);
	}

	public void setColumnClass(String columnClass) {
		m_properties.put(m_columnClass, columnClass);
	}

	/**
	 * Declared after the methods, but still initialized when the object is built, before any
	 * method can run, so getColumnClass sees the key.
	 */
	private String m_columnClass = "columnClass";
}
