package com.elverel.test.server.enums;

/**
 * This class provides a set of identity store names.
 * <p>
 */
public class IdentityStoreNames {
    /** Identity store name for the local store */
    public static final String LOCAL_ID_STORE = "local";

    /** Identity store name for the Active Directory store */
    public static final String ACTIVE_DIRECTORY = "activedirectory";

    /**
     * Identity store name for the OPEN-LDAP store
     */
    public static final String OPENLDAP = "openldap";
}
