/*
 * Stores a map from names to field names as one property entry; getFields returns that same map,
 * or null if setFields never ran.
 */
package com.elverel.test.tools.auditor.features;

import java.util.Map;

public class DimensionsFeature extends Feature{

	private final String m_nameToFieldNameMap = "nameToFieldNameMap";
	
	public void setFields(Map<String, String> nameToFieldNameMap) { m_properties.put(m_nameToFieldNameMap, nameToFieldNameMap); }
	@SuppressWarnings("unchecked")
	public Map<String, String> getFields() { return (Map<String, String>) m_properties.get(m_nameToFieldNameMap); }
	
}
