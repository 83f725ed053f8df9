/*
 * Holds one provider account: its type, user name, password, optional domain and a map of extra
 * named attributes. Each constructor fills what the caller passes and leaves the rest null.
 * getPassword swaps a stored placeholder for the real secret on first read, so later reads skip
 * the lookup.
 */
package com.elverel.test.server.configuration;

import com.elverel.test.server.enums.OauthType;
import com.elverel.test.shared.passwordutils.PasswordStore;

import java.util.HashMap;
import java.util.Map;

/**
 * An account at an OAuth provider; a password of "SecureStore" is resolved from PasswordStore
 * under the user name on first read, like User's.
 */
public class OauthUser
{
    private OauthType m_oauthType;
    private String m_username;
    private String m_password;
    private String m_domain;
    /**
     * Starts as an empty map, so getCustomAttribute works before any setter runs.
     * setCustomAttributes replaces the map rather than merging into it, and after a null is
     * passed, getCustomAttribute throws a NullPointerException.
     */
    private Map<String, String> m_customAttributes = new HashMap<String, String>();

    public OauthUser()
    {
    }

    public OauthUser(OauthType oauthType)
    {
        m_oauthType = oauthType;
    }

    public OauthUser(OauthType oauthType, String username, String password)
    {
        // The domain is left null.
        this(oauthType, username, password, null);
    }

    public OauthUser(OauthType oauthType, String username, String password, String domain)
    {
        m_oauthType = oauthType;
        m_username = username;
        m_password = password;
        m_domain = domain;
    }

    public OauthType getOauthType()
    {
        return m_oauthType;
    }

    public void setOauthType(OauthType oauthType)
    {
        m_oauthType = oauthType;
    }

    public String getUsername()
    {
        return m_username;
    }

    public void setUsername(String username)
    {
        m_username = username;
    }

    public String getPassword()
    {
        // The store is asked only while the placeholder is set. Its answer overwrites the
        // placeholder, so the vault is read once unless setPassword puts the placeholder back. If
        // the lookup throws, the placeholder stays and the next read tries again.
        if ("SecureStore".equals(m_password))
        {
            m_password = PasswordStore.getUserPassword(m_username);
        }
        return m_password;
    }

    public void setPassword(String password)
    {
        m_password = password;
    }

    public String getDomain()
    {
        return m_domain;
    }

    public void setDomain(String domain)
    {
        m_domain = domain;
    }

    public void setCustomAttributes(Map<String, String> customAttributes)
    {
        m_customAttributes = customAttributes;
    }

    /**
     * Returns null for an attribute the config does not set.
     */
    public String getCustomAttribute(String name)
    {
        return m_customAttributes.get(name);
    }
}
