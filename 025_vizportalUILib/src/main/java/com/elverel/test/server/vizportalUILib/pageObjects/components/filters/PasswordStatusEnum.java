/*
 * Password status filter choices, each carrying the visible text returned by toString; for
 * example, ANY_STATUS gives "Any status".
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.filters;

public enum PasswordStatusEnum {
    ANY_STATUS("Any status"),
    EMBEDDED_IN_CONNECTION("Embedded in connection"),
    NOT_EMBEDDED_IN_CONNECTION("Not embedded in connection");

    private final String m_name;

    private PasswordStatusEnum(String value) {
        m_name = value;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
