/*
 * Holds three package helpers that other sampler tests reuse: run makes a sampler by class name
 * and takes it through setup, run and teardown; setUpSession runs LoadSessionSetup on the context
 * and expects null; messages collects each sub-result's response message in order. Each test
 * prepares the server or config folder first, for instance by publishing another workbook,
 * rewriting vizpool.csv or enabling guests, and only then runs the session setup that reads the
 * pools. The tests check the sample label, the response message and the step messages.
 */
package com.elverel.test.server.perfTestSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.jmeter.protocol.java.sampler.JavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.junit.Rule;
import org.junit.Test;

/**
 * The view samplers as a plan calls them, against the stand-in's viz pages and sessions: the
 * session setup (users and views of the pools), then ViewVizTest and InteractVizTest on the views
 * of the pool, ViewVizTest without signing in on a server that lets guests in, and on a view the
 * server doesn't have.
 */
public class VizSamplersTest
{
    @Rule
    public PerfStandIn m_standIn = new PerfStandIn();

    /**
     * A new sampler is made on each call, so nothing carries over between runs except what the
     * server and session setup keep.
     */
    static SampleResult run(String className, JavaSamplerContext context) throws Exception
    {
        JavaSamplerClient sampler = PerfStandIn.sampler(className);
        sampler.setupTest(context);
        SampleResult result = sampler.runTest(context);
        sampler.teardownTest(context);
        return result;
    }

    static void setUpSession(JavaSamplerContext context) throws Exception
    {
        // Must run on the same context before any view sampler; a non-null result fails the test.
        assertNull(PerfStandIn.sampler("com.elverel.test.server.perfTestSuite.LoadSessionSetup").runTest(context));
    }

    static List<String> messages(SampleResult result)
    {
        // One entry per sub-result, in order; the list is empty if the sampler recorded no steps.
        List<String> messages = new ArrayList<String>();
        for (SampleResult step : result.getSubResults())
        {
            messages.add(step.getResponseMessage());
        }
        return messages;
    }

    @Test
    public void viewsAndInteractsWithTheViewsOfThePool() throws Exception
    {
        // With MustLogin set, the view sampler signs in first, the step checked at index 0 below.
        JavaSamplerContext context = m_standIn.context("MustLogin", "true");
        setUpSession(context);

        SampleResult view = run("com.elverel.test.server.perfTestSuite.ViewVizTest", context);
        assertTrue(view.getResponseMessage(), view.isSuccessful());
        assertEquals("View Viz Test", view.getSampleLabel());
        // Either Overview or Sales may be taken from the pool, so the view is matched by
        // alternation and the session id by \w+.
        assertTrue(view.getResponseMessage(), view.getResponseMessage().matches("Site: ; Workbook: Superstore; View: (Overview|Sales); SessionId: \\w+"));
        // signed in, the page (twice), the bootstrap, the customized views, the session cleared
        assertEquals("Login with WebApi success", messages(view).get(0));
        assertEquals("clear session ok", messages(view).get(5));

        SampleResult interact = run("com.elverel.test.server.perfTestSuite.InteractVizTest", context);
        assertTrue(interact.getResponseMessage(), interact.isSuccessful());
        assertEquals("Interact Viz Test", interact.getSampleLabel());
        assertTrue(messages(interact).toString(), messages(interact).contains("Interact done. FilterInteraction."));
    }

    @Test
    public void aViewWithoutQuickFiltersIsInteractedWithBySelectingMarks() throws Exception
    {
        // A single worksheet and no filters, so InteractVizTest has nothing to filter on.
        m_standIn.write("Orders.twb", "<workbook><worksheets><worksheet name='Orders'/></worksheets></workbook>");
        m_standIn.publish("Orders");
        // Overwrites the pool with this one view before setUpSession reads it, so this is the view
        // the sampler interacts with.
        m_standIn.write("vizpool.csv", "/views/Orders/Orders\n");
        JavaSamplerContext context = m_standIn.context("MustLogin", "true");
        setUpSession(context);

        SampleResult interact = run("com.elverel.test.server.perfTestSuite.InteractVizTest", context);
        assertTrue(interact.getResponseMessage(), interact.isSuccessful());
        assertTrue(messages(interact).toString(), messages(interact).contains("Interact done. SelectInteraction."));
    }

    @Test
    public void aServerThatLetsGuestsInIsViewedWithoutSigningIn() throws Exception
    {
        // Guests are let in and the context has no MustLogin, so the steps must show no sign-in.
        m_standIn.getState().setGuestEnabled(true);
        JavaSamplerContext context = m_standIn.context();
        setUpSession(context);

        SampleResult view = run("com.elverel.test.server.perfTestSuite.ViewVizTest", context);
        assertTrue(view.getResponseMessage(), view.isSuccessful());
        assertFalse(messages(view).toString(), messages(view).contains("Login with WebApi success"));
    }

    @Test
    public void aViewTheServerDoesNotHaveFailsTheSample() throws Exception
    {
        m_standIn.write("vizpool.csv", "/views/Superstore/NoSuchView\n");
        JavaSamplerContext context = m_standIn.context();
        setUpSession(context);

        SampleResult view = run("com.elverel.test.server.perfTestSuite.ViewVizTest", context);

        assertFalse(view.isSuccessful());
        // Compared exactly: the view named by the pool, IsPublic false, and the 404 raised as a
        // VizqlException.
        assertEquals("Site: ; Workbook: Superstore; View: NoSuchView; IsPublic: false;  Exception: "
                + "com.elverel.test.server.VizqlAPILib.utils.VizqlException: Received http 404 but expected 200 http response status code",
                view.getResponseMessage());
    }
}
