package com.elverel.test.server.vizPortalAPITestSuite;

import static org.junit.Assert.assertEquals;

import com.elverel.test.server.vizPortalScenarioTestSuite.PortalSuiteStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.jmeter.samplers.SampleResult;
import org.junit.Rule;
import org.junit.Test;

/**
 * DownloadWorkbookApiTest as a JMeter plan runs it (DownloadWorkbookApiTest.jmx) against the
 * stand-in server: it takes a view of the pool of views the server lists (ViewFetcher) and downloads
 * the view's workbook.
 */
public class DownloadWorkbookPlanTest
{
    @Rule
    public PortalSuiteStandIn m_standIn = new PortalSuiteStandIn();

    @Test
    public void downloadsTheWorkbookOfAViewOfThePool() throws Exception
    {
        List<SampleResult> samples = m_standIn.runPlan("DownloadWorkbookApiTest.jmx");

        // The plan yields one top-level sample; its steps are that sample's sub-results.
        assertEquals(Arrays.asList("GetWorkbookApiTest"), PortalSuiteStandIn.labels(samples));
        List<String> steps = new ArrayList<String>();
        for (SampleResult step : samples.get(0).getSubResults())
        {
            steps.add(step.getSampleLabel() + ": " + step.getResponseMessage());
        }
        // Only the last step's label and message are pinned; the others are checked only for
        // failure below.
        assertEquals("DownloadWorkbook: Download workbook successful", steps.get(steps.size() - 1));
        assertEquals(new ArrayList<String>(), PortalSuiteStandIn.failures(samples.get(0)));
    }
}
