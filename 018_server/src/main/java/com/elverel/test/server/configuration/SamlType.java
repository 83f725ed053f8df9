package com.elverel.test.server.configuration;

/**
 * The identity provider a site signs its users in with.
 */
public enum SamlType
{
    /**
     * Renaming a constant changes the string that name() and valueOf use for it.
     */
    SERVERDEFAULT,
    TABLEAUID,
    OKTA,
    PINGONE,
    OIDC_GOOGLE,
    OIDC_NODE
}
