/*
 * Mutable bean of one directory user's uid, fqdn, friendly name and email. Each value is stored as
 * its setter gets it and returned unchanged by its getter.
 */
package com.elverel.test.server.configuration;

/**
 * A user of the LDAP directory that the server under test imports users from.
 */
public class LdapUser
{
    /**
     * All fields start null. Nothing checks their format or whether two users share a value.
     */
    private String m_uid;
    private String m_fqdn;
    private String m_friendlyName;
    private String m_email;

    public String getUid()
    {
        return m_uid;
    }

    public void setUid(String uid)
    {
        m_uid = uid;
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

    public String getEmail()
    {
        return m_email;
    }

    public void setEmail(String email)
    {
        m_email = email;
    }
}
