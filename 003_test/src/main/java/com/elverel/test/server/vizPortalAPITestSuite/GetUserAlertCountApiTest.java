/*
 * Times a single call to the current user's alert-count endpoint each iteration, logged in as the
 * next user. It passes the response and timer to processUserAlertCountResponse. No paging, filter
 * or sort is involved.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.AlertCountViewModel;

import org.apache.log4j.Logger;

public class GetUserAlertCountApiTest extends VizPortalApiBaseTest {

    protected static Logger s_logger = Logger.getLogger(GetUserAlertCountApiTest.class);

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        // The timer starts right before the request, so only the alert-count call is measured.
        m_apiCallTimer = JmeterTimer.start("getUserAlertCountApi");
        WebClientResponse<AlertCountViewModel> alertResponse = m_webClientApi.getUserAlertCount();
        VizPortalPerfHelper.processUserAlertCountResponse(alertResponse, m_apiCallTimer);
    }

    @Override
    protected String getApiTestName() {
        return "GetUserAlertCountApiTest";
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getNextUser();
    }

}
