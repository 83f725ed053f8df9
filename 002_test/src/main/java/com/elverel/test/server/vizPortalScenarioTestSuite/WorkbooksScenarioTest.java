/*
 * Drives one virtual user through a workbook browsing scenario against the VizPortal web client
 * API, timing each call and each composite scenario with JmeterTimer. runTest takes the next user
 * from VizPortalTestConfig, logs in with an empty site name and reports one overall pass or fail
 * sample. The overridden runSpecificSteps pages through the workbook list ten times, collects the
 * middle workbook of each page, then fetches and opens each collected workbook. The
 * m_scenarioTimer and m_apiCallTimer fields are reused for every timed step, so each step starts
 * its timer just before the call that reports to it.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SingleWorkbookViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.ArrayList;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class WorkbooksScenarioTest extends VizPortalPerfBaseTest {
    protected static Logger s_logger = Logger.getLogger(WorkbooksScenarioTest.class);

    private JmeterTimer m_scenarioTimer = null;

    @Override
    public SampleResult runTest(JavaSamplerContext context) {
        JmeterTimer testTimer = JmeterTimer.start(WorkbooksScenarioTest.class.toString());

        User ld = VizPortalTestConfig.getNextUser();

        // Any exception from login or the scenario steps, such as an index error from an empty
        // workbook page, is caught here and reported as one failed sample for the whole run, with
        // the user name in the message.
        try {
            loginToVizPortalAndRunTest("", ld.getName(), ld.getPassword());
            String msg = String.format("Successfully finished WorkbooksScenarioTest " +
                            " SiteName: %s; userName: %s;",
                    "", ld.getName());
            return testTimer.stop(msg, true);
        }
        catch (Exception ex) {
            String msg = String.format("Failed WorkbooksScenarioTest " +
                            " SiteName: %s; userName: %s; exception:%s",
                    "", ld.getName(), ex.getMessage());
            s_logger.error(msg, ex);
            return testTimer.stop(msg, false);
        }
    }

    @Override
    protected String getApiTestName() {
        return "WorkbooksScenarioTest";
    }

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        ArrayList<String> workbookIDs = new ArrayList<>();
        PagingParams params = new PagingParams(0,0);
        WebClientResponse<WorkbookListViewModel> wResponse = null;

        //fetch the total workbook count
        wResponse = m_webClientApi.getWorkbooks(null, m_pagingParams0, null, 0);
        // The total count is passed to getNextPageParams in the loop below, together with the
        // iteration index and the page size of 30.
        int totalWBs = wResponse.viewModel.totalCount;

        for(int i = 0; i< 10; i++) { //get workbooks and pick the middle workbook of each 30 wb page.
            // Each iteration first times a full page load (content counts plus the
            // m_pagingParams30 workbook fetch) as one scenario sample, then separately times the
            // fetch of a page chosen from the iteration index and the total.
            m_scenarioTimer = JmeterTimer.start("LoadWorkbooksPageScenario");
            this.getContentCounts();
            wResponse = m_webClientApi.getWorkbooks(null, this.m_pagingParams30, null, 0);
            VizPortalPerfHelper.processWorkbooksResponse(wResponse, m_scenarioTimer);

            params = VizPortalPerfHelper.getNextPageParams(i,30,totalWBs);
            m_apiCallTimer = JmeterTimer.start("GetWorkbooks30");
            wResponse = m_webClientApi.getWorkbooks(null, params, null, 0);
            VizPortalPerfHelper.processWorkbooksResponse(wResponse, m_apiCallTimer);
            // Picks the middle entry by integer division: a page of 30 gives index 15, a page of 1
            // gives 0, and an empty page makes get(0) throw, which aborts the run.
            int randomWBindex = wResponse.viewModel.workbooks.size()/2;
            workbookIDs.add(((Workbook) wResponse.viewModel.workbooks.get(randomWBindex)).id.toString());
        }

        // Opens the collected workbooks in order, ten in a run where every page above returned at
        // least one workbook; the single-workbook fetch is timed apart from the open scenario.
        for(int i = 0; i < workbookIDs.size(); i++)
        {
            m_apiCallTimer = JmeterTimer.start("GetWorkbook");
            WebClientResponse<SingleWorkbookViewModel> getWbResponse = m_webClientApi.getWorkbook(workbookIDs.get(i), 0);
            VizPortalPerfHelper.processGetWorkbookResponse(getWbResponse, m_apiCallTimer);

            openSingleWorkbook(workbookIDs.get(i)); //open workbook
        }
    }

    /**
     * Times the opening of one workbook as a scenario made of three calls, each filtered to the
     * given workbook id: views with m_pagingParams0, views with m_pagingParams30, and data sources
     * with m_pagingParams0.
     */
    private void openSingleWorkbook(String id) throws Exception {
        try {
            m_scenarioTimer = JmeterTimer.start("ClickAndLoadWorkbookScenario");
            FilterClause c1 = ApiFilterParamBuilder.constructSingleValueClause("workbookId", id, FilterClause.Operator.EQUALS);

            m_apiCallTimer = JmeterTimer.start("GetViews0InOpenWorkbook");
            WebClientResponse<ViewListViewModel> viewsResponse = m_webClientApi.getViews(ApiFilterParamBuilder.constructFilter(c1), this.m_pagingParams0, null, 0);
            VizPortalPerfHelper.processViewsResponse(viewsResponse, m_apiCallTimer);

            m_apiCallTimer = JmeterTimer.start("GetViews30InOpenWorkbook");
            viewsResponse = m_webClientApi.getViews(ApiFilterParamBuilder.constructFilter(c1), this.m_pagingParams30, null, 0);
            VizPortalPerfHelper.processViewsResponse(viewsResponse, m_apiCallTimer);

            m_apiCallTimer = JmeterTimer.start("GetDataSources0");
            WebClientResponse<DatasourceListViewModel> dsResponse = m_webClientApi.getDatasources(ApiFilterParamBuilder.constructFilter(c1), m_pagingParams0, null,0);
            VizPortalPerfHelper.processDatasourcesResponse(dsResponse, m_apiCallTimer);

            m_scenarioTimer.stop("ClickAndLoadWorkbookScenario success", true);
        } catch (Exception ex){
            m_scenarioTimer.stop("ClickAndLoadWorkbookScenario failed", false);
            throw ex;
        }
    }

    public static void main(String [] args) {
        // Runs the sampler lifecycle outside JMeter with empty arguments, calling setupTest,
        // runTest and teardownTest in that order.
        WorkbooksScenarioTest vv = new WorkbooksScenarioTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
