/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.impl;

import com.tableau.zeus.Zeus;

public class ZeusBuilder {
    private final String m_uri;
    private final String m_user;
    private final String m_password;

    public ZeusBuilder(String uri, String user, String password) {
        m_uri = uri;
        m_user = user;
        m_password = password;
    }

    /**
     * This client keeps no cache: every call goes to the service.
     */
    public ZeusBuilder noCaching() {
        return this;
    }

    public Zeus build() {
        return new Zeus(m_uri, m_user, m_password);
    }
}
