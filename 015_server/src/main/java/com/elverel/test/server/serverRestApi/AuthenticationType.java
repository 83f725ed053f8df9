/*
 * Maps each authentication type to the string that getAuthType returns: SAML to "SAML" and
 * TABLEAUID to "ServerDefault".
 */
package com.elverel.test.server.serverRestApi;

/**
 * Defines the supported authentication types.
 */
public enum AuthenticationType {
    SAML("SAML"),
    TABLEAUID("ServerDefault");
    private final String m_authType;

    private AuthenticationType(String authType) {
        m_authType = authType;
    }
    
    public String getAuthType() {
        return m_authType;
    }
}
