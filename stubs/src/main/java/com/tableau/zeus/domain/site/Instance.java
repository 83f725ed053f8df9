/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.domain.site;

import java.util.UUID;

public class Instance {
    private UUID uuid;
    private String serverInstanceID;

    public UUID getUUID() {
        return uuid;
    }

    public String getServerInstanceID() {
        return serverInstanceID;
    }
}
