/*
 * Loads Scout's settings once per JVM through AbstractConfig.loadConfiguration and gives every
 * caller that same instance. The only setting held here is the PostgreSQL flag, kept as a string.
 */
package com.elverel.test.scout.configuration;

import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;

import java.io.FileNotFoundException;

/**
 * Scout's settings file, ScoutConfig.yaml, found like the other config files (see AbstractConfig).
 */
public final class ScoutConfig extends AbstractConfig
{
	private static ScoutConfig s_scoutConfig;

	private String m_testPostGreSQL;

	/**
	 * Private, so code outside this class gets the settings only through getInstance.
	 */
	private ScoutConfig()
	{
	}

	/**
	 * Synchronized so that two threads making the first call cannot both load the file. A missing
	 * file surfaces as a ConfigurationException and leaves the field null, so the next call tries
	 * the load again.
	 */
	public static synchronized ScoutConfig getInstance()
	{
		if (s_scoutConfig == null)
		{
			try
			{
				s_scoutConfig = loadConfiguration(null, ScoutConfig.class);
			}
			catch (FileNotFoundException ex)
			{
				throw new ConfigurationException(ex);
			}
		}
		return s_scoutConfig;
	}

	/**
	 * "true" when scout tests against PostgreSQL.
	 */
	public String getTestPostGreSQL()
	{
		return m_testPostGreSQL;
	}

	public void setTestPostGreSQL(String testPostGreSQL)
	{
		m_testPostGreSQL = testPostGreSQL;
	}
}
