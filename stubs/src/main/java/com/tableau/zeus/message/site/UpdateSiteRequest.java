/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.site;

import com.tableau.zeus.domain.site.UserQuotas;

import java.util.UUID;

/**
 * Changes a site; only the values that were set are sent and changed.
 */
public class UpdateSiteRequest {
    private UUID siteUUID;
    private String name;
    private UserQuotas userQuotas;
    private Integer storageMB;
    private Boolean catalogingEnabled;
    private Boolean flowsEnabled;
    private Boolean suspended;

    public static class Builder {
        private final UpdateSiteRequest m_request = new UpdateSiteRequest();

        public Builder(UUID siteUUID) {
            m_request.siteUUID = siteUUID;
        }

        public Builder setName(String name) {
            m_request.name = name;
            return this;
        }

        public Builder setUserQuotas(UserQuotas userQuotas) {
            m_request.userQuotas = userQuotas;
            return this;
        }

        public Builder setStorageMB(int storageMB) {
            m_request.storageMB = storageMB;
            return this;
        }

        public Builder setCatalogingEnabled(boolean catalogingEnabled) {
            m_request.catalogingEnabled = catalogingEnabled;
            return this;
        }

        public Builder setFlowsEnabled(boolean flowsEnabled) {
            m_request.flowsEnabled = flowsEnabled;
            return this;
        }

        public Builder setSuspended(boolean suspended) {
            m_request.suspended = suspended;
            return this;
        }

        public UpdateSiteRequest build() {
            return m_request;
        }
    }
}
