/*
 * Maps each administrator level to a lowercase label, which toString returns in place of the
 * constant name.
 */
package com.elverel.test.server.vizportalUILib.enums;

/**
 * possible administrator roles for a user
 */
public enum AdministratorLevel {
    SYSTEM("system"),
    CONTENT("content"),
    SITE("site"),
    NONE("none");

    AdministratorLevel(final String adminLevel) {
        m_adminLevel = adminLevel;
    }

    public String toString() {
        return m_adminLevel;
    }

    private String m_adminLevel;
}
