/*
 * Maps each CSS attribute-selector match kind to its operator, which toString returns for use
 * inside selector strings.
 */
package com.elverel.test.server.vizportalUILib.utils;

public enum CssMatchType
{
	EQUALS("="), CONTAINS("*="), BEGINS_WITH("^="), ENDS_WITH("$=");

	private String m_operator;

	private CssMatchType(String operator)
	{
		m_operator = operator;
	}

	public String toString()
	{
		return m_operator;
	}
}
