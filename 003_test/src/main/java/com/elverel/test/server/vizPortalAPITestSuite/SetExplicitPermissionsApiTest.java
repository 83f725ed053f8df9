/*
 * On each run, takes the next iteration number and one user id for that iteration. It then sets
 * explicit permissions for that user on four kinds of object, in order: views, workbooks,
 * projects, then datasources. For each kind it first sets denied and then allowed effective
 * permissions. Each of the eight API calls gets its own freshly started timer, all under the same
 * sample name. The id lookups and the two permission-setting calls are inherited from
 * PermissionsApiTestBase. The test logs in as the next site administrator from the test config.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.webClientApi.viewmodels.TypedId;

import java.util.ArrayList;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

/**
 * Set explicit permissions for a single user on various objects.
 */
public class SetExplicitPermissionsApiTest extends PermissionsApiTestBase {
    protected static Logger s_logger = Logger.getLogger(SetExplicitPermissionsApiTest.class);

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        // The iteration is read once and passed everywhere, so the chosen user and every object id
        // list belong to the same iteration.
        final int currentIteration = getNextIteration();
        // Requests a single user id, and only element 0 of the returned list is used.
        ArrayList<Integer> userIds = getUserIds(currentIteration, 1);
        // The string passed here becomes the timer label for every call this run makes.
        setPermissions(currentIteration, userIds.get(0), "setExplicitPermissionsApiUser");
    }

    @Override
    protected String getApiTestName() {
        return "SetExplicitPermissionsApiTest";
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getNextSiteAdmin();
    }

    /**
     * Fixed order: views, workbooks, projects, datasources, each finishing its deny/allow pair
     * before the next kind starts.
     */
    private void setPermissions(int iteration, Integer userId, String testName) throws Exception {
        setViewPermissionsForUser(iteration, userId, testName);
        setWorkbooksPermissionsForUser(iteration, userId, testName);
        setProjectsPermissionsForUser(iteration, userId, testName);
        setDatasourcesPermissionsForUser(iteration, userId, testName);
    }

    private void setViewPermissionsForUser(int iteration, Integer userId, String testName) throws Exception {
        // Deny permissions
        m_apiCallTimer = JmeterTimer.start(testName);
        // Deny first, then allow, on the same view ids; the user ends the step with allowed
        // permissions on those views.
        setEffectiveDeniedPermsAndProcessResponse(
            TypedId.TypedIdType.view,
            getViewIds(iteration),
            TypedId.TypedIdType.user,
            userId,
            m_apiCallTimer);

        // Allow permissions
        m_apiCallTimer = JmeterTimer.start(testName);
        // m_apiCallTimer was reassigned just above, so this allow call is timed as a separate
        // sample from the deny call. The view ids are fetched again rather than reused.
        setEffectiveAllowedPermsAndProcessResponse(
            TypedId.TypedIdType.view,
            getViewIds(iteration),
            TypedId.TypedIdType.user,
            userId,
            m_apiCallTimer);
    }

    /**
     * Same deny-then-allow pair as for views, applied to the iteration's workbook ids.
     */
    private void setWorkbooksPermissionsForUser(int iteration, Integer userId, String testName) throws Exception {
        // Deny permissions
        m_apiCallTimer = JmeterTimer.start(testName);
        setEffectiveDeniedPermsAndProcessResponse(
            TypedId.TypedIdType.workbook,
            getWorkbookIds(iteration),
            TypedId.TypedIdType.user,
            userId,
            m_apiCallTimer);

        // Allow permissions
        m_apiCallTimer = JmeterTimer.start(testName);
        setEffectiveAllowedPermsAndProcessResponse(
            TypedId.TypedIdType.workbook,
            getWorkbookIds(iteration),
            TypedId.TypedIdType.user,
            userId,
            m_apiCallTimer);
    }

    /**
     * Same deny-then-allow pair, applied to the iteration's project ids.
     */
    private void setProjectsPermissionsForUser(int iteration, Integer userId, String testName) throws Exception {
        // Deny permissions
        m_apiCallTimer = JmeterTimer.start(testName);
        setEffectiveDeniedPermsAndProcessResponse(
            TypedId.TypedIdType.project,
            getProjectIds(iteration),
            TypedId.TypedIdType.user,
            userId,
            m_apiCallTimer);

        // Allow permissions
        m_apiCallTimer = JmeterTimer.start(testName);
        setEffectiveAllowedPermsAndProcessResponse(
            TypedId.TypedIdType.project,
            getProjectIds(iteration),
            TypedId.TypedIdType.user,
            userId,
            m_apiCallTimer);
    }

    /**
     * Same deny-then-allow pair, applied to the iteration's datasource ids.
     */
    private void setDatasourcesPermissionsForUser(int iteration, Integer userId, String testName) throws Exception {
        // Deny permissions
        m_apiCallTimer = JmeterTimer.start(testName);
        setEffectiveDeniedPermsAndProcessResponse(
            TypedId.TypedIdType.datasource,
            getDatasourceIds(iteration),
            TypedId.TypedIdType.user,
            userId,
            m_apiCallTimer);

        // Allow permissions
        m_apiCallTimer = JmeterTimer.start(testName);
        setEffectiveAllowedPermsAndProcessResponse(
            TypedId.TypedIdType.datasource,
            getDatasourceIds(iteration),
            TypedId.TypedIdType.user,
            userId,
            m_apiCallTimer);
    }

    /**
     * Runs one iteration by hand with empty sampler arguments.
     */
    public static void main(String[] args) {
        SetExplicitPermissionsApiTest vv = new SetExplicitPermissionsApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
