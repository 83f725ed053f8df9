/*
 * Gives the two grantee kinds, group and user, capitalized labels that toString returns instead of
 * the enum names.
 */
package com.elverel.test.server.vizportalUILib.enums;

/**
 * possible grantee types for permission system
 */
public enum GranteeType {
    GROUP("Group"),
    USER("User");

    GranteeType(final String granteeType) {
        m_granteeType = granteeType;
    }

    public String toString() {
        return m_granteeType;
    }

    private String m_granteeType;
}
