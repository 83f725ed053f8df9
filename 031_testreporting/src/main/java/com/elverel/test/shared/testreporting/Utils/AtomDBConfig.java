/*
 * Reads database connection settings from a classpath properties file once, at construction, and
 * exposes them through read-only getters. Each key falls back to a built-in default, and a
 * placeholder password is swapped for one from PasswordStore.
 */
package com.elverel.test.shared.testreporting.Utils;

import com.elverel.test.shared.passwordutils.PasswordStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class AtomDBConfig
{
	private static final String CONFIG_FILE = "AtomDBConfig.properties";
	private String m_dbServerName;
	private String m_dbName;
	private String m_dbUserName;
	private String m_dbPassword;
	private int m_dbRetry;

	AtomDBConfig() throws IOException
	{
		Properties properties = new Properties();
		
		// If the resource is absent the stream is null and every setting keeps its default.
		InputStream inputStream = this.getClass().getResourceAsStream("/" + CONFIG_FILE);
		if ( inputStream != null)
        {
			properties.load( inputStream );
		}

		this.m_dbServerName = properties.getProperty( "dbServerName", "dbserver.example" );
		this.m_dbName = properties.getProperty( "dbName", "UnifiedTest" );
		this.m_dbUserName = properties.getProperty( "dbUserName", "sa" );
		this.m_dbPassword = properties.getProperty( "dbPassword", "SecureStore" );
		// A non-integer dbRetry value throws NumberFormatException out of the constructor.
		this.m_dbRetry = Integer.parseInt( properties.getProperty( "dbRetry", "3" ) );

		// The placeholder is looked up by server and user joined with an underscore, e.g. server
		// "db1" and user "sa" give key "db1_sa".
		if ( this.m_dbPassword != null && this.m_dbPassword.equals("SecureStore"))
		{
			this.m_dbPassword = PasswordStore.getUserPassword( m_dbServerName + "_" + this.m_dbUserName );
		}
	}

	public String getDbServerName()
	{
		return this.m_dbServerName;
	}

	public String getDbName()
	{
		return this.m_dbName;
	}

	public String getDbUserName()
	{
		return this.m_dbUserName;
	}

	public String getDbPassword()
	{
		return this.m_dbPassword;
	}

	public int getDbRetry()
	{
		return this.m_dbRetry;
	}
}
