package com.elverel.test.server.perfOnlineTestSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.test.server.perfTestSuite.PerfStandIn;

import org.apache.jmeter.protocol.java.sampler.JavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.junit.Rule;
import org.junit.Test;

/**
 * The online samplers as a plan calls them, against the stand-in: the session setup, then
 * OnlineGetWorkbooksTest and OnlineGetWorkbookTest signing in (SAML) as the publisher-only user of the pool.
 */
public class OnlineSamplersTest
{
    @Rule
    public PerfStandIn m_standIn = new PerfStandIn();

    @Test
    public void getsTheWorkbooksAsThePublisherOfThePool()
    {
        SampleResult result = run(new OnlineGetWorkbooksTest(), m_standIn.context("NumberOfGets", "2", "itemsPerPage", "10"));

        assertTrue(result.getResponseMessage(), result.isSuccessful());
        assertEquals("Online Get Resources Test", result.getSampleLabel());
        // the sign-in, then each get as a sample of its own
        SampleResult[] steps = result.getSubResults();
        assertEquals(3, steps.length);
        assertEquals("Login via web client successful", steps[0].getResponseMessage());
        assertEquals("GetWorkbooks successful", steps[1].getResponseMessage());
        assertEquals("GetWorkbooks successful", steps[2].getResponseMessage());
        assertTrue(steps[0].isSuccessful() && steps[1].isSuccessful() && steps[2].isSuccessful());
    }

    @Test
    public void getsAWorkbookOfTheListAsThePublisherOfThePool()
    {
        SampleResult result = run(new OnlineGetWorkbookTest(), m_standIn.context("NumberOfGets", "1"));

        assertTrue(result.getResponseMessage(), result.isSuccessful());
    }

    @Test
    public void recordsTheGetOfAWorkbookAsASuccessfulStep()
    {
        SampleResult result = run(new OnlineGetWorkbookTest(), m_standIn.context("NumberOfGets", "1"));

        // the sign-in, then the get
        SampleResult[] steps = result.getSubResults();
        assertEquals(2, steps.length);
        assertTrue(steps[1].getResponseMessage(), steps[1].isSuccessful());
    }

    /**
     * The session setup, then the sampler.
     */
    private static SampleResult run(JavaSamplerClient sampler, JavaSamplerContext context)
    {
        assertNull(new OnlineLoadSessionSetup().runTest(context));
        sampler.setupTest(context);
        SampleResult result = sampler.runTest(context);
        sampler.teardownTest(context);
        return result;
    }
}
