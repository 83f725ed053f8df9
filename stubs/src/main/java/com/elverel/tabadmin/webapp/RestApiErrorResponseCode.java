// Stand-in for the server administration API's error codes. A code carries the HTTP status in its
// thousands (409000 is sent with status 409), which is how the admin client and its mock read it.
package com.elverel.tabadmin.webapp;

public enum RestApiErrorResponseCode {
    INITIALIZATION_REQUEST_ERROR(409000);

    private final int m_value;

    RestApiErrorResponseCode(int value) {
        m_value = value;
    }

    public int getValue() {
        return m_value;
    }
}
