/*
 * Server port filter choices whose toString returns the visible option text, such as "Default
 * port" for DEFAULT_PORT.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.filters;

public enum ServerPortEnum {
    ANY_PORT("Any port"),
    DEFAULT_PORT("Default port");

    private final String m_name;

    private ServerPortEnum(String value) {
        m_name = value;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
