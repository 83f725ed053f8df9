/*
 * Times group-list requests for one iteration: one plain request and then six sorted ones. An
 * untimed call with the inherited m_pagingParams0 reads the site's total group count. A page of 50
 * is then chosen from the iteration and that count, and one unsorted call is timed as
 * "GetGroups50". The same page is reused for six calls with different sort maps, each timed as
 * "GetGroupsApiFilters".
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.GroupListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class GetGroupsApiTest extends VizPortalApiBaseTest {

    protected static Logger s_logger = Logger.getLogger(GetGroupsApiTest.class);
    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        // The map is a HashMap, so with two keys the iteration order createFilterClause sees need
        // not match the order of the puts.
        Map<String, Boolean> entries = new HashMap<String, Boolean>();

        WebClientResponse<GroupListViewModel> gResponse = m_webClientUGApi.getGroups(null, m_pagingParams0, null, 0);
        // totalCount of the probe response bounds the page that getNextPageParams picks.
        int siteGroupsCount = gResponse.viewModel.totalCount;

        PagingParams params = VizPortalPerfHelper.getNextPageParams(this.getNextIteration(), 50, siteGroupsCount);
        m_apiCallTimer = JmeterTimer.start("GetGroups50");
        gResponse = m_webClientUGApi.getGroups(null, params, null, 0);
        VizPortalPerfHelper.processGroupsResponse(gResponse, m_apiCallTimer);
        // apply sorting
        entries.put("name", false);
        getGroupsWithSortClaueses(params, entries);
        // Clearing between calls keeps each request to only the sort keys put just before it.
        entries.clear();
        entries.put("domainName", true);
        getGroupsWithSortClaueses(params, entries);
        entries.clear();
        entries.put("domainName", false);
        getGroupsWithSortClaueses(params, entries);
        entries.clear();
        entries.put("userCount", true);
        getGroupsWithSortClaueses(params, entries);
        entries.clear();
        entries.put("userCount", false);
        getGroupsWithSortClaueses(params, entries);
        entries.clear();
        // This is the only call with two sort keys.
        entries.put("domainName", true);
        entries.put("userCount", false);
        getGroupsWithSortClaueses(params, entries);
    }

    @Override
    protected String getApiTestName() {
        return "GetGroupsApiTest";
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getNextSiteAdmin();
    }

    private void getGroupsWithSortClaueses(PagingParams params, Map<String, Boolean> entries) throws Exception {
        m_apiCallTimer = JmeterTimer.start("GetGroupsApiFilters");
        // The sort map is turned into a clause here. The filter argument stays null and params is
        // the page chosen in runSpecificSteps.
        WebClientResponse<GroupListViewModel> gResponse = m_webClientUGApi.getGroups(null, params, SortOrderHelper.createFilterClause(entries), 0);
        VizPortalPerfHelper.processGroupsResponse(gResponse, m_apiCallTimer);
    }

}
