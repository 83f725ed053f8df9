/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.user;

import com.tableau.zeus.domain.user.Role;

import java.util.UUID;

/**
 * Changes the role of a user of a site.
 */
public class UpdateUserRequest {
    private UUID userUUID;
    private UUID siteUUID;
    private Role role;

    public static class Builder {
        private final UpdateUserRequest m_request = new UpdateUserRequest();

        public Builder(UUID userUUID, UUID siteUUID) {
            m_request.userUUID = userUUID;
            m_request.siteUUID = siteUUID;
        }

        public Builder setRole(Role role) {
            m_request.role = role;
            return this;
        }

        public UpdateUserRequest build() {
            return m_request;
        }
    }
}
