package com.elverel.test.server.perfPublicTestSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.test.server.perfTestSuite.PerfStandIn;

import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.junit.Rule;
import org.junit.Test;

/**
 * The public profile sampler as a plan calls it, against the stand-in's profile pages: after the
 * public setup, it loads a profile of the viz homes CSV in the crawler's form.
 */
public class PublicSamplersTest
{
    @Rule
    public PerfStandIn m_standIn = new PerfStandIn();

    @Test
    public void loadsAProfileOfTheTopViews()
    {
        SampleResult result = runProfileTest(m_standIn.context("TopProfiles", "1"));

        assertTrue(result.getResponseMessage(), result.isSuccessful());
        assertEquals("Profile View", result.getSampleLabel());
        assertEquals("Finished Public Profile View Test. Profile: publisher;", result.getResponseMessage());
        assertEquals("200", result.getResponseCode());
    }

    @Test
    public void aProfileTheSiteDoesNotHaveFailsTheSample() throws Exception
    {
        m_standIn.write("vizhomes.csv", "nobody/vizhome/Superstore/Overview\n");

        SampleResult result = runProfileTest(m_standIn.context("SeoFlag", ""));

        assertFalse(result.isSuccessful());
        assertEquals("404", result.getResponseCode());
    }

    private SampleResult runProfileTest(JavaSamplerContext context)
    {
        assertNull(new LoadPublicSetup().runTest(context));
        ViewPublicProfileTest sampler = new ViewPublicProfileTest();
        sampler.setupTest(context);
        SampleResult result = sampler.runTest(context);
        sampler.teardownTest(context);
        return result;
    }
}
