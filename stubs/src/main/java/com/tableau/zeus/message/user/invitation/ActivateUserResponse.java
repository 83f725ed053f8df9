/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.user.invitation;

import com.tableau.zeus.message.ZeusResponse;

public class ActivateUserResponse extends ZeusResponse<ActivateUserResponse.ActivateUserRecord> {
    public static class ActivateUserRecord {
        private String inviteeEmail;

        public String getInviteeEmail() {
            return inviteeEmail;
        }
    }
}
