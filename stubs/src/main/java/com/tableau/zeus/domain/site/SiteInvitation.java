/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.domain.site;

public class SiteInvitation {
    private String token;

    public String getToken() {
        return token;
    }
}
