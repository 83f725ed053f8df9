/*
 * Runs one simulated mobile sign-in as a JMeter Java sampler. Each runTest call clears cookies,
 * takes the next configured user, signs in through the web client API, and then replays the
 * requests a mobile client makes right after login. loginToWebApi reads the site count from the
 * sign-in JSON and records it in m_multisite. When that count is above one, runTest lists site
 * names, signs in again and switches to the "Default" site before continuing. mimicLoginOperations
 * enrolls a device, fetches favorite views, workbooks and favorites, and downloads sheet images.
 * m_loginTimer is started in loginToWebApi and stopped in mimicLoginOperations, so those two must
 * run in that order.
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

public class LogInTest extends VizPortalPerfBaseTest {
    private static ServerStateManager s_stateMgr = new ServerStateManager();

    /**
     * Comes from MobileClientApi's singleton, so every LogInTest instance in the JVM enrolls
     * devices through the same object.
     */
    private static MobileClientApi s_mobileClientApi = MobileClientApi.getSingletonInstance();

    private boolean m_loggedin = false;
    private boolean m_multisite = false;
    
    private int m_thumbnailsDownloaded = 0;

    /**
     * The logger is keyed on VizPortalPerfBaseTest, not on this class, so these messages appear
     * under the base class's logger category.
     */
    private static Logger s_logger = Logger.getLogger(VizPortalPerfBaseTest.class);
    /**
     * These timers are fields rather than locals because one method starts m_loginTimer and
     * another stops it.
     */
    protected JmeterTimer m_loginTimer = null;
    protected JmeterTimer m_signInTimer = null;
    protected JmeterTimer m_apiCallTimer = null;

    protected WebClientApi m_webClientApi = WebClientApi.getNewInstance();

    protected PagingParams m_pagingParams0 = new PagingParams(0, 0);
    protected PagingParams m_pagingParams100 = new PagingParams(0, 100);
    protected PagingParams m_pagingParams1000 = new PagingParams(0, 1000);

    /**
     * Matches only entries whose isFavorite field equals "true". The views request and the
     * workbooks request both use it, so both return favorites only.
     */
    protected FilterParams m_mobileParams =
            ApiFilterParamBuilder.constructFilter(
                ApiFilterParamBuilder.constructSingleValueClause("isFavorite", "true", FilterClause.Operator.EQUALS));
    
    static final String LOGIN_FAILED = "LogIn failed";
    static final String LOGIN_SUCCESS = "LogIn success";
    
    public SampleResult runTest(JavaSamplerContext context) {
        // Clearing the cookie store first means the sign-in below starts without cookies from an
        // earlier sample.
        TabHttpRequest.clearCookieStore();
        User user = VizPortalTestConfig.getNextUser();
        JmeterTimer testTimer = JmeterTimer.start("Mobile LogIn Test");

        try {
            JmeterTimer logInTimer = JmeterTimer.start("LogIn requests");

            s_logger.debug(String.format(
                    "Logged in User: %s,%s,%s", "", user.getName(), user.getPassword()));
            // The site name "" is not "Default", so loginToWebApi passes "" through to signIn as
            // the site.
            loginToWebApi("", user.getName(), user.getPassword());
            // Multi-site path: list the site names sorted ascending by name, sign in a second
            // time, then switch to the "Default" site. m_loggedin is set here because
            // loginToWebApi only sets it for single-site users.
            if (m_multisite) {
                SortOrderClause sortOrderClause = new SortOrderClause();
                sortOrderClause.ascending = true;
                sortOrderClause.field = "name";
                List<SortOrderClause> sortOrderClauseList = new ArrayList<SortOrderClause>(Arrays.asList(sortOrderClause));
                m_webClientApi.getSiteNames(null, null, sortOrderClauseList, null);
                loginToWebApi("", user.getName(), user.getPassword());
                m_webClientApi.switchSite("Default");
                m_loggedin = true;
            }
            
            mimicLoginOperations();
            
            logInTimer.stop("Finished LogIn requests", true);
            // Reached only when sign-in and all follow-up calls finish without throwing, giving a
            // passed sample.
            return testTimer.stop(String.format("Successfully finished Mobile LogIn Test."), true);

        } catch (Exception ex) {
            // Any exception from sign-in or the follow-up calls becomes a failed sample that
            // carries the exception text, instead of propagating to JMeter.
            String msg = String.format(
                    "Failed to finish Mobile LogIn Test. Exception: %s", ex.toString());
            return testTimer.stop(msg, false);
        }
    }

    @Override
    protected String getApiTestName() {
        // Returns the simple class name, for example "LogInTest".
        return this.getClass().getSimpleName();
    }
    
    // Signs in via the web API and sets m_multisite when the user belongs to
    // more than one site, so the caller can handle site selection.
    public void loginToWebApi(final String siteName, final String userName, final String password)
            throws Exception {
        // Both timers start before the request. The sign-in timer is stopped here, while
        // m_loginTimer stays open until mimicLoginOperations finishes.
        m_loginTimer = JmeterTimer.start("VizPortal user Login");
        m_signInTimer = JmeterTimer.start("VizPortalSignInApi");
        // "Default" in any letter case maps to an empty site name; any other value is sent as the
        // site itself.
        WebClientResponse<SessionViewModel> response =
                (siteName.equalsIgnoreCase("Default")
                     ? m_webClientApi.signIn(userName, password, "", true)
                     : m_webClientApi.signIn(userName, password, siteName, true));
        response.json.contains(StringConstants.numberOfSites);
        // JsonPath reads $.result.user.numberOfSites from the raw response. For example, 3 sets
        // m_multisite, while 1 clears it and marks the user logged in at once.
        Integer numberOfSites = JsonPath.read(response.json, "$.result.user.numberOfSites");
        if (numberOfSites > 1) {
            m_multisite = true;
        } else {
            m_multisite = false;
            m_loggedin = true;
        }
        // On a non-200 code both timers stop as failed and the thrown exception reaches runTest's
        // catch. On success only the sign-in timer is stopped.
        if (response.responseCode != 200) {
            m_signInTimer.stop(LOGIN_FAILED, false);
            m_loginTimer.stop(LOGIN_FAILED, false);
            throw new Exception(LOGIN_FAILED);
        }
        m_signInTimer.stop(LOGIN_SUCCESS, true);
    }
    
    private void mimicLoginOperations() throws Exception {
        try {
            // 1. Enroll the device
            s_mobileClientApi.enrollDeviceMethod(1024, 768, 2.0f);
            
            // 2. Get favorite views (100 items)
            m_apiCallTimer = JmeterTimer.start("GetViews method");
            WebClientResponse<ViewListViewModel> viewsResponse = m_webClientApi.getViews(m_mobileParams, m_pagingParams100, null, 0);
            // Each API call gets its own freshly started timer, handed to the helper together with
            // that call's response.
            VizPortalPerfHelper.processViewsResponse(viewsResponse, m_apiCallTimer);
                        
            // 3. Get favorite workbooks (100 items)
            m_apiCallTimer = JmeterTimer.start("GetWorkbooks method");
            WebClientResponse<WorkbookListViewModel> wbResponse = m_webClientApi.getWorkbooks(m_mobileParams, m_pagingParams100, null, 0);
            VizPortalPerfHelper.processWorkbooksResponse(wbResponse, m_apiCallTimer);
            
            // 4. Get all favorites for the user
            m_apiCallTimer = JmeterTimer.start("GetFavorites Method");
            WebClientResponse<FavoriteListViewModel> projResponse = m_webClientApi.getFavorites(null, m_pagingParams1000, null, 0);
            VizPortalPerfHelper.processFavoritesResponse(projResponse, m_apiCallTimer);
            
            // 5. Fetch sheet images for the first two views
            m_thumbnailsDownloaded = 0;
            // Math.min caps the loop at two views, so one view fetches one image and an empty list
            // fetches none. A null views list skips this step entirely.
            if (viewsResponse.viewModel.views != null) {
                for (int i = 0; i < Math.min(2, viewsResponse.viewModel.views.size()); i++) {
                    View v = viewsResponse.viewModel.views.get(i);
                    // The Viz is built from the view's workbook name, view name and id, plus the
                    // configured host URI.
                    Viz sheetImageViz = new Viz(v.workbookName, v.name, ServerTestConfig.getInstance().getHostUri(), v.id);
                    sheetImageViz.getSheetImage();
                }
            }
        } catch (Exception ex) {
            // A failure in any step stops the login timer as failed and logs the cause. It then
            // throws a new exception whose message is "LOGIN_FAILED", so the caller sees that text
            // rather than the original exception.
            m_loginTimer.stop("LOGIN_FAILED", false);
            s_logger.error("One of the login operations failed - " + ex.getMessage());
     
            throw new Exception("LOGIN_FAILED");
        }
        m_loginTimer.stop("LOGIN_SUCCESS", true);
        // m_loggedin becomes true here only after every follow-up call has succeeded.
        m_loggedin = true;
    }
    
    public static void main(final String[] args) {
        LogInTest mobileLogIn = new LogInTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "D:\\TabjoltNew\\config");
        defaultArgs.addArgument("ServerUrl", "http://perf-host-a.example");
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        
        // For a local run, main runs LoadSessionSetup with the same context first, then calls
        // setupTest, runTest and teardownTest in JMeter's lifecycle order.
        LoadSessionSetup jjsr = new LoadSessionSetup();
        jjsr.runTest(context);
              
        mobileLogIn.setupTest(context);
        mobileLogIn.runTest(context);
        mobileLogIn.teardownTest(context);
    }

}
