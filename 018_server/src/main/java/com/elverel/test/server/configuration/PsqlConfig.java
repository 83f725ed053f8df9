/*
 * Mutable bean of the psql client's path and user name, both strings stored and returned
 * unchanged; no password is kept here.
 */
package com.elverel.test.server.configuration;

/**
 * Settings for running the psql client.
 */
public class PsqlConfig
{
    private String m_path;
    private String m_userName;

    public String getPath()
    {
        return m_path;
    }

    public void setPath(String path)
    {
        m_path = path;
    }

    public String getUserName()
    {
        return m_userName;
    }

    public void setUserName(String userName)
    {
        m_userName = userName;
    }
}
