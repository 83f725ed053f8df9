/*
 * Times a single request for one page of the current user's alert list as one measured API call.
 * runSpecificSteps starts a named timer in the inherited m_apiCallTimer, requests the page using
 * the paging arguments held by this instance, and passes the response and the running timer to
 * VizPortalPerfHelper. Unlike the alert count test, it signs in as a site admin taken from
 * VizPortalTestConfig.
 */
package com.elverel.test.server.vizPortalAPITestSuite.alerts;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalApiBaseTest;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.AlertListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;

import org.apache.log4j.Logger;

/**
 * Verify the Alert list API. The return should be the list of alerts for
 * current user.
 */
public class GetUserAlertListApiTest extends VizPortalApiBaseTest {

    protected static Logger s_logger = Logger.getLogger(GetUserAlertListApiTest.class);

    /**
     * The paging arguments 0 and 20 are created once per test instance and reused on every run.
     */
    private PagingParams m_params = new PagingParams(0, 20);

    // ********************************************************************************
    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        m_apiCallTimer = JmeterTimer.start("getUserAlertListApi");
        // Only the paging window is set: the slots that other list calls use for the filter
        // (first) and the sort clauses (third) get null here, and the last argument is 0.
        WebClientResponse<AlertListViewModel> alertListRespose = m_webClientApi.getUserAlertList(null, m_params, null,
                0);
        VizPortalPerfHelper.processUserAlertListResponse(alertListRespose, m_apiCallTimer);
    }

    // ********************************************************************************
    @Override
    protected String getApiTestName() { return GetUserAlertListApiTest.class.getSimpleName(); }

    // ********************************************************************************
    @Override
    protected User getLoginDetails() {
        // Each sign-in takes the next site admin from the shared test configuration rather than an
        // ordinary user.
        return VizPortalTestConfig.getNextSiteAdmin();
    }
}
