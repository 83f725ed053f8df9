/*
 * Mutable bean for one configured site: its name, its pod, a suspended flag and the SamlType it
 * signs users in with. The no-argument constructor leaves name, pod and type null and suspended
 * false, to be filled through the setters. The four-argument constructor sets all four at once.
 */
package com.elverel.test.server.configuration;

/**
 * A site of the server under test, as listed in a config.
 */
public class Site
{
    private String m_name;
    private String m_pod;
    private boolean m_suspended;
    private SamlType m_siteType;

    public Site()
    {
    }

    public Site(String name, String pod, boolean suspended, SamlType siteType)
    {
        m_name = name;
        m_pod = pod;
        m_suspended = suspended;
        m_siteType = siteType;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String getPod()
    {
        return m_pod;
    }

    public void setPod(String pod)
    {
        m_pod = pod;
    }

    public boolean isSuspended()
    {
        return m_suspended;
    }

    public void setSuspended(boolean suspended)
    {
        m_suspended = suspended;
    }

    public SamlType getSiteType()
    {
        return m_siteType;
    }

    public void setSiteType(SamlType siteType)
    {
        m_siteType = siteType;
    }
}
