/*
 * Times one alert-list request per iteration, logged in as the next site admin. It uses a fixed
 * page of 20 with null filter and sort, then passes the response and timer to
 * processUserAlertListResponse.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.AlertListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;

import org.apache.log4j.Logger;

public class GetUserAlertListApiTest extends VizPortalApiBaseTest {

    protected static Logger s_logger = Logger.getLogger(GetUserAlertListApiTest.class);

    /**
     * This class never reassigns the field, so every iteration requests the same first 20 alerts,
     * unlike the tests that derive paging from a total count.
     */
    private PagingParams m_params = new PagingParams(0, 20);

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        m_apiCallTimer = JmeterTimer.start("getUserAlertListApi");
        WebClientResponse<AlertListViewModel> alertListRespose = m_webClientApi.getUserAlertList(null, m_params, null, 0);
        VizPortalPerfHelper.processUserAlertListResponse(alertListRespose, m_apiCallTimer);
    }

    @Override
    protected String getApiTestName() {
        return "GetUserAlertListApiTest";
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getNextSiteAdmin();
    }

}
