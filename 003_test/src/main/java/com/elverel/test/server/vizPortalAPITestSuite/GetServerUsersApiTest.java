/*
 * Times server-wide user listings for one iteration, logged in as the server admin. An untimed
 * call with m_pagingParams0 reads the server user count. A page of 50 is then chosen from the
 * iteration and that count and timed once as "getServerUsersApi". The same page is reused for six
 * sorted requests timed as "getServerUsersApiFilters": display name, username, last sign-in both
 * ways, max site role with last sign-in, and site count.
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

public class GetServerUsersApiTest extends VizPortalApiBaseTest {

    protected static Logger s_logger = Logger.getLogger(GetServerUsersApiTest.class);

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        // One HashMap is reused and cleared before each sort, so no keys carry over between
        // requests.
        Map<String, Boolean> entries = new HashMap<String, Boolean>();

        WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getServerUsers(null, m_pagingParams0, null, 0);
        int serverUserCount = uResponse.viewModel.totalCount;

        // Paging depends on the live user count, so the page requested changes with the iteration
        // and with how many users exist.
        PagingParams params = VizPortalPerfHelper.getNextPageParams(this.getNextIteration(), 50, serverUserCount);

        m_apiCallTimer = JmeterTimer.start("getServerUsersApi");
        uResponse = m_webClientUGApi.getServerUsers(null, params, null, 0);
        VizPortalPerfHelper.processUsersResponse(uResponse, m_apiCallTimer);

        // display name
        entries.clear();
        entries.put("displayName", false);
        getServerUserApiWithSortClauses(params, entries);
        // user name
        entries.clear();
        entries.put("username", false);
        getServerUserApiWithSortClauses(params, entries);
        // last signed on
        entries.clear();
        entries.put("lastSignIn", false);
        getServerUserApiWithSortClauses(params, entries);
        entries.clear();
        entries.put("lastSignIn", true);
        getServerUserApiWithSortClauses(params, entries);
        // role and last signpon both ways.
        entries.clear();
        // This request has two keys. HashMap iteration order is not insertion order, so the clause
        // order is not fixed by these lines.
        entries.put("maxSiteRole", false);
        entries.put("lastSignIn", true);
        getServerUserApiWithSortClauses(params, entries);
       // site count
        entries.clear();
        entries.put("siteCount", false);
        getServerUserApiWithSortClauses(params, entries);
    }

    @Override
    protected String getApiTestName() {
        return "GetServerUsersApiTest";
    }

    @Override
    protected User getLoginDetails() {
        // Server-wide listing logs in with getServerAdmin, while the site-level tests log in with
        // getNextSiteAdmin.
        return VizPortalTestConfig.getServerAdmin();
    }


    private void getServerUserApiWithSortClauses(PagingParams params, Map<String, Boolean> entries) throws Exception {
        m_apiCallTimer = JmeterTimer.start("getServerUsersApiFilters");
        WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getServerUsers(null, params, SortOrderHelper.createFilterClause(entries), 0);
        VizPortalPerfHelper.processUsersResponse(uResponse, m_apiCallTimer);
    }

}
