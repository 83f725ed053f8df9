/*
 * Times a single request for the current user's alert count as one measured API call.
 * runSpecificSteps starts a named timer in the inherited m_apiCallTimer field, sends the request
 * through the inherited web client, and passes the response and the running timer to
 * VizPortalPerfHelper for processing. getLoginDetails decides which account the base test signs in
 * as.
 */
package com.elverel.test.server.vizPortalAPITestSuite.alerts;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalApiBaseTest;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.AlertCountViewModel;

import org.apache.log4j.Logger;

/**
 * Verify the Alert count API. The return should be the number of alerts for
 * current user.
 */
public class GetUserAlertCountApiTest extends VizPortalApiBaseTest {

    protected static Logger s_logger = Logger.getLogger(GetUserAlertCountApiTest.class);

    // ********************************************************************************
    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        // The timer starts before the request is issued, so the measured span covers the full
        // request.
        m_apiCallTimer = JmeterTimer.start("getUserAlertCountApi");
        WebClientResponse<AlertCountViewModel> alertResponse = m_webClientApi.getUserAlertCount();
        // The helper gets the timer while it is still running and handles the rest of the sample
        // from the response.
        VizPortalPerfHelper.processUserAlertCountResponse(alertResponse, m_apiCallTimer);
    }

    // ********************************************************************************
    @Override
    protected String getApiTestName() { return GetUserAlertCountApiTest.class.getSimpleName(); }

    // ********************************************************************************
    @Override
    protected User getLoginDetails() {
        // Signs in with whatever VizPortalTestConfig.getNextUser returns, whereas the alert list
        // test uses getNextSiteAdmin.
        return VizPortalTestConfig.getNextUser();
    }
}
