package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.perfLib.AbstractPerfTest;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.WebClientUserApi;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ProjectListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SessionViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public abstract class VizPortalPerfBaseTest extends AbstractPerfTest {

    /**
     * Logger.
     */
    private static Logger s_logger = Logger.getLogger(VizPortalPerfBaseTest.class);

    /**
     * Flag to track if user logged in initially.
     */
    private boolean m_loggedin = false;

    /**
     * Jmeter login timer.
     */
    protected JmeterTimer m_loginTimer = null;

    /**
     * Jmeter signin timer
     */
    protected JmeterTimer m_signInTimer = null;

    /**
     * Jmeter api call timer
     */
    protected JmeterTimer m_apiCallTimer = null;

    /**
     * Paging with a size of 0 is what the content-count calls use; the 30-item paging is used for
     * the project listing after login.
     */
    protected PagingParams m_pagingParams0 = new PagingParams(0, 0);
    protected PagingParams m_pagingParams30 = new PagingParams(0, 30);
    /**
     * Only published datasources (isPublished equals "true") are counted.
     */
    protected FilterParams m_dsParams = ApiFilterParamBuilder.constructFilter(ApiFilterParamBuilder
                .constructSingleValueClause("isPublished", "true", FilterClause.Operator.EQUALS));
    protected WebClientApi m_webClientApi = WebClientApi.getNewInstance();
    protected WebClientUserApi m_webClientUGApi = WebClientUserApi.getNewInstance();
    protected final int m_maxCalls = 10;
    protected final int m_maxContentItemsPerCall = 30;
    protected ArrayList<SortOrderClause> m_clauses = new ArrayList<SortOrderClause>();

    static final String LOGIN_FAILED = "LogIn failed";
    static final String LOGIN_SUCCESS = "LogIn success";

    /**
     * Login to VizPortal(if not logged in already) and then run the test scenario steps.
     *
     * @param siteName Site to which the user needs to signin.
     * @param userName Username for signin.
     * @param password Password for signin.
     */
    protected void loginToVizPortalAndRunTest(String siteName, String userName, String password) throws Exception {
        // The login step is skipped on repeat calls once an earlier login fully succeeded, so
        // runSpecificSteps may run many times per login.
        loginToVizPortalIfNecessary(siteName, userName, password);
        runSpecificSteps(siteName, userName);
    }

    /**
     * Gets the counts of datasources, workbooks, projects and views.
     */
    protected void getContentCounts() throws Exception {
        // Each call reassigns the shared m_apiCallTimer; the helper receives the timer, so results
        // are recorded under the names GetDataSources0, GetWorkbooks0, GetProjects0 and GetViews0.
        m_apiCallTimer = JmeterTimer.start("GetDataSources0");
        WebClientResponse<DatasourceListViewModel> dsResponse = m_webClientApi.getDatasources(m_dsParams,
                m_pagingParams0, null, 0);
        VizPortalPerfHelper.processDatasourcesResponse(dsResponse, m_apiCallTimer);

        m_apiCallTimer = JmeterTimer.start("GetWorkbooks0");
        WebClientResponse<WorkbookListViewModel> wbResponse = m_webClientApi.getWorkbooks(null, m_pagingParams0, null, 0);
        VizPortalPerfHelper.processWorkbooksResponse(wbResponse, m_apiCallTimer);

        m_apiCallTimer = JmeterTimer.start("GetProjects0");
        WebClientResponse<ProjectListViewModel> projResponse = m_webClientApi.getProjects(null, m_pagingParams0, null, 0);
        VizPortalPerfHelper.processProjectsResponse(projResponse, m_apiCallTimer);

        m_apiCallTimer = JmeterTimer.start("GetViews0");
        WebClientResponse<ViewListViewModel> viewsResponse = m_webClientApi.getViews(null, m_pagingParams0, null, 0);
        VizPortalPerfHelper.processViewsResponse(viewsResponse, m_apiCallTimer);
    }

    /**
     * This method is to be used in the derived classes to have more operations in addition to basic logging in and content
     * counting operations. If override is not done, then this simply returns.
     */
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
    }

    /**
     * Only declared here; nothing shown in this class calls it.
     */
    protected abstract String getApiTestName();

    private void loginToVizPortalIfNecessary(String siteName, String userName, String password) throws Exception {
        if (m_loggedin == false) {
            s_logger.info(String.format("Logging in the user for first time. user:%s site:%s", userName, siteName));
            loginToWebApi(siteName, userName, password);
            mimicLoginOperations();
        }
    }

    /**
     * Logs into VizPortal via WebClient api
     */
    private void loginToWebApi(String siteName, String userName, String password) throws Exception {
        // Two nested timers: the sign-in timer covers only the signIn request, while the login
        // timer stays running through the content calls and is stopped in mimicLoginOperations.
        m_loginTimer = JmeterTimer.start("VizPortal user Login");
        m_signInTimer = JmeterTimer.start("VizPortalSignInApi");

        WebClientResponse<SessionViewModel> response;
        // The site named "Default" (any letter case) is signed into with an empty site name; every
        // other site name is passed as given.
        if (siteName.equalsIgnoreCase("Default")) {
            response = m_webClientApi.signIn(userName, password, "");
        } else {
            response = m_webClientApi.signIn(userName, password, siteName);
        }

        // Any status other than 200 counts as failure. Both timers are stopped here because
        // mimicLoginOperations, which would otherwise stop the login timer, never runs.
        if (response.responseCode != 200) {
            m_signInTimer.stop(LOGIN_FAILED, false);
            m_loginTimer.stop(LOGIN_FAILED, false);
            throw new Exception(LOGIN_FAILED);
        }
        m_signInTimer.stop(LOGIN_SUCCESS, true);
    }

    /**
     * Set of operations that a user has to perform for logging in to vizportal like getting content counts and projects.
     */
    private void mimicLoginOperations() throws Exception {
        // Any exception from the count calls or the project listing is caught here so the login
        // timer is always stopped as failed before rethrowing.
        try {
            getContentCounts();

            // get the projects
            m_apiCallTimer = JmeterTimer.start("GetProjects30");

            WebClientResponse<ProjectListViewModel> projResponse = m_webClientApi.getProjects(null, m_pagingParams30, null, 0);
            VizPortalPerfHelper.processProjectsResponse(projResponse, m_apiCallTimer);
        } catch (Exception ex) {
            m_loginTimer.stop(LOGIN_FAILED, false);
            s_logger.error("One of the login operations failed - " + ex.getMessage());
            throw new Exception(LOGIN_FAILED);
        }

        m_loginTimer.stop(LOGIN_SUCCESS, true);

        // Set only after sign-in and every follow-up call have succeeded, so any failure leaves
        // the flag false and the next run repeats the whole login sequence.
        m_loggedin = true;
    }
}
