/*
 * Drives a JMeter Java sampler that signs one configured user into the portal and replays a data
 * source browsing scenario against the web client API. runTest wraps the whole run in one timer
 * and turns any exception into a failed sample. runSpecificSteps, the overridden step hook, pages
 * through data source lists ten times and keeps one id from each page, then opens each kept data
 * source. The m_scenarioTimer field and the inherited m_apiCallTimer are reassigned before each
 * step, and each timer is started before the response helper that receives it.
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
import com.elverel.vizportal.test.webClientApi.viewmodels.TaskListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.ArrayList;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class DataSourceScenarioTest extends VizPortalPerfBaseTest {
    protected static Logger s_logger = Logger.getLogger(DataSourceScenarioTest.class);
    /**
     * Holds only the most recently started scenario-level timer, because every step reassigns it.
     */
    private JmeterTimer m_scenarioTimer = null;
    
    @Override
    public SampleResult runTest(JavaSamplerContext context) {
        // One timer spans login plus all steps, and both exits stop it; the SampleResult it
        // returns is what JMeter records for this run.
        JmeterTimer testTimer = JmeterTimer.start(DataSourceScenarioTest.class.toString());

        String siteName = "";
        // The login user is fetched from VizPortalTestConfig on each run rather than fixed.
        User ld = VizPortalTestConfig.getNextUser();
        try {
            loginToVizPortalAndRunTest(siteName, ld.getName(), ld.getPassword());

            String msg = String.format(
                        "Successfully finished DataSourceScenarioTest  SiteName: %s; userName: %s;",
                        siteName,
                        ld.getName());
            return testTimer.stop(msg, true);
        } catch (Exception ex) {
            String msg = String.format(
                    "Failed DataSourceScenarioTest  SiteName: %s; userName: %s; exception: %s",
                    siteName,
                    ld.getName(),
                    ex.toString());
            s_logger.error(msg, ex);
            return testTimer.stop(msg, false);
        }
    }
    


    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        ArrayList<String> dsIDs = new ArrayList<String>();
        PagingParams params = new PagingParams(0,0);
        WebClientResponse<DatasourceListViewModel> dsResponse = null;
        // This first list call with m_pagingParams0 is used only to read totalCount; when that is
        // zero, no further requests are sent.
        dsResponse = m_webClientApi.getDatasources(m_dsParams, m_pagingParams0, null, 0);
        int totalDataSources = dsResponse.viewModel.totalCount;

        if (totalDataSources > 0) {
            // There are ten iterations, and each one records one id, so dsIDs ends with ten
            // entries when every page is non-empty; the ids are not de-duplicated.
            for (int i = 0; i < 10; i++) {
                m_scenarioTimer = JmeterTimer.start("LoadDataSourcePageScenario");

                getContentCounts();

                // 1. Get 30 data sources
                dsResponse = m_webClientApi.getDatasources(m_dsParams, m_pagingParams30, null, 0);
                VizPortalPerfHelper.processDatasourcesResponse(dsResponse, m_scenarioTimer);
                
                m_scenarioTimer = JmeterTimer.start("GetDataSources30");
                // This iteration's page is derived from the loop index, a page size of 30 and the
                // total count read above.
                params = VizPortalPerfHelper.getNextPageParams(i, 30, totalDataSources);

                dsResponse = m_webClientApi.getDatasources(m_dsParams, params, null, 0);
                VizPortalPerfHelper.processDatasourcesResponse(dsResponse, m_scenarioTimer);
                // Picks the middle element of the returned page: 30 items give index 15 and 7
                // items give index 3; an empty page makes get(0) throw IndexOutOfBoundsException.
                int randomIndex = (dsResponse.viewModel.datasources.size()) / 2;
                dsIDs.add(dsResponse.viewModel.datasources.get(randomIndex).id.toString());
            }
            
            // Each kept id gets three measured steps in order: the single data source call, its
            // actions call, and then the click-through scenario.
            for (String id : dsIDs) {
                m_apiCallTimer = JmeterTimer.start("GetDataSourceApi");
                WebClientResponse singleDsResponse = m_webClientApi.getDataSource(id, false, 0);
                VizPortalPerfHelper.processGetDataSourceResponse(singleDsResponse, m_apiCallTimer);
                
                m_apiCallTimer = JmeterTimer.start("GetDataSoruceActionApi");
                WebClientResponse dsActionResponse = m_webClientApi.getDataSourceActions(id, false, 0);
                VizPortalPerfHelper.processGetDataSourceActionsResponse(dsActionResponse, m_apiCallTimer);
                
                openSingleDataSource(id);
            }
        }
        
        
    }
    
    private void openSingleDataSource(String id) throws Exception {
        try{
            // The scenario timer covers every call below; the catch stops it as failed and
            // rethrows, so the caller's run fails too.
            m_scenarioTimer = JmeterTimer.start("ClickAndLoadDataSoruceScenario");

            // c1 uses HAS for the workbook queries and c2 uses EQUALS for the extract task query,
            // and both filter on the same datasourceId.
            FilterClause c1 = ApiFilterParamBuilder.constructSingleValueClause("datasourceId", id.toString(), FilterClause.Operator.HAS);
            FilterClause c2 = ApiFilterParamBuilder.constructSingleValueClause("datasourceId", id.toString(), FilterClause.Operator.EQUALS);
            
            m_apiCallTimer = JmeterTimer.start("GetWorkbooks0");
            WebClientResponse<WorkbookListViewModel> wbResponse = m_webClientApi.getWorkbooks(
                    ApiFilterParamBuilder.constructFilter(c1),m_pagingParams0, null, 0);
            VizPortalPerfHelper.processWorkbooksResponse(wbResponse, m_apiCallTimer);
            
            wbResponse = m_webClientApi.getWorkbooks(
                    ApiFilterParamBuilder.constructFilter(c1),m_pagingParams30, null, 0);
    
            m_apiCallTimer = JmeterTimer.start("GetExtractTasksApi");
            WebClientResponse<TaskListViewModel> tResponse = m_webClientApi.getExtractTasks(
                    ApiFilterParamBuilder.constructFilter(c2), m_pagingParams0, null, 0);
            VizPortalPerfHelper.processExtractTasksResponse(tResponse, m_apiCallTimer);
    
            m_scenarioTimer.stop("ClickAndLoadDataSoruceScenario success", true);
        } catch (Exception ex) {
            m_scenarioTimer.stop("ClickAndLoadDataSoruceScenario failed", false);
            throw ex;
        }
    }
    

    @Override
    protected String getApiTestName() {
        return "DataSourceScenarioTest";
    }

    /**
     * Runs one setup, test and teardown cycle outside JMeter, using an empty Arguments set.
     */
    public static void main(String[] args) {
        DataSourceScenarioTest vv = new DataSourceScenarioTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }

}
