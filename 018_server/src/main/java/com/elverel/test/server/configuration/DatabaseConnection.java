/*
 * Mutable bean of one database's connection settings as read from a config. It holds strings for
 * the connection format, server, port, database, user, password, driver, encoding and unicode,
 * plus an ssl flag. Each field has a plain getter and setter with no checks.
 */
package com.elverel.test.server.configuration;

/**
 * Database settings from a config file. The connection string is a format taking the server name
 * and then the port, e.g. "jdbc:postgresql://%s:%s"; callers append the database name.
 */
public class DatabaseConnection
{
    private String m_connectionString;
    private String m_serverName;
    private String m_port;
    private String m_databaseName;
    private String m_userName;
    private String m_password;
    private String m_driver;
    private String m_encoding;
    private String m_unicode;
    /**
     * A primitive, so it stays false when the config does not set it.
     */
    private boolean m_ssl;

    public String getConnectionString()
    {
        return m_connectionString;
    }

    public void setConnectionString(String connectionString)
    {
        m_connectionString = connectionString;
    }

    public String getServerName()
    {
        return m_serverName;
    }

    public void setServerName(String serverName)
    {
        m_serverName = serverName;
    }

    public String getPort()
    {
        return m_port;
    }

    public void setPort(String port)
    {
        m_port = port;
    }

    public String getDatabaseName()
    {
        return m_databaseName;
    }

    public void setDatabaseName(String databaseName)
    {
        m_databaseName = databaseName;
    }

    public String getUserName()
    {
        return m_userName;
    }

    public void setUserName(String userName)
    {
        m_userName = userName;
    }

    /**
     * Returned exactly as set; unlike in Credentials, a value of "SecureStore" is not looked up
     * here.
     */
    public String getPassword()
    {
        return m_password;
    }

    public void setPassword(String password)
    {
        m_password = password;
    }

    public String getDriver()
    {
        return m_driver;
    }

    public void setDriver(String driver)
    {
        m_driver = driver;
    }

    public String getEncoding()
    {
        return m_encoding;
    }

    public void setEncoding(String encoding)
    {
        m_encoding = encoding;
    }

    public String getUnicode()
    {
        return m_unicode;
    }

    public void setUnicode(String unicode)
    {
        m_unicode = unicode;
    }

    public boolean getSsl()
    {
        return m_ssl;
    }

    public void setSsl(boolean ssl)
    {
        m_ssl = ssl;
    }
}
