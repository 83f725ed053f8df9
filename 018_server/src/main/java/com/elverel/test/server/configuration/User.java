/*
 * Holds one test account as a mutable bean: role, name, display name, password, email, site and
 * lookup key. getPassword swaps the "SecureStore" marker for a password fetched from
 * PasswordStore, keyed by the lookup key or else the user name, and keeps the fetched value.
 * toString masks the password when the common test config asks for redaction.
 */
package com.elverel.test.server.configuration;

import com.elverel.test.shared.passwordutils.PasswordStore;

import org.apache.commons.lang3.StringUtils;

public class User
{
    private UserRole m_role;
    private String m_name;
    private String m_friendlyName;
    private String m_password;
    private String m_email;
    private String m_site;
    private String m_lookupKey;

    /**
     * Default ctor.
     */
    public User()
    {
    }

    /**
     * Sets the lookup key to empty, so getPassword falls back to the user name. The default
     * constructor leaves the lookup key, role and site null.
     */
    public User(String userName, String password, String displayName, String email)
    {
        m_name = userName;
        m_password = password;
        m_friendlyName = displayName;
        m_email = email;
        m_lookupKey = "";
    }

    public UserRole getRole()
    {
        return m_role;
    }

    public void setRole(UserRole role)
    {
        m_role = role;
    }

    /**
     * Always returns the user's username
     */
    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String getFriendlyName()
    {
        return m_friendlyName;
    }

    public void setFriendlyName(String friendlyName)
    {
        m_friendlyName = friendlyName;
    }

    /**
     * Resolves the password from the password store when it is set to "SecureStore".
     */
    public String getPassword()
    {
        // A password must have been set before this is called, since the marker check calls equals
        // on the field.
        if (m_password.equals("SecureStore"))
        {
            if (getLookupKey() == null || getLookupKey().isEmpty())
            {
                // A null or empty lookup key both lead here. The fetched value overwrites the
                // marker, so later calls return it without asking the store again.
                m_password = PasswordStore.getUserPassword(getName());
            }
            else
            {
                m_password = PasswordStore.getUserPassword(getLookupKey());
            }
        }

        return m_password;
    }

    public void setPassword(String password)
    {
        m_password = password;
    }

    public String getLookupKey()
    {
        return m_lookupKey;
    }

    public void setLookupKey(String lookupKey)
    {
        m_lookupKey = lookupKey;
    }

    public String getEmail()
    {
        // Null and empty addresses both come back as "", so callers never get null.
        if (StringUtils.isEmpty(m_email))
        {
            return "";
        }
        return m_email;
    }

    public void setEmail(String email)
    {
        m_email = email;
    }

    public String getSite()
    {
        return m_site;
    }

    public void setSite(String site)
    {
        m_site = site;
    }

    @Override
    public String toString()
    {
        return "User{"
            + "m_role=" + m_role
            + ", m_name='" + m_name + '\''
            + ", m_friendlyName='" + m_friendlyName + '\''
            + ", m_password='" + (CommonTestConfig.getInstance().getRedactForLogging() ? "[redacted]" : m_password) + '\''
            + ", m_email='" + m_email + '\''
            + ", m_lookupKey='" + m_lookupKey + '\''
            + ", m_site='" + m_site + '\''
            + '}';
    }
}
