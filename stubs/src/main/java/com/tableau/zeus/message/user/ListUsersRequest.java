/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.user;

import java.util.UUID;

/**
 * Lists the users of a site.
 */
public class ListUsersRequest {
    private UUID siteUUID;

    public static class Builder {
        private final ListUsersRequest m_request = new ListUsersRequest();

        public Builder(UUID siteUUID) {
            m_request.siteUUID = siteUUID;
        }

        public ListUsersRequest build() {
            return m_request;
        }
    }
}
