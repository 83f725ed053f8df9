package com.elverel.test.server.vizportalUILib.enums;

/**
 * Enum for the authentication methods that Tableau Server supports
 *
 */
public enum ServerAuthMethod {
    /**
     * toString returns the short code, not the constant name, so ACTIVE_DIRECTORY prints as "AD".
     */
    LOCAL("LOCAL"),
    ACTIVE_DIRECTORY("AD"),
    EXTERNAL("EXTERNAL");

    private String m_authMethod;

    private ServerAuthMethod(String authMethod) {
        this.m_authMethod = authMethod;
    }

    @Override
    public String toString(){
        return m_authMethod;
    }
}
