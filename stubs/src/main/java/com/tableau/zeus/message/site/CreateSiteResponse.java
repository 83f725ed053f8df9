/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.site;

import com.tableau.zeus.domain.site.Site;
import com.tableau.zeus.message.ZeusResponse;

public class CreateSiteResponse extends ZeusResponse<CreateSiteResponse.CreateSiteRecord> {
    /**
     * The created site and the token of the invitation that activates it.
     */
    public static class CreateSiteRecord {
        private String inviteToken;
        private Site site;

        public String getInviteToken() {
            return inviteToken;
        }

        public Site getSite() {
            return site;
        }
    }
}
