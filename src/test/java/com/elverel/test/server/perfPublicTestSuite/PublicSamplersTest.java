/*
 * Each test builds a sampler context through PerfStandIn, runs LoadPublicSetup first and expects
 * it to return null, then takes one sampler through setup, run and teardown in the order JMeter
 * uses. The samplers read their targets from the files PerfStandIn copies into the config folder.
 * The failure case rewrites vizhomes.csv so that its only profile is not a user of the server,
 * which gives a 404.
 */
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
 * The public samplers as a plan calls them, against the stand-in's public pages: after the public
 * setup, each loads a profile, a viz home or a viz of the viz homes CSV in the crawler's form.
 */
public class PublicSamplersTest
{
    @Rule
    public PerfStandIn m_standIn = new PerfStandIn();

    @Test
    public void loadsAProfileOfTheTopViews()
    {
        SampleResult result = runTest(new ViewPublicProfileTest(), m_standIn.context("TopProfiles", "1"));

        assertTrue(result.getResponseMessage(), result.isSuccessful());
        assertEquals("Profile View", result.getSampleLabel());
        // The profile is "publisher", the user PerfStandIn publishes Superstore as.
        assertEquals("Finished Public Profile View Test. Profile: publisher;", result.getResponseMessage());
        assertEquals("200", result.getResponseCode());
    }

    @Test
    public void loadsAVizHomeOfTheTopVizes()
    {
        SampleResult result = runTest(new ViewPublicVizHomeTest(), m_standIn.context("TopVizes", "1", "SeoFlag", ""));

        assertTrue(result.getResponseMessage(), result.isSuccessful());
        // Only the start is compared, because the test does not fix which viz name follows it.
        assertTrue(result.getResponseMessage(), result.getResponseMessage().startsWith(
            "Finished Public VizHomePage View Test. Profile: publisher; Workbook: Superstore; Viz: "));
    }

    @Test
    public void loadsAVizOfTheTopVizesWithoutItsHome()
    {
        SampleResult result = runTest(new VizHubViewTest(), m_standIn.context("TopVizes", "2"));

        assertTrue(result.getResponseMessage(), result.isSuccessful());
        assertTrue(result.getResponseMessage(), result.getResponseMessage().startsWith(
            "Finished Public VizHub Viz View Test. Workbook: Superstore; Viz: "));
    }

    @Test
    public void aProfileTheSiteDoesNotHaveFailsTheSample() throws Exception
    {
        // Replacing the whole file leaves one line, whose profile 'nobody' is not a user of the
        // server.
        m_standIn.write("vizhomes.csv", "nobody/vizhome/Superstore/Overview\n");

        SampleResult result = runTest(new ViewPublicProfileTest(), m_standIn.context("SeoFlag", ""));

        assertFalse(result.isSuccessful());
        assertEquals("404", result.getResponseCode());
    }

    private SampleResult runTest(AbstractPublicProfileTest sampler, JavaSamplerContext context)
    {
        // The setup must run first and return no result; the sampler then goes through setupTest,
        // runTest and teardownTest as one JMeter thread would.
        assertNull(new LoadPublicSetup().runTest(context));
        sampler.setupTest(context);
        SampleResult result = sampler.runTest(context);
        sampler.teardownTest(context);
        return result;
    }
}
