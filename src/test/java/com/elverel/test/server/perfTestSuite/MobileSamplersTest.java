package com.elverel.test.server.perfTestSuite;

import static com.elverel.test.server.perfTestSuite.VizSamplersTest.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.vizportal.test.webClientApi.WebClientApi;

import org.apache.jmeter.protocol.java.sampler.JavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.junit.Rule;
import org.junit.Test;

/**
 * The mobile client's samplers as one thread of a plan runs them (all set up, then each run in
 * turn, all torn down at the end): LogInTest, GetThumbnailTest on a view of the pool, LogoutTest.
 */
public class MobileSamplersTest
{
    @Rule
    public PerfStandIn m_standIn = new PerfStandIn();

    @Test
    public void logsInGetsAThumbnailAndLogsOut() throws Exception
    {
        JavaSamplerContext context = m_standIn.context();
        VizSamplersTest.setUpSession(context);
        JavaSamplerClient logIn = PerfStandIn.sampler("com.elverel.test.server.perfTestSuite.LogInTest");
        JavaSamplerClient thumbnail = PerfStandIn.sampler("com.elverel.test.server.perfTestSuite.GetThumbnailTest");
        JavaSamplerClient logout = PerfStandIn.sampler("com.elverel.test.server.perfTestSuite.LogoutTest");
        for (JavaSamplerClient sampler : new JavaSamplerClient[] { logIn, thumbnail, logout })
        {
            sampler.setupTest(context);
        }

        SampleResult result = logIn.runTest(context);
        assertTrue(result.getResponseMessage(), result.isSuccessful());
        assertTrue(messages(result).toString(), messages(result).contains("LOGIN_SUCCESS"));

        result = thumbnail.runTest(context);
        assertTrue(result.getResponseMessage(), result.isSuccessful());
        assertEquals("Finished GetThumbnail request. response code: 200", messages(result).get(0));

        result = logout.runTest(context);
        assertTrue(result.getResponseMessage(), result.isSuccessful());
        assertEquals(401, WebClientApi.getNewInstance().getSessionInfo().responseCode);

        for (JavaSamplerClient sampler : new JavaSamplerClient[] { logIn, thumbnail, logout })
        {
            sampler.teardownTest(context);
        }
    }
}
