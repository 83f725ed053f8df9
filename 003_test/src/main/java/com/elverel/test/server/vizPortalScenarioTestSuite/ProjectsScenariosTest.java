/*
 * A JMeter Java sampler that logs in as the next configured user and times two project-centred
 * browsing scenarios on the default site. In the first, it loads the content counts and the first
 * projects page ten times, each under a fresh scenario timer. In the second, it picks one project
 * id from each of ten pages of 30 projects. For every picked project it then times the project
 * fetch, its actions, and the workbook, view and data-source listings filtered by that project.
 * Per-call timings use the inherited m_apiCallTimer field, and each whole scenario uses
 * m_scenarioTimer.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.Project;
import com.elverel.vizportal.test.webClientApi.viewmodels.ProjectListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.ArrayList;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class ProjectsScenariosTest extends VizPortalPerfBaseTest {
    protected static Logger s_logger = Logger.getLogger(ProjectsScenariosTest.class);

    private JmeterTimer m_scenarioTimer = null;

    @Override
    public SampleResult runTest(JavaSamplerContext context) {

        final JmeterTimer testTimer = JmeterTimer.start(ProjectsScenariosTest.class.toString());

        // Each run takes the next user from the configuration, so repeated samples can spread over
        // several accounts.
        final User user = VizPortalTestConfig.getNextUser();

        try {
            loginToVizPortalAndRunTest("", // default site
                    user.getName(), user.getPassword());

            final String msg = String.format("Successfully finished ProjectsScenariosTest  SiteName: %s; userName: %s;",
                    "", user.getName());

            return testTimer.stop(msg, true);
        } catch (final Exception ex) {
            final String msg = String.format("Failed ProjectsScenariosTest  SiteName: %s; userName: %s;",
                    "", user.getName());

            s_logger.error(msg, ex);

            return testTimer.stop(msg, false);
        }
    }

    @Override
    protected String getApiTestName() {
        return "ProjectsScenariosTest";
    }

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {

        ArrayList<String> projectIDs = new ArrayList<String>();
        PagingParams params = new PagingParams(0, 0);

        WebClientResponse<ProjectListViewModel> pResponse = null;
        // Scenario 1: Load the projects page 10 times with pp=30
        for (int i = 0; i < 10; i++) {
            // A fresh scenario timer for each repetition covers the inherited getContentCounts
            // call as well as the projects page load.
            m_scenarioTimer = JmeterTimer.start("LoadProjectsPageScenario");
            getContentCounts();
            // get the projects page
            pResponse = m_webClientApi.getProjects(null, m_pagingParams30, null, 0);
            // The scenario timer itself, not a per-call timer, is passed to the helper, so each
            // repetition is measured as one unit.
            VizPortalPerfHelper.processProjectsResponse(pResponse, m_scenarioTimer);
        }

        // Scenario 2: Page through the projects (pp=30), then query the W/V/DS pages, parameterizing
        // the queries based on the project of interest
        pResponse = m_webClientApi.getProjects(null, m_pagingParams0, null, 0);
        // Only totalCount is read from this response; it bounds the paging of the next loop.
        int totalProjects = pResponse.viewModel.totalCount;

        for (int i = 0; i < 10; i++) {
            // The helper computes the window for page i with 30 projects per page, bounded by
            // totalProjects.
            params = VizPortalPerfHelper.getNextPageParams(i, 30, totalProjects);

            m_apiCallTimer = JmeterTimer.start("GetProjects30");
            pResponse = m_webClientApi.getProjects(null, params, null, 0);
            VizPortalPerfHelper.processProjectsResponse(pResponse, m_apiCallTimer);

            // Despite the name, the index is always the middle of the page: a full page of 30
            // gives 15. An empty page makes get(0) throw, failing the sample.
            int randomIndex = pResponse.viewModel.projects.size() / 2;
            projectIDs.add(pResponse.viewModel.projects.get(randomIndex).id.toString());
        }

        for (int i = 0; i < projectIDs.size(); i++) {

            // Load each selected project with its workbooks, views and data sources, timing the operation
            m_scenarioTimer = JmeterTimer.start("ClickAndLoadProjectScenario");

            m_apiCallTimer = JmeterTimer.start("GetProjectApi");
            // The project response is discarded; only the call's duration is recorded, and the
            // same holds for the actions call.
            m_webClientApi.getProject(projectIDs.get(i), 0);
            m_apiCallTimer.stop("GetProjectApi Success", true);

            m_apiCallTimer = JmeterTimer.start("GetProjectActionsApi");
            m_webClientApi.getProjectActions(projectIDs.get(i), 0);
            m_apiCallTimer.stop("getProjectActionsApi Success", true);

            FilterClause projFilterClause = ApiFilterParamBuilder.constructSingleValueClause("projectId", projectIDs.get(i),
                    FilterClause.Operator.EQUALS);
            // One projectId filter is built per project and shared by the workbook, view and
            // data-source listings.
            FilterParams filter = ApiFilterParamBuilder.constructFilter(projFilterClause);

            m_apiCallTimer = JmeterTimer.start("GetWorkbooks0");
            WebClientResponse<WorkbookListViewModel> wbResponse = m_webClientApi.getWorkbooks(filter, m_pagingParams0, null, 0);
            VizPortalPerfHelper.processWorkbooksResponse(wbResponse, m_apiCallTimer);

            // Workbooks are listed twice with the same filter, first with m_pagingParams0 and then
            // with m_pagingParams30, under separate timer labels.
            m_apiCallTimer = JmeterTimer.start("GetWorkbooks30");
            wbResponse = m_webClientApi.getWorkbooks(filter, m_pagingParams30, null, 0);
            VizPortalPerfHelper.processWorkbooksResponse(wbResponse, m_apiCallTimer);

            m_apiCallTimer = JmeterTimer.start("GetViews0");
            WebClientResponse<ViewListViewModel> viewsResponse = m_webClientApi.getViews(filter, m_pagingParams0, null, 0);
            VizPortalPerfHelper.processViewsResponse(viewsResponse, m_apiCallTimer);

            m_apiCallTimer = JmeterTimer.start("GetDataSources0");
            WebClientResponse<DatasourceListViewModel> dResponse = m_webClientApi.getDatasources(filter, m_pagingParams0, null, 0);
            VizPortalPerfHelper.processDatasourcesResponse(dResponse, m_apiCallTimer);

            // This scenario timer is stopped here explicitly. It spans all six calls for the
            // project.
            m_scenarioTimer.stop("GetProjectScenario Success", true);
        }
    }

    /**
     * Runs setup, the test and teardown with empty Arguments so the scenario can be executed
     * outside JMeter.
     */
    public static void main(String[] args) {
        ProjectsScenariosTest vv = new ProjectsScenariosTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
