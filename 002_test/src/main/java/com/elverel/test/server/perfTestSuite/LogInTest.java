/*
 * Simulates a mobile client sign-in as one JMeter sample. It takes the next user from the pool and
 * signs in through the web client API. A user with several sites gets a site listing, a second
 * sign-in and a switch to the Default site. It then replays the calls a client makes after login.
 * The timers and m_multisite are shared fields: loginToWebApi starts m_loginTimer and sets
 * m_multisite, runTest reads m_multisite, and mimicLoginOperations stops m_loginTimer, so these
 * calls must run in that order. Any exception ends the sample as failed.
 */
package com.elverel.test.server.perfTestSuite;

import com.jayway.jsonpath.JsonPath;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfBaseTest;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.FavoriteListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SessionViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.View;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;
import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * Mobile Client LogIn Test
 */
public class LogInTest extends VizPortalPerfBaseTest {

    private static ServerStateManager s_stateMgr = new ServerStateManager();
    private static MobileClientApi s_mobileClientApi = MobileClientApi.getSingletonInstance();
    /**
     * Set to true after a single-site sign-in, after the site switch and after the post-login
     * calls; this class never resets it to false.
     */
    private boolean m_loggedin = false;
    private boolean m_multisite = false;
    private int m_thumbnailsDownloaded = 0;
    private static Logger s_logger = Logger.getLogger(VizPortalPerfBaseTest.class);

    /**
     * Kept as fields so that loginToWebApi can start the overall login timer and
     * mimicLoginOperations can stop it.
     */
    protected JmeterTimer m_loginTimer = null;
    protected JmeterTimer m_signInTimer = null;
    protected JmeterTimer m_apiCallTimer = null;

    /**
     * Each test instance gets its own client from getNewInstance rather than a shared one.
     */
    protected WebClientApi m_webClientApi = WebClientApi.getNewInstance();
    protected PagingParams m_pagingParams0 = new PagingParams(0, 0);
    /**
     * m_pagingParams100 is used for the views and workbooks queries and m_pagingParams1000 for
     * favorites.
     */
    protected PagingParams m_pagingParams100 = new PagingParams(0, 100);
    protected PagingParams m_pagingParams1000 = new PagingParams(0, 1000);
    /**
     * Filter on isFavorite equal to true, applied to the views and workbooks queries in
     * mimicLoginOperations.
     */
    protected FilterParams m_mobileParams = ApiFilterParamBuilder.constructFilter(
            ApiFilterParamBuilder.constructSingleValueClause("isFavorite", "true",
                    FilterClause.Operator.EQUALS));

    static final String LOGIN_FAILED = "LogIn failed";
    static final String LOGIN_SUCCESS = "LogIn success";
    /**
     * JMeter test entry point supplied from base class
    */

    @Override
    public SampleResult runTest(JavaSamplerContext context) {
        // Cleared first so that the sign-in starts without cookies left by an earlier sample.
        TabHttpRequest.clearCookieStore();
        // Get the user to log as
        User user = VizPortalTestConfig.getNextUser();

        JmeterTimer testTimer = JmeterTimer.start("Mobile LogIn Test");
        try {
            JmeterTimer logInTimer = JmeterTimer.start("LogIn requests");

            s_logger.debug(String.format("Logged in User: %s,%s,%s", "", 
                user.getName(),user.getPassword()));
                
            // An empty site name takes the else branch in loginToWebApi, which passes the same
            // empty site that the Default branch passes.
            loginToWebApi("", user.getName(), user.getPassword());

            if (m_multisite) { 
                // user belongs to several sites: list the sites, log in again and switch to the default site
                SortOrderClause sortOrderClause = new SortOrderClause();
                sortOrderClause.ascending = true;
                sortOrderClause.field = "name";
                // Sites are sorted by name, ascending; the result of the listing is not read.
                List<SortOrderClause> sortOrderClauseList= new ArrayList<SortOrderClause>(Arrays.asList(sortOrderClause));
                m_webClientApi.getSiteNames(null, null, sortOrderClauseList, null);
                // The second sign-in also sets m_multisite again from its response.
                loginToWebApi("", user.getName(), user.getPassword());
                m_webClientApi.switchSite("Default");
                m_loggedin = true;
            }

            // Must follow the sign-in, because it stops the m_loginTimer that loginToWebApi
            // started.
            mimicLoginOperations();
            logInTimer.stop("Finished LogIn requests", true);
            return testTimer.stop(String.format("Successfully finished Mobile LogIn Test."), true);

        } catch (Exception ex) {
           String msg = String.format("Failed to finish Mobile LogIn Test. Exception: %s",ex.toString());
           return testTimer.stop(msg, false);
        }
    }
    
    @Override
    protected String getApiTestName() {
        // Uses the runtime class name, so a subclass reports under its own name.
        return this.getClass().getSimpleName();
    }
   
     /**
      * Starts the overall login timer and the sign-in timer, signs in, and reads numberOfSites
      * from the JSON. A count of 3 sets m_multisite to true and leaves m_loggedin unchanged, while
      * a count of 1 clears m_multisite and sets m_loggedin. A response code other than 200 stops
      * both timers as failed and throws. On success only the sign-in timer stops, so the login
      * timer keeps running until mimicLoginOperations stops it.
      */
     public void loginToWebApi(String siteName, String userName, String password) throws Exception {

        m_loginTimer = JmeterTimer.start("VizPortal user Login");
        m_signInTimer = JmeterTimer.start("VizPortalSignInApi");
        WebClientResponse<SessionViewModel> response;
        // "Default" in any letter case maps to an empty site name; any other name is passed
        // through as given.
        if (siteName.equalsIgnoreCase("Default")) {
            response = m_webClientApi.signIn(userName,password,"",true);
            } 
        else {
            response = m_webClientApi.signIn(userName,password,siteName,true);   
            }
        response.json.contains(StringConstants.numberOfSites);
        // If the path is absent JsonPath throws, and runTest records that as a failed sample.
        Integer numberOfSites = JsonPath.read(response.json,
                    "$.result.user.numberOfSites");
        if (numberOfSites>1) {
            m_multisite=true;}
        else {
            m_multisite=false;
            m_loggedin=true;
        }
        // The response code is checked only after the JSON has been parsed.
        if (response.responseCode != 200) {
            m_signInTimer.stop(LOGIN_FAILED, false);
            m_loginTimer.stop(LOGIN_FAILED, false);
            throw new Exception(LOGIN_FAILED);
        }

        m_signInTimer.stop(LOGIN_SUCCESS, true);
     }

     /**
      * Sends the views, workbooks and favorites requests in turn, each timed by a fresh
      * m_apiCallTimer that is handed to the helper, then fetches sheet images for the first
      * favorite views. Any failure stops m_loginTimer as failed and throws a new Exception with
      * the literal message "LOGIN_FAILED". On success m_loginTimer stops as passed.
      */
     private void mimicLoginOperations() throws Exception{
        try {
            m_apiCallTimer = JmeterTimer.start("GetViews method");
            WebClientResponse<ViewListViewModel> viewsResponse = 
                m_webClientApi.getViews(m_mobileParams,m_pagingParams100, null,0);
            VizPortalPerfHelper.processViewsResponse(viewsResponse, m_apiCallTimer);
            
            m_apiCallTimer = JmeterTimer.start("GetWorkbooks method");
            WebClientResponse<WorkbookListViewModel> wbResponse =
                m_webClientApi.getWorkbooks(m_mobileParams, m_pagingParams100, null,0);
            VizPortalPerfHelper.processWorkbooksResponse(wbResponse, m_apiCallTimer);
            
            m_apiCallTimer = JmeterTimer.start("GetFavorites Method");
            WebClientResponse<FavoriteListViewModel> projResponse =
                m_webClientApi.getFavorites(null, m_pagingParams1000, null,0);
            VizPortalPerfHelper.processFavoritesResponse(projResponse, m_apiCallTimer);
            m_thumbnailsDownloaded=0;
                Viz sheetImageViz;
                // The view list may be null; with 5 views only indices 0 and 1 are fetched, and
                // with a single view only index 0.
                if ((viewsResponse.viewModel).views != null) {
                    // Download sheet images for at most the first 2 views
                    for (int i = 0; i < 2 && i < (viewsResponse.viewModel).views.size(); i++) {
                        View v = (viewsResponse.viewModel).views.get(i);
                        // Each Viz is built from the view's workbook name, name and id and the
                        // configured host URI.
                        sheetImageViz = new Viz(v.workbookName, v.name,
                                ServerTestConfig.getInstance().getHostUri(), v.id);
                        sheetImageViz.getSheetImage();
                    }
                }
        }
        catch (Exception ex) {
            // The caught exception's message is only logged; the new exception does not carry it
            // as a cause.
            m_loginTimer.stop("LOGIN_FAILED", false);
            s_logger.error("One of the login operations failed - " + ex.getMessage());
            throw new Exception("LOGIN_FAILED");
        }
        
        m_loginTimer.stop("LOGIN_SUCCESS", true);
        m_loggedin=true;
     }

    public static void main(String[] args){

        LogInTest mobileLogIn = new LogInTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "D:\\TabjoltNew\\config");
        defaultArgs.addArgument("ServerUrl", "http://host-a.example");

        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        // Setup runs first so that the user pool and configuration are loaded before the sign-in.
        LoadSessionSetup loadSessionSetup = new LoadSessionSetup();
        loadSessionSetup.runTest(context);
        mobileLogIn.setupTest(context);
        mobileLogIn.runTest(context);
        mobileLogIn.teardownTest(context);
    }
}
