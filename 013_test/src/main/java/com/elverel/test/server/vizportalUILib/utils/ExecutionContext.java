/*
 * Names the places a browser session can run and parses them from configuration text.
 */
package com.elverel.test.server.vizportalUILib.utils;

import org.apache.commons.lang3.StringUtils;

public enum ExecutionContext
{
	Local("local"), Remote("remote"), BrowserStack("browserstack"),
	SauceLabs("saucelabs");

	private String m_contextName;

	ExecutionContext(String contextName)
	{
		m_contextName = contextName;
	}

	public static ExecutionContext fromString(String context)
	{
		// Null or empty input skips the loop and yields null. Any string that matches no constant
		// also yields null.
		if (StringUtils.isNotEmpty(context))
		{
			for (ExecutionContext contextValue : ExecutionContext.values())
			{
				// Matching is case-insensitive against the constant name, not the lowercase label.
				// For example, LOCAL and saucelabs both match, while Sauce Labs returns null.
				if (context.equalsIgnoreCase(contextValue.name()))
				{
					return contextValue;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the lowercase label, which differs from name() only in case, so
	 * fromString(toString()) returns the same constant.
	 */
	public String toString()
	{
		return m_contextName;
	}
}
