/*
 * Runs ScenarioBasedTest on scenario strings that list steps as nested pairs of a step name and
 * its parameters. Each run takes a PerfStandIn context holding the scenario and parameters with
 * zero think time and 100% interaction. It then sets up the session through
 * VizSamplersTest.setUpSession and runs the sampler by class name. Checks read the top-level
 * response message and the messages of the sub-results.
 */
package com.elverel.test.server.perfTestSuite;

import static com.elverel.test.server.perfTestSuite.VizSamplersTest.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.jmeter.samplers.SampleResult;
import org.junit.Rule;
import org.junit.Test;

/**
 * ScenarioBasedTest on a YAML scenario of three steps (sign in, navigate to a view through the
 * portal, act on the view), as JMXGenerator writes it into a plan.
 */
public class ScenarioSamplerTest
{
    /**
     * Two actions on the Sales sheet of the Overview dashboard: a select of object 1, then a
     * categorical filter on Region. That makes two interactions for a scenario that ends with
     * them.
     */
    private static final String ACTIONS = "[actionsOnViz, [[tabdoc/select, [[worksheet, Sales], [dashboard, Overview], "
        + "[selection, '{\"objectIds\":[1],\"selectionType\":\"tuples\"}'], [selectOptions, select-options-simple]]], "
        + "[tabdoc/categorical-filter-by-index, [[worksheet, Sales], [dashboard, Overview], "
        + "[globalFieldName, '[Superstore].[Region]'], [filterIndices, '%var%'], [filterUpdateType, filter-replace]]]]]";

    @Rule
    public PerfStandIn m_standIn = new PerfStandIn();

    private SampleResult runScenario(String view) throws Exception
    {
        // The first %s is the view to click; the second is ACTIONS, added as the last step after
        // sign-in and navigation.
        return run(String.format("[[login, [[loginMethod, default]]], [navigateToViz, [[clickProject, Default], "
                + "[clickWorkbook, Superstore], [clickView, %s]]], %s]", view, ACTIONS));
    }

    private SampleResult run(String scenario) throws Exception
    {
        // Zero think time keeps the run short, and interact_percentage 100 lets both actions of
        // ACTIONS run, which is why the interaction count can be fixed at two.
        org.apache.jmeter.protocol.java.sampler.JavaSamplerContext context = m_standIn.context("Scenario", scenario,
                "ParamsKeyValue", "{think_time_between_actions: 0, interact_percentage: 100}");
        // The session is set up on the same context the sampler then receives.
        VizSamplersTest.setUpSession(context);
        return VizSamplersTest.run("com.elverel.test.server.perfTestSuite.ScenarioBasedTest", context);
    }

    @Test
    public void signsInNavigatesToTheViewAndActsOnIt() throws Exception
    {
        SampleResult result = runScenario("Overview");

        assertTrue(result.getResponseMessage(), result.isSuccessful());
        assertEquals("scenario done; wb: Superstore ws: Overview", result.getResponseMessage());
        assertTrue(messages(result).toString(), messages(result).contains("Login done"));
        assertTrue(messages(result).toString(), messages(result).contains("done clickWorkbook"));
        // Counts the sub-results that report a finished interaction. Each must also carry response
        // code 200, and the two actions of ACTIONS give exactly two.
        int interactions = 0;
        for (SampleResult step : result.getSubResults())
        {
            if (step.getResponseMessage().contains("Interact done"))
            {
                assertEquals(step.getResponseMessage(), "200", step.getResponseCode());
                interactions++;
            }
        }
        assertEquals(2, interactions);
    }

    @Test
    public void aTestOfAMixWithoutParamsRunsOnTheDefaults() throws Exception
    {
        // The mapping form keys a test name, Plain, to a null params entry and then the steps; the
        // run still succeeds on default parameters.
        SampleResult result = run("{Plain: [null, [[login, [[loginMethod, default]]], [navigateToViz, [[clickProject, "
                + "Default], [clickWorkbook, Superstore], [clickView, Overview]]]]]}");

        assertTrue(messages(result).toString(), result.isSuccessful());
    }

    @Test
    public void findsAWorkbookBeyondTheProjectsFirstTwentyWorkbooks() throws Exception
    {
        // published after Superstore and Book00..Book19, so the 22nd of the project
        for (int i = 0; i < 20; i++)
        {
            // Each filler workbook has a single sheet, because only their number matters.
            m_standIn.write(String.format("Book%02d.twb", i), "<workbook><worksheets><worksheet name='Sheet'/></worksheets></workbook>");
            m_standIn.publish(String.format("Book%02d", i));
        }
        m_standIn.write("Orders.twb", "<workbook><worksheets><worksheet name='Orders'/></worksheets></workbook>");
        m_standIn.publish("Orders");

        SampleResult result = run("[[login, [[loginMethod, default]]], [navigateToViz, [[clickProject, Default], "
                + "[clickWorkbook, Orders], [clickView, Orders]]]]");

        assertTrue(messages(result).toString(), result.isSuccessful());
        assertEquals("scenario done; wb: Orders ws: Orders", result.getResponseMessage());
    }

    @Test
    public void aViewTheWorkbookDoesNotHaveFailsTheScenario() throws Exception
    {
        // Superstore has no such view, so the clickView step fails and with it the whole scenario.
        assertFalse(runScenario("NoSuchView").isSuccessful());
    }
}
