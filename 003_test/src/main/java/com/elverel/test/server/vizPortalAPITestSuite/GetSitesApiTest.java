/*
 * Times site listings for one iteration, logged in as the server admin. An untimed call with
 * m_pagingParams0 reads the total site count. A page of 50 is then chosen from the iteration and
 * that count and timed once as "GetSites50". The same page is reused for eight sorted requests
 * timed as "GetSitesApiFilters". These sort by name, by user count both ways, by creation time
 * both ways, by admin count, and by two two-key combinations.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteListViewModel;

import java.util.HashMap;
import java.util.Map;

public class GetSitesApiTest extends VizPortalApiBaseTest {

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        // The map starts empty, so the first sort needs no clear. Every later sort clears it so
        // keys do not build up across requests.
        Map<String, Boolean> entries = new HashMap<String, Boolean>();

        WebClientResponse<SiteListViewModel> sitesResponse = m_webClientApi.getSites(null, m_pagingParams0, null, 0);
        int sitesCount = sitesResponse.viewModel.totalCount;
        // Paging comes from the live site count, so the page moves with the iteration and with the
        // number of sites.
        PagingParams params = VizPortalPerfHelper.getNextPageParams(this.getNextIteration(), 50, sitesCount);
        m_apiCallTimer = JmeterTimer.start("GetSites50");
        sitesResponse = m_webClientApi.getSites(null, params, null, 0);
        VizPortalPerfHelper.processSitesResponse(sitesResponse, m_apiCallTimer);
        // apply sorting
        entries.put("name", false);
        getSitesWithSortClaueses(params, entries);

        entries.clear();
        entries.put("userCount", true);
        getSitesWithSortClaueses(params, entries);
        entries.clear();
        entries.put("userCount", false);
        getSitesWithSortClaueses(params, entries);
        entries.clear();
        entries.put("createdAt", false);
        getSitesWithSortClaueses(params, entries);
        entries.clear();
        entries.put("createdAt", true);
        getSitesWithSortClaueses(params, entries);
        entries.clear();
        entries.put("adminCount", true);
        getSitesWithSortClaueses(params, entries);
        entries.clear();
        // The two-key requests depend on HashMap iteration order, which does not follow the order
        // of the puts.
        entries.put("userCount", false);
        entries.put("adminCount", false);
        getSitesWithSortClaueses(params, entries);
        entries.clear();
        entries.put("createdAt", false);
        entries.put("userCount", false);
        getSitesWithSortClaueses(params, entries);
    }

    @Override
    protected String getApiTestName() {
        return "GetSitesApiTest";
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getServerAdmin();
    }

    private void getSitesWithSortClaueses(PagingParams params, Map<String, Boolean> entries) throws Exception {
        m_apiCallTimer = JmeterTimer.start("GetSitesApiFilters");
        // The filter stays null, and the sort map becomes the clause passed as the third argument.
        WebClientResponse<SiteListViewModel> sitesResponse = m_webClientApi.getSites(null, params, SortOrderHelper.createFilterClause(entries), 0);
        VizPortalPerfHelper.processSitesResponse(sitesResponse, m_apiCallTimer);
    }

}
