package com.elverel.test.server.vizPortalScenarioTestSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.standin.server.ServerState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.jmeter.samplers.SampleResult;
import org.junit.Rule;
import org.junit.Test;

/**
 * The portal scenario tests as a JMeter plan runs them (PortalScenarioTests.jmx: the setup sampler
 * loads the config and user pool, then each scenario runs once) against the stand-in server: every
 * scenario gives its sample under its own name, and neither it nor any of its timed steps failed.
 */
public class PortalScenarioPlanTest
{
    @Rule
    public PortalSuiteStandIn m_standIn = new PortalSuiteStandIn();

    @Test
    public void everyScenarioOfThePlanPasses() throws Exception
    {
        List<SampleResult> samples = m_standIn.runPlan("PortalScenarioTests.jmx");

        List<String> expected = new ArrayList<String>();
        for (String name : Arrays.asList("DataSourceScenarioTest", "DownloadThumnailsScenarioTest", "MiscScenariosTest",
                "PermissionsScenarioTest", "ProjectsScenariosTest", "PublishScenarioTest", "SitesScenarioTest",
                "UsersGroupsScenarioTest", "ViewsScenarioTest", "WorkbooksScenarioTest", "ContentExplorationScenarioTest",
                "EffectivePermissionsScenarioTest", "IndexingScenarioTest"))
        {
            // These scenarios are labeled the way Class.toString gives them ("class " plus the
            // name); ContentVersionScenarioTest is labeled by its plain name.
            expected.add("class " + PortalScenarioPlanTest.class.getPackage().getName() + "." + name);
        }
        expected.add(ContentVersionScenarioTest.class.getName());
        assertEquals(expected, PortalSuiteStandIn.labels(samples));
        List<String> failures = new ArrayList<String>();
        for (SampleResult sample : samples)
        {
            failures.addAll(PortalSuiteStandIn.failures(sample));
        }
        assertEquals(new ArrayList<String>(), failures);
        // the publish scenario's project holds its three data sources and three workbooks
        ServerState state = m_standIn.getState();
        // PortalSuiteStandIn seeds ZZZZZZTestProject1. The other ZZZZZZTestProject... project is
        // the one the publish scenario made.
        int project = state.find(ServerState.PROJECTS, p -> p.get("name").getAsString().startsWith("ZZZZZZTestProject")
                && !p.get("name").getAsString().equals("ZZZZZZTestProject1")).get("id").getAsInt();
        assertEquals(3, state.list(ServerState.DATASOURCES, d -> d.get("projectId").getAsInt() == project).size());
        assertEquals(3, state.list(ServerState.WORKBOOKS, w -> w.get("projectId").getAsInt() == project).size());
        assertTrue(state.list(ServerState.VIEWS, v -> true).size() > 50);
    }
}
