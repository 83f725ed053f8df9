package com.elverel.test.server.configuration;

import com.elverel.test.server.enums.ConnectorType;

/**
 * A data connection a test connects to, with the credentials it signs in with.
 */
public class ConnectorConnection
{
    private ConnectorType m_connectorType;
    private String m_serverAddress;
    private Credentials m_credentials;
    /**
     * False until setRetrievedFromCyberArk is called; setCredentials leaves it unchanged.
     */
    private boolean m_retrievedFromCyberArk;

    public ConnectorType getConnectorType()
    {
        return m_connectorType;
    }

    public void setConnectorType(ConnectorType connectorType)
    {
        m_connectorType = connectorType;
    }

    public String getServerAddress()
    {
        return m_serverAddress;
    }

    public void setServerAddress(String serverAddress)
    {
        m_serverAddress = serverAddress;
    }

    public Credentials getCredentials()
    {
        return m_credentials;
    }

    public void setCredentials(Credentials credentials)
    {
        m_credentials = credentials;
    }

    /**
     * True once the credentials were replaced by the ones kept in the vault.
     */
    public boolean hasRetrievedFromCyberArk()
    {
        // Only reports the flag. Reading it never fetches anything from the vault.
        return m_retrievedFromCyberArk;
    }

    public void setRetrievedFromCyberArk(boolean retrievedFromCyberArk)
    {
        m_retrievedFromCyberArk = retrievedFromCyberArk;
    }
}
