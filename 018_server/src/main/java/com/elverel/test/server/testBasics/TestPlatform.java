/*
 * Lists two test platforms; toString returns each one's display label, such as "Mobile", not the
 * constant name.
 */
package com.elverel.test.server.testBasics;

public enum TestPlatform {
    MOBILE("Mobile"), DESKTOP("Desktop");

    TestPlatform(String value) {
        m_testPlatform = value;
    }

    @Override
    public String toString() {
        return m_testPlatform;
    }

    private final String m_testPlatform;
}
