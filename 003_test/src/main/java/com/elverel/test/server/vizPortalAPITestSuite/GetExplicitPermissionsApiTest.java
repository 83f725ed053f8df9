/*
 * Runs one load-test iteration of the explicit-permissions API over four content types: views,
 * workbooks, projects and datasources, in that order. runSpecificSteps reads a single iteration
 * number and passes it to four private helpers. Each helper starts a new timer, stores it in the
 * inherited m_apiCallTimer field, and hands the content type, that iteration's id list and the
 * timer to the shared base-class call. main imitates one sampler run outside JMeter.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.webClientApi.viewmodels.TypedId;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

public class GetExplicitPermissionsApiTest extends PermissionsApiTestBase {

    protected static Logger s_logger = Logger.getLogger(GetExplicitPermissionsApiTest.class);

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        // The iteration is read once and shared, so all four id lookups are keyed by the same
        // value within one run.
        int currentIteration = getNextIteration();
        callViewsPermissions(currentIteration);
        callWorkbooksPermissions(currentIteration);
        callProjectsPermissions(currentIteration);
        callDatasourcesPermissions(currentIteration);
    }

    @Override
    protected String getApiTestName() {
        return "GetExplicitPermissionsApiTest";
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getNextSiteAdmin();
    }

    private void callViewsPermissions(int iteration) throws Exception {
        // All four helpers use the label "getExplicitPermissionsApi", so their timings land under
        // one name rather than one per content type.
        m_apiCallTimer = JmeterTimer.start("getExplicitPermissionsApi");
        callExplicitPermsAndProcessResponse(TypedId.TypedIdType.view, getViewIds(iteration), m_apiCallTimer);
    }

    private void callWorkbooksPermissions(int iteration) throws Exception {
        m_apiCallTimer = JmeterTimer.start("getExplicitPermissionsApi");
        callExplicitPermsAndProcessResponse(TypedId.TypedIdType.workbook, getWorkbookIds(iteration), m_apiCallTimer);
    }

    private void callProjectsPermissions(int iteration) throws Exception {
        m_apiCallTimer = JmeterTimer.start("getExplicitPermissionsApi");
        callExplicitPermsAndProcessResponse(TypedId.TypedIdType.project, getProjectIds(iteration), m_apiCallTimer);
    }

    private void callDatasourcesPermissions(int iteration) throws Exception {
        m_apiCallTimer = JmeterTimer.start("getExplicitPermissionsApi");
        callExplicitPermsAndProcessResponse(TypedId.TypedIdType.datasource, getDatasourceIds(iteration), m_apiCallTimer);
    }

    /**
     * This code emulates Jmeter's running of a single scenario. Use as a template to debug Java-based samplers.
     */
    public static void main(String[] args) {
        GetExplicitPermissionsApiTest vv = new GetExplicitPermissionsApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        // JMeter calls these in the order setupTest, runTest, teardownTest, and this sequence
        // mirrors it with an empty Arguments set.
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
