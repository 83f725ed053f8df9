/*
 * Holds a list of join table descriptions under one key of the inherited m_properties store and
 * returns it through an unchecked cast.
 */
package com.elverel.test.tools.auditor.features;

import java.util.List;

public class JoinDescriptionFeature extends Feature
{
	private final String m_joinTableInfos = "joinTableInfos";
			
	public JoinDescriptionFeature()
	{
	}

	public void setJoinTableInfos(List<String> tables)
	{
		m_properties.put(m_joinTableInfos, tables);
	}

	@SuppressWarnings("unchecked")
	public List<String> getJoinTableInfos()
	{
		return (List<String>)m_properties.get(m_joinTableInfos);
	}
}
