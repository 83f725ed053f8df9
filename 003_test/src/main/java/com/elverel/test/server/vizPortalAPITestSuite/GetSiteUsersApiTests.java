/*
 * Times site-scoped user listings for one iteration, logged in as the next site admin. An untimed
 * call with m_pagingParams0 reads the site's user count. A page of 50 is then chosen from the
 * iteration and that count and timed once as "getSiteUsersApi". The same page is then used for six
 * sorted requests timed as "getSiteUsersApiFilters": display name, username, last sign-in both
 * ways, site role with last sign-in, and group count.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class GetSiteUsersApiTests extends VizPortalApiBaseTest {

    protected static Logger s_logger = Logger.getLogger(GetSiteUsersApiTests.class);

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        // One HashMap serves every sorted call and is cleared first each time, so each request
        // carries only its own keys.
        Map<String, Boolean> entries = new HashMap<String, Boolean>();

        WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getSiteUsers(null, m_pagingParams0, null, 0);
        // totalCount from the probe limits the page that getNextPageParams chooses.
        int siteUsersCount = uResponse.viewModel.totalCount;

        PagingParams params = VizPortalPerfHelper.getNextPageParams(this.getNextIteration(), 50, siteUsersCount);

        m_apiCallTimer = JmeterTimer.start("getSiteUsersApi");
        uResponse = m_webClientUGApi.getSiteUsers(null, params, null, 0);
        VizPortalPerfHelper.processUsersResponse(uResponse, m_apiCallTimer);

        // display name
        entries.clear();
        entries.put("displayName", false);
        getSiteUserApiWithSortClauses(params, entries);
        // user name
        entries.clear();
        entries.put("username", false);
        getSiteUserApiWithSortClauses(params, entries);
        // last signed on
        entries.clear();
        entries.put("lastSignIn", false);
        getSiteUserApiWithSortClauses(params, entries);
        entries.clear();
        entries.put("lastSignIn", true);
        getSiteUserApiWithSortClauses(params, entries);
        // role and last signpon both ways.
        entries.clear();
        // With two keys in a HashMap, the order in which createFilterClause reads them is not the
        // put order.
        entries.put("siteRole", false);
        entries.put("lastSignIn", true);
        getSiteUserApiWithSortClauses(params, entries);
        // group count
        entries.clear();
        entries.put("groupCount", false);
        getSiteUserApiWithSortClauses(params, entries);

    }

    @Override
    protected String getApiTestName() {
        return "GetSiteUsersApiTests";
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getNextSiteAdmin();
    }


    private void getSiteUserApiWithSortClauses(PagingParams params, Map<String, Boolean> entries) throws Exception {
        m_apiCallTimer = JmeterTimer.start("getSiteUsersApiFilters");
        // Only the sort clause differs between these calls. The filter stays null and the page is
        // the one fixed at the start of runSpecificSteps.
        WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getSiteUsers(null, params, SortOrderHelper.createFilterClause(entries), 0);
        VizPortalPerfHelper.processUsersResponse(uResponse, m_apiCallTimer);
    }

}
