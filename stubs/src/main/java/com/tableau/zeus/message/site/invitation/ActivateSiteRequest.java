/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.site.invitation;

/**
 * Activates a created site with the token of its invitation, setting the name and password of its
 * first administrator.
 */
public class ActivateSiteRequest {
    private String token;
    private String siteName;
    private String firstName;
    private String lastName;
    private String password;

    public static class Builder {
        private final ActivateSiteRequest m_request = new ActivateSiteRequest();

        public Builder(String token, String siteName) {
            m_request.token = token;
            m_request.siteName = siteName;
        }

        public Builder withUser(String firstName, String lastName, String password) {
            m_request.firstName = firstName;
            m_request.lastName = lastName;
            m_request.password = password;
            return this;
        }

        public ActivateSiteRequest build() {
            return m_request;
        }
    }
}
