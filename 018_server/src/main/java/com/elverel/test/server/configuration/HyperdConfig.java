/*
 * Mutable bean of hyperd settings: the path, the connection format with the server name and port
 * that fill it, and a log directory. Each is a string with a plain getter and setter.
 */
package com.elverel.test.server.configuration;

/**
 * Settings for running hyperd. The connection string is a format taking the server name and then
 * the port.
 */
public class HyperdConfig
{
    private String m_path;
    private String m_connectionString;
    private String m_serverName;
    /**
     * A string so it can be passed straight in as the second format argument; server "localhost"
     * and port "1234" in "%s:%s" give "localhost:1234".
     */
    private String m_port;
    private String m_logDirectory;

    public String getPath()
    {
        return m_path;
    }

    public void setPath(String path)
    {
        m_path = path;
    }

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

    public String getLogDirectory()
    {
        return m_logDirectory;
    }

    public void setLogDirectory(String logDirectory)
    {
        m_logDirectory = logDirectory;
    }
}
