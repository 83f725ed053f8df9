/*
 * Measures the effective-permissions API for four object kinds within one iteration.
 * runSpecificSteps gets the user ids for the iteration, then calls the API for views, workbooks,
 * projects and datasources in that order. Each call pairs the object ids chosen by the base class
 * for that iteration with the same user list. An exception in one call skips the kinds after it.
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
 * Calls the get effective permissions API for views, workbooks, projects and datasources of the
 * server under test.
 */
public class GetEffectivePermissionsApiTest extends PermissionsApiTestBase {
    protected static Logger s_logger = Logger.getLogger(GetEffectivePermissionsApiTest.class);

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        // The iteration is read once and passed everywhere, so the user list and all four object
        // lists come from the same value.
        int currentIteration = getNextIteration();
        ArrayList<Integer> userIds = getUserIds(currentIteration);

        callViewsPermissions(currentIteration, userIds);
        callWorkbooksPermissions(currentIteration, userIds);
        callProjectsPermissions(currentIteration, userIds);
        callDatasourcesPermissions(currentIteration, userIds);
    }

    @Override
    protected String getApiTestName() {
        return "GetEffectivePermissionsApiTest";
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getNextSiteAdmin();
    }

    private void callViewsPermissions(int iteration, ArrayList<Integer> userIds) throws Exception {
        // Every kind starts a new timer with the same label, so all four calls are reported as one
        // sample name. The timer is kept in the shared m_apiCallTimer field and also passed
        // directly to the base helper.
        m_apiCallTimer = JmeterTimer.start("getEffectivePermissionsApi");
        callEffectivePermsAndProcessResponse(TypedId.TypedIdType.view, getViewIds(iteration), userIds, m_apiCallTimer);
    }

    private void callWorkbooksPermissions(int iteration, ArrayList<Integer> userIds) throws Exception {
        m_apiCallTimer = JmeterTimer.start("getEffectivePermissionsApi");
        callEffectivePermsAndProcessResponse(TypedId.TypedIdType.workbook, getWorkbookIds(iteration), userIds, m_apiCallTimer);
    }

    private void callProjectsPermissions(int iteration, ArrayList<Integer> userIds) throws Exception {
        m_apiCallTimer = JmeterTimer.start("getEffectivePermissionsApi");
        callEffectivePermsAndProcessResponse(TypedId.TypedIdType.project, getProjectIds(iteration), userIds, m_apiCallTimer);
    }

    /**
     * Datasources are queried last, so a failure in any earlier call means this one does not run.
     */
    private void callDatasourcesPermissions(int iteration, ArrayList<Integer> userIds)
    throws Exception {
        m_apiCallTimer = JmeterTimer.start("getEffectivePermissionsApi");
        callEffectivePermsAndProcessResponse(TypedId.TypedIdType.datasource, getDatasourceIds(iteration), userIds, m_apiCallTimer);
    }

    /**
     * Runs one full setup, run and teardown cycle with an empty JMeter context, without a JMeter
     * plan.
     */
    public static void main(String[] args) {
        GetEffectivePermissionsApiTest vv = new GetEffectivePermissionsApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
