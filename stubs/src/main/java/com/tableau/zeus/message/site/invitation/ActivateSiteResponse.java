/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.site.invitation;

import com.tableau.zeus.domain.site.Site;
import com.tableau.zeus.message.ZeusResponse;

public class ActivateSiteResponse extends ZeusResponse<Site> {}
