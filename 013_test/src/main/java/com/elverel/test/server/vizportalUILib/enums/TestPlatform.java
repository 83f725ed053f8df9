package com.elverel.test.server.vizportalUILib.enums;

/** Defines an enumeration of test platforms */
public enum TestPlatform {

    // Mobile, Desktop
    MOBILE("Mobile"),
    DESKTOP("Desktop");

    /**
     * Holds the display text, which differs in case from the constant name.
     */
    private final String m_testPlatform;

    TestPlatform(String value) {
        m_testPlatform = value;
    }

    /**
     * Returns the display text ("Mobile" or "Desktop"), not the constant name, so valueOf on this
     * string fails.
     */
    @Override
    public String toString() {
        return m_testPlatform;
    }
}
