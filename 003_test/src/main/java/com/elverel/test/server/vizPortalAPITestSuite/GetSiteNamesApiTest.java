/*
 * Times one site-names request per iteration. An untimed call with m_pagingParams0 reads the total
 * site-name count. getNextPageParams turns the iteration, a page size of 30 and that count into
 * paging, and only the paged call is timed as "GetSiteNames30".
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteNamesListViewModel;

public class GetSiteNamesApiTest extends VizPortalApiBaseTest {

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        WebClientResponse<SiteNamesListViewModel> siteNamesResponse = m_webClientApi.getSiteNames(m_pagingParams0,0);
        int siteNameCount = siteNamesResponse.viewModel.totalCount;

        // The count from the probe call sets the range of pages this can return.
        PagingParams params = VizPortalPerfHelper.getNextPageParams(this.getNextIteration(), 30, siteNameCount);
        m_apiCallTimer = JmeterTimer.start("GetSiteNames30");
        siteNamesResponse = m_webClientApi.getSiteNames(params,0);
        VizPortalPerfHelper.processSiteNamesResponse(siteNamesResponse, m_apiCallTimer);
    }

    @Override
    protected String getApiTestName() {
        return "GetSiteNamesApiTest";
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getServerAdmin();
    }
}
