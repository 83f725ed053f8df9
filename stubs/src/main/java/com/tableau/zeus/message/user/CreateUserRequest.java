/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.user;

import com.tableau.zeus.domain.user.Role;

import java.util.UUID;

/**
 * Adds a user, named by email, to a site with a role.
 */
public class CreateUserRequest {
    private final UUID siteUUID;
    private final String email;
    private final Role role;

    public CreateUserRequest(UUID siteUUID, String email, Role role) {
        this.siteUUID = siteUUID;
        this.email = email;
        this.role = role;
    }
}
