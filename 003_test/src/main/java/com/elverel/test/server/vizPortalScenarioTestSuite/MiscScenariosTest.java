/*
 * A JMeter Java sampler that logs in as the server admin on the default site and times schedule
 * lookups across a spread of sites. runTest hands login and execution to the inherited
 * loginToVizPortalAndRunTest, and runSpecificSteps is the override that holds this scenario's API
 * calls. Those steps run in three passes. The first picks one site id per page of sites. The
 * second collects every schedule id of each picked site. The third fetches each schedule again,
 * filtered by its site and its own id. Each call gets its own JmeterTimer, stored in the inherited
 * m_apiCallTimer field.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteViewModel;

import java.util.ArrayList;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class MiscScenariosTest extends VizPortalPerfBaseTest {
    protected static Logger s_logger = Logger.getLogger(MiscScenariosTest.class);

    @Override
    public SampleResult runTest(JavaSamplerContext context) {

        // One timer spans login and all steps; stop(msg, success) turns it into the SampleResult
        // that JMeter records.
        final JmeterTimer testTimer = JmeterTimer.start(MiscScenariosTest.class.toString());

        final User user = VizPortalTestConfig.getServerAdmin();

        try {
            loginToVizPortalAndRunTest("", // default site
                    user.getName(), user.getPassword());

            // The site name in the message is always the empty string, because only the default
            // site is used.
            final String msg = String.format("Successfully finished MiscScenariosTest  SiteName: %s; userName: %s;",
                    "", user.getName());

            return testTimer.stop(msg, true);
        } catch (final Exception ex) {
            final String msg = String.format("Failed MiscScenariosTest  SiteName: %s; userName: %s;",
                    "", user.getName());

            s_logger.error(msg, ex);

            return testTimer.stop(msg, false);
        }
    }

    @Override
    protected String getApiTestName() {
        return "MiscScenariosTest";
    }

    @Override
    protected void runSpecificSteps(String sysAdminUserName, String sysAdminPassword) throws Exception {
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> siteIDs = new ArrayList<String>();

        // Get the total number of sites
        WebClientResponse<SiteListViewModel> sitesResponse = m_webClientApi.getSites(null, m_pagingParams0, null, 0);
        // Only totalCount is read from this response; it bounds the paging below.
        int sitesCount = sitesResponse.viewModel.totalCount;

        // Page through the sites and pick the middle site of each page
        for (int i = 0; i < 10; i++) {
            // The helper computes the window for page i with 50 sites per page, bounded by
            // sitesCount.
            PagingParams params = VizPortalPerfHelper.getNextPageParams(i, 50, sitesCount);

            m_apiCallTimer = JmeterTimer.start("GetSites50");
            sitesResponse = m_webClientApi.getSites(null, params, null, 0);
            VizPortalPerfHelper.processSitesResponse(sitesResponse, m_apiCallTimer);

            // The middle entry of the page is picked: a full page of 50 gives index 25, and a page
            // of 7 gives 3. An empty page makes get(0) throw, and runTest reports that as a failed
            // sample.
            int index = sitesResponse.viewModel.sites.size() / 2;
            siteIDs.add(sitesResponse.viewModel.sites.get(index).id.toString());
        }

        for (String siteID : siteIDs) {
            // The list is reused for every site, so it must be emptied or the previous site's
            // schedule ids would be looked up again under this site's filter.
            ids.clear();
            FilterParams filter = ApiFilterParamBuilder.constructFilter(ApiFilterParamBuilder.constructSingleValueClause("siteId",
                    siteID.toString(), FilterClause.Operator.EQUALS));

            WebClientResponse<ScheduleListViewModel> sResponse = m_webClientApi.getSchedules(filter, m_pagingParams0, null, 0);
            int schedulesCount = sResponse.viewModel.totalCount;
            // Integer division plus one always requests at least one page. For example, 120
            // schedules give 3 pages, 100 give 3 with an empty last page, and 0 give 1.
            int noOfPages = (schedulesCount / 50) + 1;
            for (int i = 0; i < noOfPages; i++) {
                // For i = 2 this builds PagingParams(100, 150); the window moves by 50 each page.
                PagingParams params = new PagingParams(i * 50, ((i + 1) * 50));

                m_apiCallTimer = JmeterTimer.start("GetSchedules50");
                sResponse = m_webClientApi.getSchedules(filter, params, null, 0);
                VizPortalPerfHelper.processSchedulesResponse(sResponse, m_apiCallTimer);
                for (int j = 0; j < sResponse.viewModel.schedules.size(); j++) {
                    ids.add(sResponse.viewModel.schedules.get(j).id.toString());
                }
            }
            // The site clause is built once per site and shared by every per-id filter below.
            FilterClause c1 = ApiFilterParamBuilder.constructSingleValueClause("siteId",
                    siteID.toString(), FilterClause.Operator.EQUALS);
            ArrayList<FilterClause> clauses = new ArrayList<FilterClause>();
            // The same one-row window is reused for every single-schedule lookup.
            PagingParams params = new PagingParams(0, 1);
            for (int i = 0; i < ids.size(); i++) {

                // Load each collected schedule of the site by its id and time the call
                m_apiCallTimer = JmeterTimer.start("GetScheduleScenario");
                // Without the clear, clauses would pile up and each filter would carry the site
                // clause plus every earlier id clause.
                clauses.clear();
                clauses.add(c1);
                FilterClause c2 = ApiFilterParamBuilder.constructSingleValueClause("id",
                        ids.get(i), FilterClause.Operator.EQUALS);
                clauses.add(c2);
                sResponse = m_webClientApi.getSchedules(ApiFilterParamBuilder.constructFilter(clauses), params, null, 0);
                VizPortalPerfHelper.processSchedulesResponse(sResponse, m_apiCallTimer);
            }
        }
    }

    /**
     * Runs setup, the test and teardown with empty Arguments so the scenario can be executed
     * outside JMeter.
     */
    public static void main(String[] args) {
        MiscScenariosTest vv = new MiscScenariosTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
