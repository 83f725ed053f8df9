/*
 * Pairs each of the five license levels with a capitalized label; toString returns that label
 * rather than the constant's name.
 */
package com.elverel.test.server.vizportalUILib.enums;

/**
 * license level of user
 */
public enum LicenseLevel {
    CREATOR("Creator"),
    EXPLORER("Explorer"),
    INTERACTOR("Interactor"),
    VIEWER("Viewer"),
    UNLICENSED("Unlicensed");

    LicenseLevel(final String licenseLevel) {
        m_licenseLevel = licenseLevel;
    }

    public String toString() {
        return m_licenseLevel;
    }

    private String m_licenseLevel;
}
