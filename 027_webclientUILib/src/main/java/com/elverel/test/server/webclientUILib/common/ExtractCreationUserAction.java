/*
 * Names the user actions offered when an extract is created, each paired with a lowercase string.
 */
package com.elverel.test.server.webclientUILib.common;

public enum ExtractCreationUserAction {
    WAIT ("wait"),
    SAVE ("save"),
    SAVEAS ("saveas"),
    CANCEL ("cancel");

    String m_name;

    ExtractCreationUserAction (String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
