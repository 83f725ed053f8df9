package com.elverel.test.server.configuration;

import com.elverel.test.shared.passwordutils.PasswordStore;
import com.elverel.test.shared.passwordutils.PasswordStoreDatabases;

/**
 * A user name and password for a data connection. A password of "SecureStore" is resolved from
 * PasswordStore under the name on first read; database accounts kept in the vault are read
 * through PasswordStoreDatabases.
 */
public class Credentials
{
    private String m_name;
    private String m_password;

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String getPassword()
    {
        // The looked-up password replaces the marker, so the vault is read at most once per
        // object. A later setPassword("SecureStore") makes the next read look it up again.
        if ("SecureStore".equals(m_password))
        {
            m_password = PasswordStore.getUserPassword(m_name);
        }
        return m_password;
    }

    public void setPassword(String password)
    {
        m_password = password;
    }

    /**
     * Both database lookups go by the vault name alone, not by this object's name or password.
     */
    public String getDatabaseUsername(String vaultName)
    {
        return PasswordStoreDatabases.getDatabaseUsername(vaultName);
    }

    public String getDatabasePassword(String vaultName)
    {
        return PasswordStoreDatabases.getDatabasePassword(vaultName);
    }
}
