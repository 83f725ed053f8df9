/*
 * Replays a site admin browsing content: list projects, explore all content types inside the first
 * project, list workbooks and datasources, search four content lists for one term, then narrow the
 * explore call by the first project's owner. Each API call gets its own timer in m_apiCallTimer,
 * and its response goes with that timer to VizPortalPerfHelper. The search also wraps its four
 * calls in m_scenarioTimer. setupTest must run before runTest because initialize builds the sort
 * list that the browse calls pass. runTest times the whole login-and-steps flow as one JMeter
 * sample and turns any exception into a failed result.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientContentApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ContentListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.Project;
import com.elverel.vizportal.test.webClientApi.viewmodels.ProjectListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * Tests common user scenarios for content exploration.
 */
public class ContentExplorationScenarioTest extends VizPortalPerfBaseTest {
    protected static Logger s_logger = Logger.getLogger(ContentExplorationScenarioTest.class);

    /**
     * A separate content API client used only for the explore and facet calls; the other list
     * calls go through the inherited m_webClientApi.
     */
    private WebClientContentApi m_webClientContentApi = WebClientContentApi.getNewInstance();
    /**
     * Spans all four search calls together; it is reassigned each time searchContent runs.
     */
    private JmeterTimer m_scenarioTimer = null;
    /**
     * Paging arguments 0 and 100 are shared by every browse call; the search builds its own 0 and
     * 6 instead.
     */
    private PagingParams m_pagingParams = new PagingParams(0, 100);
    /**
     * Stays null until initialize runs from setupTest; a call made earlier would pass null as its
     * sort list.
     */
    private List<SortOrderClause> m_sortOrderClauseList = null;
    /**
     * Fixed term that runSpecificSteps hands to searchContent on every run.
     */
    private static final String SEARCH_STR = "sales";

    // ********************************************************************************
    @Override
    public Arguments getDefaultParameters() {
        // No sampler parameters are declared: the site and user come from VizPortalTestConfig, not
        // from JMeter arguments.
        return new Arguments();
    }

    // ********************************************************************************
    @Override
    public void setupTest(JavaSamplerContext context) {
        // The base setup runs first, then this class builds its sort list.
        super.setupTest(context);
        initialize(context);
    }

    // ********************************************************************************
    private void initialize(JavaSamplerContext context) {
        // A single sort clause on the updatedAt field with its flag set to true; it is wrapped in
        // a mutable ArrayList that all browse calls share.
        SortOrderClause sortOrderClause = new SortOrderClause("updatedAt", true);
        m_sortOrderClauseList = new ArrayList<>(Arrays.asList(sortOrderClause));
    }
    
   // ********************************************************************************
    public SampleResult runTest(JavaSamplerContext context) {
        // Class.toString yields "class " followed by the fully qualified name, so this sample's
        // label differs from the getSimpleName value returned by getApiTestName.
        JmeterTimer testTimer = JmeterTimer.start(ContentExplorationScenarioTest.class.toString());
        // A fresh site admin is drawn on every run; the empty site name is passed unchanged to the
        // login and printed in both messages.
        User ld = VizPortalTestConfig.getNextSiteAdmin();
        try {
            // Covers login and all of runSpecificSteps, so the sample time includes every nested
            // API call.
            loginToVizPortalAndRunTest("", ld.getName(), ld.getPassword());
            String msg = String.format("Successfully finished ContentExplorationScenarioTest  SiteName: %s; userName: %s;",
                    "", ld.getName());
            return testTimer.stop(msg, true);
        } catch (Exception ex) {
            String msg = String.format("Failed ContentExplorationScenarioTest  SiteName: %s; userName: %s;",
                    "", ld.getName());
            s_logger.error(msg, ex);
            return testTimer.stop(msg, false);
        }
    }    

    // ********************************************************************************
    @Override
    protected String getApiTestName() { return ContentExplorationScenarioTest.class.getSimpleName(); }

    // ********************************************************************************
    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        
        // getProjects - top level
        // click on first project
        m_apiCallTimer = JmeterTimer.start("GetProjectApi");
        // Projects are listed with no filter; the first project's id and owner id feed the explore
        // call and the facet call later on.
        WebClientResponse<ProjectListViewModel> pResponse = m_webClientApi.getProjects(null, m_pagingParams,
                m_sortOrderClauseList, 0);
        VizPortalPerfHelper.processProjectsResponse(pResponse, m_apiCallTimer);
        // The helper has already handled the timer by this point; if no projects come back, get(0)
        // throws IndexOutOfBoundsException and runTest marks the run failed.
        String projectId = pResponse.viewModel.projects.get(0).id.toString();
        String ownerId = pResponse.viewModel.projects.get(0).ownerId.toString();

        // explore: click All filter
        List<String> types = Arrays.asList("workbook", "view", "datasource", "project");
        // A list-value clause on contentType naming all four types; the same clause object is
        // reused in the facet filter below.
        FilterClause typeClause = ApiFilterParamBuilder.constructListValueClause("contentType", types);
        FilterParams exploreFilter = ApiFilterParamBuilder.constructFilter(typeClause);

        m_apiCallTimer = JmeterTimer.start("ExploreContentApi");
        // Scoped to the first project's id, with the shared sort list and 100-item paging.
        WebClientResponse<ContentListViewModel> ecResponse = m_webClientContentApi.exploreContent(projectId,
                exploreFilter, m_sortOrderClauseList, m_pagingParams);
        VizPortalPerfHelper.processExploreContentResponse(ecResponse, m_apiCallTimer);

        // click on workbooks button
        m_apiCallTimer = JmeterTimer.start("GetWorkbook");
        WebClientResponse<WorkbookListViewModel> wResponse = m_webClientApi.getWorkbooks(null, m_pagingParams,
                m_sortOrderClauseList, 0);
        VizPortalPerfHelper.processWorkbooksResponse(wResponse, m_apiCallTimer);

        // click on datasources button
        m_apiCallTimer = JmeterTimer.start("GetDataSourceApi");
        // m_dsParams is inherited and is not built in this class.
        WebClientResponse<DatasourceListViewModel> dResponse = m_webClientApi.getDatasources(m_dsParams,
                m_pagingParams, m_sortOrderClauseList, 0);
        VizPortalPerfHelper.processDatasourcesResponse(dResponse, m_apiCallTimer);

        // Search
        searchContent(SEARCH_STR);

        // Select one of the facets
        FilterClause ownerClause = ApiFilterParamBuilder.constructSingleValueClause("ownerId", ownerId,
                FilterClause.Operator.EQUALS);
        // The facet filter joins the content-type clause with an owner-equality clause; it is
        // otherwise the same request as the explore call above.
        FilterParams facetFilter = ApiFilterParamBuilder.constructFilter(Arrays.asList(typeClause, ownerClause));

        m_apiCallTimer = JmeterTimer.start("FacetContentApi");
        WebClientResponse<ContentListViewModel> fResponse = m_webClientContentApi.exploreContent(projectId,
                facetFilter, m_sortOrderClauseList, m_pagingParams);
        VizPortalPerfHelper.processFacetContentResponse(fResponse, m_apiCallTimer);
    }

    // ********************************************************************************
    private void searchContent(String searchStr) throws Exception {

        // Started before the filter is built, so its span includes building the filter as well as
        // the four calls.
        m_scenarioTimer = JmeterTimer.start("SearchContentApi");

        // The single-value clause carries only the search string and the MATCHES operator, with no
        // field name.
        FilterParams searchFilter = ApiFilterParamBuilder.constructFilter(
                ApiFilterParamBuilder.constructSingleValueClause(searchStr, FilterClause.Operator.MATCHES));

        // Each of the four search lists asks for the window 0 and 6, narrower than the browse
        // window.
        PagingParams searchPagingParams = new PagingParams(0, 6);
        try {
            // The labels here reuse the browse labels (GetDataSourceApi, GetWorkbook,
            // GetProjectApi), so search and browse samples share names; GetView appears only here.
            m_apiCallTimer = JmeterTimer.start("GetDataSourceApi");
            WebClientResponse<DatasourceListViewModel> dsResponse = m_webClientApi.getDatasources(searchFilter,
                    searchPagingParams, null, 0);
            VizPortalPerfHelper.processDatasourcesResponse(dsResponse, m_apiCallTimer);

            m_apiCallTimer = JmeterTimer.start("GetWorkbook");
            WebClientResponse<WorkbookListViewModel> wbResponse = m_webClientApi.getWorkbooks(searchFilter,
                    searchPagingParams, null, 0);
            VizPortalPerfHelper.processWorkbooksResponse(wbResponse, m_apiCallTimer);

            m_apiCallTimer = JmeterTimer.start("GetProjectApi");
            WebClientResponse<ProjectListViewModel> projResponse = m_webClientApi.getProjects(searchFilter,
                    searchPagingParams, null, 0);
            VizPortalPerfHelper.processProjectsResponse(projResponse, m_apiCallTimer);

            m_apiCallTimer = JmeterTimer.start("GetView");
            WebClientResponse<ViewListViewModel> viewsResponse = m_webClientApi.getViews(searchFilter,
                    searchPagingParams, null, 0);
            VizPortalPerfHelper.processViewsResponse(viewsResponse, m_apiCallTimer);

        } catch (Exception e) {
            // Any failure among the four calls stops the scenario timer as failed. The new
            // exception carries only its message and not the original cause.
            m_scenarioTimer.stop("SearchContent returned errors", false);
            throw new Exception("SearchContent failed");
        }
        // Reached only if all four calls returned without throwing.
        m_scenarioTimer.stop("SearchContent successful", true);
    }    

    // ********************************************************************************
    /* 
     * For single jmeter test execution from command line
     */
    public static void main(String[] args) {
        // Runs the scenario once outside JMeter with empty arguments. VizPortalScenarioSetup runs
        // first, then the normal setup, run and teardown sequence; the returned SampleResult is
        // ignored.
        ContentExplorationScenarioTest test = new ContentExplorationScenarioTest();

        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);

        VizPortalScenarioSetup setupTest = new VizPortalScenarioSetup();
        setupTest.runTest(context);

        test.setupTest(context);
        test.runTest(context);
        test.teardownTest(context);
    }
}
