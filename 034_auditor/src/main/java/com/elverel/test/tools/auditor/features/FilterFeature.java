/*
 * Holds a filter's type, name and option count; the keys are protected so subclasses can read the
 * same entries.
 */
package com.elverel.test.tools.auditor.features;

public class FilterFeature extends Feature{
	
	protected final String m_type = "type";
	protected final String m_name = "name";
	protected final String m_optCount = "optionCount";
	
	public FilterFeature(){
		super();
	}

	public String getType() {
		return (String) m_properties.get(m_type);
	}

	public void setType(String type) {
		m_properties.put(m_type, type);
	}

	public String getName() {
		return (String) m_properties.get(m_name);
	}

	public void setName(String name) {
		m_properties.put(m_name, name);
	}

	/**
	 * Unboxes an Integer, so reading before setOptCount throws NullPointerException.
	 */
	public int getOptCount() {
		return (int) m_properties.get(m_optCount);
	}
	
	public void setOptCount(int optCount) {
		m_properties.put(m_optCount, optCount);
	}
	
	/**
	 * Uses the filter name as the unique name, so it is null until setName runs.
	 */
	@Override
	public String getUniqueFeatureName(){
		return getName();
	}
}
