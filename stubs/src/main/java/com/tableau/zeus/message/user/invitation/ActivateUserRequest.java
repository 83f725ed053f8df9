/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.user.invitation;

/**
 * Activates an invited user with the token of the invitation, setting their names and password.
 */
public class ActivateUserRequest {
    private String token;
    private String firstName;
    private String lastName;
    private String password;

    public static class Builder {
        private final ActivateUserRequest m_request = new ActivateUserRequest();

        public Builder(String token) {
            m_request.token = token;
        }

        public Builder withNamesAndPassword(String firstName, String lastName, String password) {
            m_request.firstName = firstName;
            m_request.lastName = lastName;
            m_request.password = password;
            return this;
        }

        public ActivateUserRequest build() {
            return m_request;
        }
    }
}
