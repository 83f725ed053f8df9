/*
 * Mutable bean of one directory user's samAccountName, upn, fqdn and friendly name. Each is a
 * string set and read through a plain setter and getter pair with no checks.
 */
package com.elverel.test.server.configuration;

/**
 * A user of the Active Directory that the server under test imports users from.
 */
public class ActiveDirectoryUser
{
    /**
     * All four fields start null and stay null until their setter runs.
     */
    private String m_samAccountName;
    private String m_upn;
    private String m_fqdn;
    private String m_friendlyName;

    public String getSamAccountName()
    {
        return m_samAccountName;
    }

    public void setSamAccountName(String samAccountName)
    {
        m_samAccountName = samAccountName;
    }

    public String getUpn()
    {
        return m_upn;
    }

    public void setUpn(String upn)
    {
        m_upn = upn;
    }

    public String getFqdn()
    {
        return m_fqdn;
    }

    public void setFqdn(String fqdn)
    {
        m_fqdn = fqdn;
    }

    public String getFriendlyName()
    {
        return m_friendlyName;
    }

    public void setFriendlyName(String friendlyName)
    {
        m_friendlyName = friendlyName;
    }
}
