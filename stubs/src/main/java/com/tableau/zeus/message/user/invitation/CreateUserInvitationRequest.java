/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.user.invitation;

import java.util.UUID;

/**
 * Invites a user of a site to activate their account.
 */
public class CreateUserInvitationRequest {
    private UUID siteUUID;
    private String invitee;
    private String inviterEmail;
    private String inviterName;
    private boolean noEmail;

    public static class Builder {
        private final CreateUserInvitationRequest m_request = new CreateUserInvitationRequest();

        public Builder(UUID siteUUID) {
            m_request.siteUUID = siteUUID;
        }

        public Builder withInvitee(String invitee) {
            m_request.invitee = invitee;
            return this;
        }

        public Builder withInviter(String inviterEmail, String inviterName) {
            m_request.inviterEmail = inviterEmail;
            m_request.inviterName = inviterName;
            return this;
        }

        public Builder withNoEmail(boolean noEmail) {
            m_request.noEmail = noEmail;
            return this;
        }

        public CreateUserInvitationRequest build() {
            return m_request;
        }
    }
}
