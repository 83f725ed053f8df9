/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.site.invitation;

import java.util.UUID;

/**
 * Lists the invitations of a site, filtered by whether they were activated or cancelled.
 */
public class ListSiteInvitationsRequest {
    private UUID siteUUID;
    private Boolean activated;
    private Boolean cancelled;

    public static class Builder {
        private final ListSiteInvitationsRequest m_request = new ListSiteInvitationsRequest();

        public Builder(UUID siteUUID) {
            m_request.siteUUID = siteUUID;
        }

        public Builder isActivated(boolean activated) {
            m_request.activated = activated;
            return this;
        }

        public Builder isCancelled(boolean cancelled) {
            m_request.cancelled = cancelled;
            return this;
        }

        public ListSiteInvitationsRequest build() {
            return m_request;
        }
    }
}
