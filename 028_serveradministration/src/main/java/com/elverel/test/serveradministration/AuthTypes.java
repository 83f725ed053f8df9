package com.elverel.test.serveradministration;

/**
 * Authentication types a test can configure; Invalid exists only for error checking.
 */
public enum AuthTypes
{
    UsernamePassword,
    Saml,
    Kerberos,
    OpenId,
    MutualSsl,
    TrustedTickets,
    Sspi,
    TrustedAuth,

    // Invalid type for error checking
    Invalid
}
