/*
 * Base record for a datasource field: name, type, fn, user and plain descriptions, and hidden and
 * generated flags, all kept in the inherited property map. Subclasses such as
 * DatasourceFieldColumnFeature add keys to the same map.
 */
package com.elverel.test.tools.auditor.features;

public class DatasourceFieldFeature extends Feature {
	
	private String m_name = "name";
	private String m_type = "type";
	private String m_fn ="fn";
	private String m_userDescription = "userDescription";
	private String m_description = "description";
	private String m_isHidden = "isHidden";
	private String m_isGenerated = "isGenerated";

	public String getName() {
		return (String) m_properties.get(m_name);
	}
	public void setName(String name) {
		m_properties.put(m_name, name);
	}
	public String getType() {		
		return (String) m_properties.get(m_type);
	}
	public void setType(String type) {
		m_properties.put(m_type, type);
	}
	public String getFn() {
		return (String) m_properties.get(m_fn);
	}
	public void setFn(String fn) {
		m_properties.put(m_fn, fn);
	}
	public String getUserDescription() {
		return (String) m_properties.get(m_userDescription);
	}
	/**
	 * Kept apart from description under its own key, so the two can hold different text.
	 */
	public void setUserDescription(String userDescription) {
		m_properties.put(m_userDescription, userDescription);
		
	}
	public String getDescription() {
		return (String) m_properties.get(m_description);
	}
	public void setDescription(String description) {
		m_properties.put(m_description, description);
	}
	
	/**
	 * Reads false when unset; a stored Boolean is unboxed. isGenerated follows the same rule,
	 * though it calls get twice.
	 */
	public boolean isHidden() {
		Object o = m_properties.get(m_isHidden);
		return o != null ? (boolean) o : false;
	}
	
	/**
	 * Setter overload of isHidden; the boolean is boxed before it is stored.
	 */
	public void isHidden(boolean isHidden) {
		m_properties.put(m_isHidden, isHidden);
	}
	
	public boolean isGenerated() {
		return m_properties.get(m_isGenerated) != null ? (boolean) m_properties.get(m_isGenerated) : false;
	}
	
	public void isGenerated(boolean isGenerated) {
		m_properties.put(m_isGenerated, isGenerated);
	}
	
}
