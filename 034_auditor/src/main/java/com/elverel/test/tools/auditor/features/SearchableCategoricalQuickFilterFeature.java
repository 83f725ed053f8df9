/*
 * Adds an isSearchable flag to the categorical quick filter; getIsSearchable unboxes it and throws
 * NullPointerException if the flag was never set.
 */
package com.elverel.test.tools.auditor.features;

public class SearchableCategoricalQuickFilterFeature extends CategoricalQuickFilterFeature
{
	private final String m_isSearchable = "isSearchable";


	public void setIsSearchable(boolean searchable)
	{
		m_properties.put(m_isSearchable, searchable);
	}

	public boolean getIsSearchable()
	{
		return (Boolean)m_properties.get(m_isSearchable);
	}
}
