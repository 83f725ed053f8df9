/*
 * Holds one connection's settings as a plain mutable bean: a type string, a caption, credentials,
 * a connection file path and an expected row value, each read and written through its own getter
 * and setter with no checks on the value.
 */
package com.elverel.test.online.onlineLib.configuration;

public class DataConnection {

    /**
     * Lists three connection kinds, but the class keeps the type in m_connectionType as a free
     * String rather than as a value of this enum.
     */
    public enum Type{
        file,
        cred,
        winAuth
    }


    /**
     * Null until setConnectionType is called; unlike DataSource, none of these fields has a
     * default.
     */
    private String m_connectionType;

    private String m_connectionCaption;

    private String m_username;

    private String m_password;

    private String m_connectionFilePath;

    private String m_expectedRow;

    public String getConnectionType() {
        return m_connectionType;
    }

    public void setConnectionType(String connectionType) {
        m_connectionType = connectionType;
    }

    public String getConnectionCaption() {
        return m_connectionCaption;
    }

    public void setConnectionCaption(String connectionCaption) {
        m_connectionCaption = connectionCaption;
    }


    public String getUsername() {
        return m_username;
    }

    public void setUsername(String username) {
        m_username = username;
    }

    public String getPassword() {
        return m_password;
    }

    public void setPassword(String password) {
        m_password = password;
    }

    public String getConnectionFilePath() { return m_connectionFilePath; }

    public void setConnectionFilePath(String connectionFilePath) { m_connectionFilePath = connectionFilePath; }

    public String getExpectedRow() {
        return m_expectedRow;
    }
    public void setExpectedRow(String expectedRow) {
        m_expectedRow = expectedRow;
    }
}
