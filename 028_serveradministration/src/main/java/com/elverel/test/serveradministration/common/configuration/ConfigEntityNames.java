package com.elverel.test.serveradministration.common.configuration;

/**
 * Constants to store entity names which are used in TSM Apis.
 */
public class ConfigEntityNames {
    /**
     * These strings are the entity keys the TSM API uses. The factory in ConfigEntityWrapper
     * switches on them, so each one needs a matching wrapper case.
     */
    public static final String IDENTITY_STORE_ENTITY_NAME = "identityStore";
    public static final String OPENID_SETTINGS_ENTITY_NAME = "openIDSettings";
    public static final String SAML_SETTINGS_ENTITY_NAME = "samlSettings";
    public static final String TRUSTED_SETTINGS_ENTITY_NAME = "trustedAuthenticationSettings";
    public static final String MUTUAL_SSL_ENTITY_NAME = "mutualSSLSettings";

}
