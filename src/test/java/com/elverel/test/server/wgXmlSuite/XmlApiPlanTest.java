package com.elverel.test.server.wgXmlSuite;

import static org.junit.Assert.assertEquals;

import com.elverel.test.server.vizPortalScenarioTestSuite.PortalSuiteStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.jmeter.samplers.SampleResult;
import org.junit.Rule;
import org.junit.Test;

/**
 * The XML API test as a JMeter plan runs it (XmlApiTests.jmx) against the stand-in server: it signs
 * in and downloads each listing.
 */
public class XmlApiPlanTest
{
    @Rule
    public PortalSuiteStandIn m_standIn = new PortalSuiteStandIn();

    @Test
    public void signsInAndDownloadsEachListing() throws Exception
    {
        // Returns the plan's top-level samples.
        List<SampleResult> samples = m_standIn.runPlan("XmlApiTests.jmx");

        // One sample is expected, labelled with the class's toString form, which begins with
        // "class ".
        assertEquals(Arrays.asList(WgUsersXmlApiTest.class.toString()), PortalSuiteStandIn.labels(samples));
        List<String> steps = new ArrayList<String>();
        // Each sub-result is one request of the plan, kept in plan order.
        for (SampleResult step : samples.get(0).getSubResults())
        {
            steps.add(step.getSampleLabel() + ": " + step.getResponseMessage());
        }
        assertEquals(Arrays.asList("VizPortal user Login: signin success", "DownloadUserXML: DownloadUserXML success",
                "DownloadWorkbooksXML: DownloadWorkbooksXML success",
                "DownloadDatasourcesXML: DownloadDatasourcesXML success",
                "DownloadProjectsXML: DownloadProjectsXML success", "DownloadTasksXML: DownloadTasksXML success",
                "DownloadViewsXML: DownloadViewsXML success", "DownloadSchedulesXML: DownloadSchedulesXML success",
                "DownloadGroupsXML: DownloadGroupsXML success"), steps);
        // An empty list means no step recorded a failure.
        assertEquals(new ArrayList<String>(), PortalSuiteStandIn.failures(samples.get(0)));
    }
}
