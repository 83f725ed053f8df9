/*
 * Three encryption settings, each with a lowercase name that getName returns, while toString keeps
 * the constant name.
 */
package com.elverel.test.server.enums;

public enum EncryptionRule
{
    DISABLED("disabled"),
    ENABLED("enabled"),
    ENFORCED("enforced")
    ;

    String m_name;

    private EncryptionRule( String name) {
        this.m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
