/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.instance;

import com.tableau.zeus.domain.site.Instance;
import com.tableau.zeus.message.ZeusResponse;

public class GetInstanceResponse extends ZeusResponse<Instance> {}
