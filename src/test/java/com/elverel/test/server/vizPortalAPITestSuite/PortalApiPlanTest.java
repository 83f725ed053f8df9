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
 * The portal API tests as a JMeter plan runs them (PortalApiTests.jmx: the setup sampler loads the
 * config and user pool, then each test runs once) against the stand-in server: every test gives its
 * sample, and neither it nor any of its timed steps failed.
 */
public class PortalApiPlanTest
{
    /**
     * As a JUnit rule, before() sets up the server, config and seeded content ahead of the test,
     * and after() stops the server and restores the static configs and pools.
     */
    @Rule
    public PortalSuiteStandIn m_standIn = new PortalSuiteStandIn();

    @Test
    public void everyApiTestOfThePlanPasses() throws Exception
    {
        // runPlan sets configFolderPath to the rule's config folder and answers the samples in the
        // order they occurred.
        List<SampleResult> samples = m_standIn.runPlan("PortalApiTests.jmx");

        // Compared as a whole list, so both order and count count: GetUserAlertCountApiTest and
        // GetUserAlertListApiTest each appear twice.
        assertEquals(Arrays.asList(
            "CreateSiteApiTest",
            "CreateGetDeleteSiteApiTest",
            "GetSitesApiTest",
            "GetSiteNamesApiTest",
            "DeleteSiteApiTest",
            "CreateProjectApiTest",
            "CreateGetDeleteProjectApiTest",
            "DeleteProjectApiTest",
            "CreateGroupApiTest",
            "CreateGetDeleteGroupApiTest",
            "GetGroupsApiTest",
            "DeleteGroupApiTest",
            "CreateLocalUserApiTest",
            "ImportADUserApiTest",
            "GetServerUsersApiTest",
            "GetSiteUsersApiTests",
            "GetUserSiteRoleApiTest",
            "GetUsersGroupMembershipApiTest",
            "UpdateUserSiteRoleApiTest",
            "UpdateUsersAdminStatusApiTest",
            "UpdateUsersGroupMembershipApiTest",
            "DeleteUserApiTest",
            "GetEffectivePermissionsApiTest",
            "GetExplicitPermissionsApiTest",
            "SetExplicitPermissionsApiTest",
            "GetFieldValuesApiTest",
            "GetTagsApiTest",
            "GetUserAlertCountApiTest",
            "GetUserAlertListApiTest",
            "GetUserAlertCountApiTest",
            "GetUserAlertListApiTest",
            "RebuildSearchIndexApiTest",
            "CreateGetDeleteUserApiTest"), PortalSuiteStandIn.labels(samples));
        // failures recurses into sub-samples, so a failed timed step is caught even when its
        // parent sample passed.
        List<String> failures = new ArrayList<String>();
        for (SampleResult sample : samples)
        {
            failures.addAll(PortalSuiteStandIn.failures(sample));
        }
        // Compared with an empty list so that a failing run prints every "label: message" entry at
        // once.
        assertEquals(new ArrayList<String>(), failures);
    }
}
