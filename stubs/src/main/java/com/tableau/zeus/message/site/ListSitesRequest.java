/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.site;

import java.util.UUID;

/**
 * Lists sites, one page at a time, filtered by instance, by site URL prefix and by the email of a
 * user of the site; a filter left unset matches every site.
 */
public class ListSitesRequest {
    private Long page;
    private UUID instanceUUID;
    private String siteURLPrefix;
    private String serverSiteUserEmail;

    /**
     * Each build takes a copy, so one builder can build the requests of several pages.
     */
    public static class Builder {
        private final ListSitesRequest m_request = new ListSitesRequest();

        public Builder forPage(long page) {
            m_request.page = page;
            return this;
        }

        public Builder withInstanceUUID(UUID instanceUUID) {
            m_request.instanceUUID = instanceUUID;
            return this;
        }

        public Builder withSiteURLPrefix(String siteURLPrefix) {
            m_request.siteURLPrefix = siteURLPrefix;
            return this;
        }

        public Builder withServerSiteUserEmail(String serverSiteUserEmail) {
            m_request.serverSiteUserEmail = serverSiteUserEmail;
            return this;
        }

        public ListSitesRequest build() {
            ListSitesRequest request = new ListSitesRequest();
            request.page = m_request.page;
            request.instanceUUID = m_request.instanceUUID;
            request.siteURLPrefix = m_request.siteURLPrefix;
            request.serverSiteUserEmail = m_request.serverSiteUserEmail;
            return request;
        }
    }
}
