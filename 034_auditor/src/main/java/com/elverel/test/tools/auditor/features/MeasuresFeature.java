/*
 * Keeps a map from names to field names under a single key of the inherited m_properties store;
 * getFields returns whatever setFields stored, cast back to Map<String, String>.
 */
package com.elverel.test.tools.auditor.features;

import java.util.Map;

public class MeasuresFeature extends Feature
{
	private final String m_nameToFieldNameMap = "nameToFieldNameMap";
			
	public MeasuresFeature()
	{
	}

	public void setFields(Map<String, String> nameToFieldNameMap)
	{
		m_properties.put(m_nameToFieldNameMap, nameToFieldNameMap);
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getFields()
	{
		return (Map<String, String>)m_properties.get(m_nameToFieldNameMap);
	}
}
