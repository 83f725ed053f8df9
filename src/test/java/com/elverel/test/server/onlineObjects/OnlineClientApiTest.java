/*
 * Runs OnlineClientApi's sign-in against the local server that the PerfStandIn rule starts for
 * each test, checks the URLs it ends on and that a new web client sees the session, then checks
 * that logout ends it. The second test expects a wrong password to fail with a 401.
 */
package com.elverel.test.server.onlineObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.perfTestSuite.PerfStandIn;
import com.elverel.vizportal.test.webClientApi.WebClientApi;

import org.junit.Rule;
import org.junit.Test;

/**
 * The hosted SAML sign-in and sign-out that OnlineClientApi replays, against the stand-in.
 */
public class OnlineClientApiTest
{
    @Rule
    public PerfStandIn m_standIn = new PerfStandIn();

    @Test
    public void signsInThroughTheIdentityProviderAndOut() throws Exception
    {
        // The rule's before step loads a ServerTestConfig whose hostUri is the local server, so
        // this is that server's URL.
        String host = ServerTestConfig.getInstance().getHostUri();
        OnlineClientApi client = new OnlineClientApi(host);
        // the second pass, on the redirected host, finds the identity provider's session
        client.signIn("publisher", "publisher", "", true);

        assertEquals(host, client.getFinalUrl());
        assertEquals(host + "/vizql", client.getVizqlUrl());
        // A newly created WebClientApi still gets 200, so the session lives outside the client
        // object; after logout the same call gets 401.
        assertEquals(200, WebClientApi.getNewInstance().getSessionInfo().responseCode);

        client.logout();
        assertEquals(401, WebClientApi.getNewInstance().getSessionInfo().responseCode);
    }

    @Test
    public void aWrongPasswordStopsAtTheIdentityProvider() throws Exception
    {
        try
        {
            new OnlineClientApi(ServerTestConfig.getInstance().getHostUri()).signIn("publisher", "wrong", "", false);
            fail("signed in with a wrong password");
        }
        catch (Exception e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("unexpected response code 401"));
        }
    }
}
