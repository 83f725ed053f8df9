package com.elverel.test.server.webclientUILib.common;

import com.applitools.eyes.MatchLevel;
import com.elverel.presModel.generatedObjs.SheetType;
import com.elverel.test.online.onlineUtils.OnlineLibActions;
import com.elverel.test.server.ImageCompareLib.Comparer.ApplitoolsImageComparer;
import com.elverel.test.server.ImageCompareLib.Comparer.ApplitoolsImageComparerInstance;
import com.elverel.test.server.ImageCompareLib.Configuration.AppliTools;
import com.elverel.test.server.ImageCompareLib.Configuration.ApplitoolsConfiguration;
import com.elverel.test.server.ImageCompareLib.Configuration.ApplitoolsTeam;
import com.elverel.test.server.ImageCompareLib.Configuration.CompareType;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.TestUiContext;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.pages.DashboardAuthoringModePage;
import com.elverel.test.server.webclientUILib.pages.DashboardViewModePage;
import com.elverel.test.server.webclientUILib.pages.StoryViewModePage;
import com.elverel.test.server.webclientUILib.pages.WorkSheetAuthoringModePage;
import com.elverel.test.shared.commonutils.OSUtils;
import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApi;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.serverStateManager.UserPool;
import com.elverel.vizportal.test.webClientApi.WebClientApi;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.openqa.selenium.By;
import org.openqa.selenium.Capabilities;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * Base class for web client UI automation test classes.
 */
public abstract class WebClientBaseTest extends WebClientATOMBaseTest {

    protected final List<Runnable> m_cleanup = new ArrayList<Runnable>();

    private final String m_defaultSiteName = "default";

    private final String m_branchNameKey = "branch";
    private final String m_defaultBranchName = "unknown";

    private final String m_browserHostingPlatformKey = "browserHostingPlatform";
    private final String m_defaultbrowserHostingPlatformName = "DevBox";

    private final String m_loadNewestRevisionUrlParam = ":loadNewestRevision=true";

    protected static WebClientApi s_webClientApi = WebClientApi.getNewInstance();
    protected static DesktopApi s_desktopApi = DesktopApi.getSingletonInstance();

    protected static ApplitoolsImageComparer s_appliToolsComparer;
    private boolean m_browserInitialized = false;
    private static boolean s_localWindowsServer = false;
    private long m_vizqlServerPrivateMemorySize;

    @BeforeClass
    public static void webClientBaseTestClassSetup() {
        if (SystemUtils.IS_OS_WINDOWS) {
            String hostname = "Unknown";
            try {
                InetAddress addr;
                addr = InetAddress.getLocalHost();
                hostname = addr.getHostName();
            } catch (UnknownHostException ex) {
                s_logger.warn("Hostname can not be resolved");
            }
            if(StringUtils.containsIgnoreCase(ServerTestConfig.getInstance().getHostName(), "localhost") ||
                    StringUtils.containsIgnoreCase(ServerTestConfig.getInstance().getHostName(), hostname)) {
                s_localWindowsServer = true;
            }
        }

        if (BrowserUtils.isIEorEdge()) {
            DesiredCapabilities capabilities = DesiredCapabilities.internetExplorer();
            capabilities.setCapability("ignoreProtectedModeSettings", true);
            capabilities.setCapability("initialBrowserUrl", "about:blank");
            capabilities.setCapability("ignoreZoomSetting", true);
            capabilities.setCapability("requireWindowFocus", true);
            capabilities.setCapability("enablePersistentHover", false);
            capabilities.setCapability("ie.ensureCleanSession", true);
            WebDriverInstance.setDesiredCapabilities(capabilities);
        }
    }

    /**
     * A utility method which sets the language and locale for the default user.  This method is invoked once automatically per test class
     * by invoking the annotation JUnit provides for methods which are to be invoked once for each test class.  This method is provided
     * for use by individual test classes which may wish to change language and locale while running multiple tests.
     */
    @BeforeClass
    public static void setLanguageForCurrentUser() {
        // Set the language for the default user on non-online env.
        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) != SkuType.ONLINE) {
            setLanguageForUser(UserPool.DEFAULT);
        }
    }

    /**
     * A utility method which restores the language and locale for the default user.  This method is invoked once automatically per test 
     * class by invoking the annotation JUnit provides for methods which are to be invoked after all tests for a test class 
     * are complete.  It does nothing if the tests were skipped.
     */
    @AfterClass
    public static void restoreLanguageForCurrentUser() {
        if (s_testsSkipped) {
            return;
        }

        // Restore the language and locale for non-online env.
        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) != SkuType.ONLINE) {
            restoreLanguageAndLocaleForUser(UserPool.DEFAULT);
        }
    }
    
    
    /**
     * A method which loads applitools configuration per test or test class.  The method initializes applitools
     * service and ensures that the screenshot is appropriately related to the tests method.
     */
    @Before
    public void webClientBaseTestSetup() {
        createAndMaximizeBrowserBeforeTestsRun();
        setAppliTools();
    }

    private void loadConfig(AppliTools annotations, ApplitoolsConfiguration config)
    {
        config.setHeight(annotations.viewPortHeight());
        config.setWidth(annotations.viewPortWidth());
        config.setEnableCrossBrowserBaseline(annotations.enableCrossBrowserBaseline());
        config.setInterpretViewPortSizeValuesAsInnerWindowValues(annotations.interpretViewPortSizeValuesAsInnerWindowValues());
        config.setMatchTimeout(annotations.matchTimeout());
        config.setTeam(annotations.team());
        config.setMatchLevel(annotations.matchLevel().toString());
        config.setBatchName(annotations.batchName().toString());
    }

    private boolean isDefault(String methodName, AppliTools annotation, CompareType whichType) {
        boolean retValue = false;
        Object invokedValueObject;
        Object defaultValueObject;

        try {
            // The value is read through the annotation's accessor and compared with the accessor's
            // declared default; a member missing on AppliTools yields false, so that member is
            // treated as explicitly set.
            invokedValueObject = annotation.getClass().getMethod(methodName).invoke(annotation);
            defaultValueObject = AppliTools.class.getMethod(methodName).getDefaultValue();
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            return false;
        }


        // Each type compares by value; a CompareType not listed here falls to default and returns
        // false, which makes the caller apply the test-level value.
        switch (whichType) {
            case IntType:
                int testIntValue = (int) invokedValueObject;
                int defIntValue = (int) defaultValueObject;

                retValue = (testIntValue == defIntValue);
                break;

            case BoolType:
                boolean testBoolValue = (boolean) invokedValueObject;
                boolean defBoolValue = (boolean) defaultValueObject;

                retValue = (testBoolValue == defBoolValue);
                break;

            case StringType:
                String testStringValue = (String) invokedValueObject;
                String defStringValue = (String) defaultValueObject;

                // Annotation string members can never be null, so calling equals on the test value
                // is fine here.
                retValue = (testStringValue.equals(defStringValue));
                break;

            case MatchType:
                MatchLevel testMatchValue = (MatchLevel) invokedValueObject;
                MatchLevel defMatchValue = (MatchLevel) defaultValueObject;
                retValue = (testMatchValue.equals(defMatchValue));
                break;
            case TeamType:
                ApplitoolsTeam testTeamValue = (ApplitoolsTeam) invokedValueObject;
                ApplitoolsTeam defTeamValue = (ApplitoolsTeam) defaultValueObject;
                retValue = (testTeamValue.equals(defTeamValue));
                break;

            default:
                break;
        }

        return retValue;

    }

    /**
     * Merge rule: the suite annotation (from onTestSetup) gives the base values, and a test-method
     * value overrides it only when it differs from the AppliTools default. A test value
     * deliberately set equal to the default therefore cannot override a non-default suite value.
     */
    private ApplitoolsConfiguration resolveDifferencesBetweenAnnotations(AppliTools suiteAnnotation, AppliTools testAnnotation)
    {
        ApplitoolsConfiguration appliToolsConfig = new ApplitoolsConfiguration();
        // Without an AppliTools annotation on the test method no configuration is built, even if
        // the suite is annotated, so no image comparison session starts for that test.
        if(testAnnotation == null) {
            return null;
        }

        if(suiteAnnotation != null) {
            loadConfig(suiteAnnotation, appliToolsConfig);

            if(!isDefault("viewPortHeight", testAnnotation, CompareType.IntType)) {
                appliToolsConfig.setHeight(testAnnotation.viewPortHeight());
            }
            
            if(!isDefault("viewPortWidth", testAnnotation, CompareType.IntType)) {
                appliToolsConfig.setWidth(testAnnotation.viewPortWidth());
            }

            if(!isDefault("matchTimeout", testAnnotation, CompareType.IntType)) {
                appliToolsConfig.setMatchTimeout(testAnnotation.matchTimeout());
            }

            if(!isDefault("enableCrossBrowserBaseline", testAnnotation, CompareType.BoolType)) {
                appliToolsConfig.setEnableCrossBrowserBaseline(testAnnotation.enableCrossBrowserBaseline());
            }

            if(!isDefault("batchName", testAnnotation, CompareType.StringType)) {
                appliToolsConfig.setBatchName(testAnnotation.batchName());
            }

            if(!isDefault("interpretViewPortSizeValuesAsInnerWindowValues", testAnnotation, CompareType.BoolType)) {
                appliToolsConfig.setInterpretViewPortSizeValuesAsInnerWindowValues(testAnnotation.interpretViewPortSizeValuesAsInnerWindowValues());
            }

            if(!isDefault("matchLevel", testAnnotation, CompareType.MatchType)) {
                appliToolsConfig.setMatchLevel(testAnnotation.matchLevel().toString());
            }

            if(!isDefault("team", testAnnotation, CompareType.TeamType))
            {
                appliToolsConfig.setTeam(testAnnotation.team());
            }
        } else {
            loadConfig(testAnnotation, appliToolsConfig);
        }
        return appliToolsConfig;

    }

    public void setAppliTools() {

        AppliTools testSuiteAnnotation = this.getTestAnnotation(true, AppliTools.class);
        AppliTools testAnnotation = this.getTestAnnotation(false, AppliTools.class);

        ApplitoolsConfiguration appliToolsConfig = resolveDifferencesBetweenAnnotations(testSuiteAnnotation, testAnnotation);

        if (appliToolsConfig != null) {
            // The comparer is shared by all tests in the class and is initialized only once, with
            // the configuration of the first annotated test; later tests only pass their
            // configuration to startTestSession. appliToolsCleanup resets it after each class.
            if (s_appliToolsComparer == null) {
                s_appliToolsComparer = ApplitoolsImageComparerInstance.getImageComparer();
                String skuType = SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()).getSkuType().toUpperCase();
                String productName = skuType;
                if(skuType.equals(SkuType.SERVER.name())) {
                    String hostName = ServerTestConfig.getInstance().getHostName();
                    // Server SKUs are further split by host OS, for example "SERVER-" followed by
                    // the OS type, so baselines from different OSes stay apart.
                    OSUtils.OSType osType = OSUtils.getHostOS(hostName);
                    productName = String.format("%s-%s", skuType, osType);
                }
                String branchName = OptionalProperty.getProperty(m_branchNameKey).orElse(m_defaultBranchName);

                String defaultBatchName="";

                // If the lookup fails the default stays "", so only an empty batch name is then
                // replaced.
                try {
                    defaultBatchName = (String) AppliTools.class.getMethod("batchName").getDefaultValue();
                } catch (NoSuchMethodException e) {}
                // A batch name left at its default is replaced with the test class name, grouping
                // every test of one class into one batch.
                if(appliToolsConfig.getBatchName().equals(defaultBatchName)) {
                    appliToolsConfig.setBatchName(this.getClass().toString());
                }
                s_appliToolsComparer.initialize(appliToolsConfig, branchName, productName);
            }

            String browserHostingPlatform = OptionalProperty.getProperty(m_browserHostingPlatformKey).orElse(m_defaultbrowserHostingPlatformName);

            // One session is opened per test method, named after that method.
            s_appliToolsComparer.startTestSession(testName.getMethodName(), browserHostingPlatform, appliToolsConfig);
        }
    }

    /**
     * A method that indicates if a browser should be created and maximized during test setup.
     * @return true to indicate that a browser should be created and maximized.
     */
    protected boolean shouldCreateBrowserDuringTestClassSetup() {
        return true;
    }

    /**
     * A method that maximizes the browser before tests run, if
     * shouldCreateBrowserDuringTestClassSetup allows it.
     */
    public void createAndMaximizeBrowserBeforeTestsRun() {
        // Only attempt to create and maximize a browser once per instance.  This method will be called once for
        // every test method.
        if (shouldCreateBrowserDuringTestClassSetup() && !m_browserInitialized) {
            BrowserUtils.maximizeBrowser();
            m_browserInitialized = true;
        }
    }

    /**
     * JUnit's test clean up method that runs after each test point.
     */
    @After
    @Override
    public void testCleanUp() {
        
        // The session is ended before the registered cleanups run. A failing comparison is
        // asserted only after the cleanup tasks have run and the list is cleared.
        String errorUrl = null;
        if (s_appliToolsComparer != null && s_appliToolsComparer.isEyesOpen()) {
            
            errorUrl = s_appliToolsComparer.endTestSession();
        }

        // Cleanups run in the order they were added; an exception in one stops the rest, and the
        // list is not cleared.
        Iterator<Runnable> i = m_cleanup.iterator();
        while ( i.hasNext() )
        {
            Runnable r = i.next();
            r.run();
        }
        m_cleanup.clear();

        // endTestSession returns null on success; a non-null value is the link to the mismatch
        // details.
        Assert.assertNull(String.format("Image comparison error occurred.  Go here more info: %s", errorUrl), errorUrl);
    }

    @AfterClass
    public static void appliToolsCleanup() {
        s_appliToolsComparer = null;
    }
    
    
    /**
     * Method used to log in
     * This is used for web ui tests
     * If the server is online, then it'll use the online login
     * If the server is local/factory, then it'll use the local User Login
     */
    @Deprecated
    protected static void loginToVizportal() {

        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) == SkuType.ONLINE) {
            TestUiContext context = OnlineLibActions.getLoginToVizportalTestConext();
            loginAndNavigateToPage(context);
        } else {
            loginToVizportal(UserPool.DEFAULT.getUserConfig());
        }
    }

    /**
     * @param user
     *            :User type that will be validated and then used for logging in.
     */
    protected static void loginToVizportal(User user) {

        // The session from the API login is carried into the browser through cookies, which avoids
        // the UI login form.
        UserLoginResponse loginResp = DesktopApi.getSingletonInstance().userLogin(user.getName(), user.getPassword(), user.getSite());

        if (loginResp == null) {
            throw new NullPointerException("UserLoginResponse is null. Login to server failed.");
        }

        // Both values must be present: the XSRF token and the session id together form the
        // session, and one without the other cannot authenticate.
        if (loginResp.authenticity_token.isEmpty() || loginResp.workgroup_session_id.isEmpty()) {
            throw new RuntimeException(String.format("Could not log in to the server with user information: %s", user.toString()));
        }

        Cookie ckToken = new Cookie("XSRF-TOKEN", loginResp.authenticity_token);
        Cookie ckSession = new Cookie("workgroup_session_id", loginResp.workgroup_session_id);

        // Existing cookies are cleared first so that an older session on the host does not remain
        // next to the new one.
        clearCookiesOnHost();

        // The cookies are added to the domain currently loaded in the driver, so the browser must
        // already be on the server host.
        WebDriverInstance.getDriver().manage().addCookie(ckToken);
        WebDriverInstance.getDriver().manage().addCookie(ckSession);
    }

    /**
     * A utility method that logs how to navigate to a specific page and then navigates to the specified URL
     * @param targetPage, target page to navigate to
     */
    public static void navigateToPage(final VizportalPageBase targetPage) {
        s_logger.debug("attempting to open page at url: " + targetPage.getTargetUrl() + " current page: " + WebDriverInstance.getDriver().getCurrentUrl());
        targetPage.get();

        clearFocusAndResetMousePosition();
    }

    public static void clearFocusAndResetMousePosition() {
        // The cast assumes the driver is a RemoteWebDriver; any other driver type throws
        // ClassCastException here.
        Capabilities capabilities = ((RemoteWebDriver) WebDriverInstance.getDriver()).getCapabilities();
        // Skipped on Safari and on mobile platforms.
        if (!capabilities.getBrowserName().contains("safari") && !WebDriverInstance.isPlatformMobile()) {

            clearFocus();

            resetMousePosition();
        }
    }

    /**
     * Move mouse from previous position to the top left corner of the page body
     */
    protected static void resetMousePosition() {
        List<WebElement> bodyTag = WebDriverInstance.getDriver().findElements(By.tagName("body"));
        // Offset 0,0 moves the pointer to the body's top-left corner, so hover effects left over
        // from the previous page go away.
        if (bodyTag.size() > 0)
            new Actions(WebDriverInstance.getDriver()).moveToElement(bodyTag.get(0), 0, 0).perform();
    }

    /**
     * This method clicks on the Menu Bar, if one is present on the page
     */
    protected static void clearFocus() {
        List<WebElement> menuBarWorkbookElements = WebDriverInstance.getDriver().findElements(By.className("tabAuthMenuBarWorkbook"));
        if (menuBarWorkbookElements.size() > 0){
            // Clicking the workbook menu bar takes focus away from whatever element held it, when
            // that bar is present.
            new Actions(WebDriverInstance.getDriver()).moveToElement(menuBarWorkbookElements.get(0)).click().perform();
        }
    }


        /**
         * A method which applies the TestVizMeta meta data associated with the test
         * suite and the test case to the url model instance.
         *
         * @param url UrlModel containing common data for url generation.
         */
    protected void updateUrlForTest(UrlModel url) {

        TestVizMeta testCaseAnnotation = this.getTestAnnotation(false, TestVizMeta.class);
        TestVizMeta testSuiteAnnotation = this.getTestAnnotation(true, TestVizMeta.class);

        // Suite values are applied first and test-case values second, so the test case wins for
        // every field it sets.
        processTestVizMetaAnnotation(url, testSuiteAnnotation);
        processTestVizMetaAnnotation(url, testCaseAnnotation);

    }

    /**
     * Utility method for getting a JUnit annotation at either test case or test suite level
     * @param atTestSuiteLevel indicates to return annotation per test suite or test case
     * @param classType The class type of the annotation object to retrieve.
     * @param <T> The annotation type to retrieve.
     * @return The annotation, or null if it is not found.
     */
    protected <T extends Annotation>  T getTestAnnotation(boolean atTestSuiteLevel, Class<T> classType) {

        T returnValue = null;
        try {
            if(atTestSuiteLevel)
            {
                // Suite-level annotations are read from the public onTestSetup method, not from
                // the class itself; a subclass without that method gets null.
                returnValue = this.getClass().getMethod("onTestSetup").getAnnotation(classType);
            }
            else {
                // NullPointerException is caught for the case where testName has no method name
                // yet, for example outside a running test.
                returnValue = this.getClass().getMethod(testName.getMethodName()).getAnnotation(classType);
            }
        } catch (NoSuchMethodException | NullPointerException e)
        {
            // Ignore, just return null.
        }

        return returnValue;
    }

    /**
     * Processes the TestVizMeta annotation from the specified annotation.
     * @param url UrlModel instance to update with the processed data.
     * @param testVizMetaAnnotation The annotation to use to populate the TestVizMeta instance.
     */

    protected void processTestVizMetaAnnotation(UrlModel url, TestVizMeta testVizMetaAnnotation) {
        if (testVizMetaAnnotation != null) {
            // Site names of "default", compared without case, are not applied, so the URL keeps
            // whatever site it already had.
            if (!StringUtils.isEmpty(testVizMetaAnnotation.site()) && !testVizMetaAnnotation.site().toLowerCase().equals(m_defaultSiteName)) {
                url.setSiteName(testVizMetaAnnotation.site());
            }

            url = processWorkbookTestAnnotation(url, testVizMetaAnnotation);
            url = processDatasourceTestAnnotation(url, testVizMetaAnnotation);
            url = processQueryParamsTestAnnotation(url, testVizMetaAnnotation);
            url = processFeatureFlagsTestAnnotation(url, testVizMetaAnnotation);

            if (testVizMetaAnnotation.debugMode()) {
                url.setDebugMode(true);
            }

            if (testVizMetaAnnotation.embedFlag()) {
                url.setEmbedFlag(true);
            }

            if (testVizMetaAnnotation.useEmbedPath()) {
                url.setUseEmbedPath(true);
            }

            if (!StringUtils.isEmpty(testVizMetaAnnotation.publishedViewID())) {
                url.setPublishedViewID(testVizMetaAnnotation.publishedViewID());
            }

            if (!StringUtils.isEmpty(testVizMetaAnnotation.relativeUrl())) {
                url.setRelativeUrl(testVizMetaAnnotation.relativeUrl());
            }
        }
    }

    protected void processLoadNewestRevisionAnnotation(UrlModel url, TestVizMeta testCaseAnnotation, TestVizMeta testSuiteAnnotation) {

        // A missing annotation counts as unset here, while a present annotation with false counts
        // as an explicit no.
        boolean testCaseLoadNewest = testCaseAnnotation != null && testCaseAnnotation.loadNewestRevision();
        boolean testSuiteLoadNewest = testSuiteAnnotation != null && testSuiteAnnotation.loadNewestRevision();

        // If the TestVizMeta annotations are both true, append the parameter.
        // else, then check for null, which means only test case OR test suite is decorated.

        // true AND true -> append
        if ((testCaseLoadNewest && testSuiteLoadNewest) ||
                // true AND (null) -> append
                (testCaseAnnotation == null && testSuiteLoadNewest) ||
                        // (null) AND true -> append
                        (testSuiteAnnotation == null && testCaseLoadNewest) ||
                                // (null) AND (null) -> append
                                (testSuiteAnnotation == null && testCaseAnnotation == null)) {
            url.appendQueryParams(m_loadNewestRevisionUrlParam);
        }
    }

    private UrlModel processWorkbookTestAnnotation(UrlModel url, TestVizMeta testVizMetaAnnotation) {
        String[] workbooks = testVizMetaAnnotation.workbook();

        if (workbooks != null && workbooks.length > 0) {
            // Only the workbook name at index 0 is used.
            url.setWorkbookName(workbooks[0]);
        }
        if (!StringUtils.isEmpty(testVizMetaAnnotation.sheet())) {
           url.setSheetName(testVizMetaAnnotation.sheet());
        }

        return url;

    }

    private UrlModel processDatasourceTestAnnotation(UrlModel url, TestVizMeta testVizMetaAnnotation) {

        String[] datasources = testVizMetaAnnotation.datasource();

        if (datasources != null && datasources.length > 0) {
            url.setDatasourceName(datasources[0]);

        }

        return url;
    }

    private UrlModel processQueryParamsTestAnnotation(UrlModel url, TestVizMeta testVizMetaAnnotation) {

        if (testVizMetaAnnotation.additionalQueryParams().length > 0) {
            for (String param : testVizMetaAnnotation.additionalQueryParams()) {
                // Duplicates are skipped by plain substring search on the whole URL, so a param
                // that appears inside a longer existing param is also treated as present.
                if (!StringUtils.isEmpty(param) && !url.toString().contains(param)) {
                    url.appendQueryParams(param);
                }
            }
        }

        return url;
    }

    private UrlModel processFeatureFlagsTestAnnotation(UrlModel url, TestVizMeta testVizMetaAnnotation) {

        if (testVizMetaAnnotation.additionalFeatureFlags().getValue().length > 0) {
            for (String param : testVizMetaAnnotation.additionalFeatureFlags().getValue()) {
                if (!StringUtils.isEmpty(param) && !url.toString().contains(param)) {
                    url.appendQueryParams(param);
                }
            }
        }

        // Absolute flags replace every query param, including ones added above and earlier on this
        // url, and are set as true.
        if (testVizMetaAnnotation.absoluteFeatureFlags().getValue().length > 0) {
            url.clearQueryParams();
            for (String param : testVizMetaAnnotation.absoluteFeatureFlags().getValue()) {
                if (!StringUtils.isEmpty(param)) {
                    url.setQueryParam(param, true);
                }
            }
        }

        return url;
    }

    /**
     * A test-case annotation replaces the suite value even when it sets false; any reflection
     * failure gives false.
     */
    protected boolean isDebugModeOn() {
        boolean isDebugMode = false;
        TestVizMeta testCaseAnnotation = null;
        TestVizMeta testSuiteAnnotation = null;
        try {
            testCaseAnnotation = this.getClass().getMethod(testName.getMethodName()).getAnnotation(TestVizMeta.class);
            testSuiteAnnotation = this.getClass().getMethod("onTestSetup").getAnnotation(TestVizMeta.class);

            if (testSuiteAnnotation != null) {
                isDebugMode = testSuiteAnnotation.debugMode();
            }

            if (testCaseAnnotation != null) {
                isDebugMode = testCaseAnnotation.debugMode();
            }
        } catch (Throwable e) {
        }
        return isDebugMode;
    }

    protected SheetType getSheetType() {
        SheetType sheetType = SheetType.worksheet;
        TestVizMeta testCaseAnnotation = null;
        TestVizMeta testSuiteAnnotation = null;
        try {
            // A missing test method is only logged, so suite values can still apply; a missing
            // onTestSetup goes to the outer catch and returns whatever was resolved so far.
            try {
                testCaseAnnotation = this.getClass().getMethod(testName.getMethodName()).getAnnotation(TestVizMeta.class);
            } catch ( NoSuchMethodException e ) {
                s_logger.error( e );
            }
            testSuiteAnnotation = this.getClass().getMethod("onTestSetup").getAnnotation(TestVizMeta.class);

            if (testSuiteAnnotation != null && testSuiteAnnotation.sheetType() != null) {
                sheetType = testSuiteAnnotation.sheetType();
            }

            // Because worksheet is the default, a test case cannot override a suite sheet type
            // back to worksheet.
            if (testCaseAnnotation != null && testCaseAnnotation.sheetType() != SheetType.worksheet) {
                sheetType = testCaseAnnotation.sheetType();
            }

        } catch (Throwable e) {
        }
        return sheetType;
    }
    
    
    
    /**
     * Arrays match when lengths, element classes and values are equal. Doubles are compared after
     * rounding to two decimals: 1.234 and 1.2349 both become 1.23 and match, while 1.234 and 1.236
     * become 1.23 and 1.24 and do not. A null element throws NullPointerException.
     */
    public boolean compareDataValueArrays(Object[] array1, Object[] array2) {
        
        if (array1.length != array2.length) {
            return false;
        }
        
        for (int i = 0; i < array1.length; ++i) {
            
            if (!array1[i].getClass().equals(array2[i].getClass())) {
                return false;                
            }
            
            if (array1[i] instanceof Double) {
                
                // The bracketing differs between the two lines, but both round the value times 100
                // and then divide by 100.
                double d1 = (Math.round(((double)array1[i] * 100.0d))) / 100.0d;
                double d2 = (Math.round(((double)array2[i]) * 100.0d)) / 100.0d;
                
                if ( d1!= d2) {
                    return false;
                }
                
            } else {
                
                if (!array1[i].equals(array2[i])) {
                    return false;
                }                
            }
        }
        
        return true;        
    }

    /**
     * A method that creates a story view mode page and loads the page.
     * @param workbookName The name of the workbook to open.
     * @param sheetName The name of the sheet to open.
     * @return A story view mode page.
     */
    protected StoryViewModePage createAndLoadStoryViewModePage(String workbookName, String sheetName) {
        UrlModel pageUrl = new UrlModel().setWorkbookName(workbookName).setSheetName(sheetName).setDebugMode(true)
                .appendQueryParams(":ff_AsyncJsModuleLoad=false");
        updateUrlForTest(pageUrl);

        StoryViewModePage storyViewModePage = StoryViewModePage.createStoryViewModePage(pageUrl);
        navigateToPage(storyViewModePage);
        storyViewModePage.waitForVizToLoad();
        return storyViewModePage;
    }

    /**
     * A method that sets up the site name in a navigation URL.
     * @param siteName The site name associated with this navigation.
     * @return a UrlModel instance set up with the site name information.
     */
    protected UrlModel navigate(String siteName) {
        UrlModel pageUrl = new UrlModel();
        updateUrlForTest(pageUrl);
        // The site name is set after the annotations are applied, so the argument always overrides
        // a TestVizMeta site.
        pageUrl.setSiteName(siteName);
        return pageUrl;
    }

    /**
     * A method which creates and navigates to a dashboard authoring mode page
     * @param pageUrl the page URL to navigate to
     * @return A dashboard authoring mode page.
     */
    protected DashboardAuthoringModePage setupDashboardAuthoringModePage(final UrlModel pageUrl) {

        DashboardAuthoringModePage page = DashboardAuthoringModePage.createDashboardAuthoringModePage(pageUrl);

        navigateToPage(page);

        // The wait is 30, in the units that waitForVizToLoad takes, for every page set up through
        // this method.
        page.waitForVizToLoad(30);
        return page;
    }

    /**
     * A method which creates and navigates to a dashboard View mode page
     * @param pageUrl the page URL to navigate to
     * @return A dashboard View mode page.
     */
    protected DashboardViewModePage setupDashboardViewModePage(final UrlModel pageUrl) {
        DashboardViewModePage page = DashboardViewModePage.createDashboardViewModePage(pageUrl);
        navigateToPage(page);
        page.waitForVizToLoad(30);
        return page;
    }

    /**
     * A method which creates and navigates to a worksheet authoring mode page
     * @param pageUrl the page URL to navigate to
     * @return A worksheet authoring mode page.
     */
    protected WorkSheetAuthoringModePage setupWorksheetAuthoringModePage(final UrlModel pageUrl) {
        WorkSheetAuthoringModePage page = WorkSheetAuthoringModePage.createWorkSheetAuthoringModePage(pageUrl);
        navigateToPage(page);
        page.waitForVizToLoad(30);
        return page;
    }

    /**
     * The only difference between this method and a previously declared
     * setupWorkSheetAuthoringModePage is that this method also navigates
     * the browser and waits for the page to load.
     * @param wbRepoUrl The url of the workbook repository object.
     * @param worksheetRepoUrl The url of the worksheet repository object.
     * @return A worksheet authoring mode page.
     */
    protected WorkSheetAuthoringModePage setupWorksheetAuthoringModePage(String wbRepoUrl, String worksheetRepoUrl) {

        UrlModel pageUrl = new UrlModel().setWorkbookName(wbRepoUrl).setSheetName(worksheetRepoUrl).setDebugMode(true);

        return setupWorksheetAuthoringModePage(pageUrl, null);
    }
    
    /**
     * The only difference between this method and a previously declared
     * setupWorkSheetAuthoringModePage is that this method sets up the query
     * parameters in url and waits for the page to load.
     */
    protected WorkSheetAuthoringModePage setupWorksheetAuthoringModePage(String wbRepoUrl, String worksheetRepoUrl, Map<String, Boolean> featureFlags) {
        UrlModel pageUrl = new UrlModel().setWorkbookName(wbRepoUrl).setSheetName(worksheetRepoUrl).setDebugMode(true);

        return setupWorksheetAuthoringModePage(pageUrl, featureFlags);
    }

    /**
     * The only difference between this method and a previously declared
     * setupWorkSheetAuthoringModePage is that this method sets up the query
     * parameters in url and waits for the page to load.
     */
    protected WorkSheetAuthoringModePage setupWorksheetAuthoringModePage(String wbRepoUrl, String worksheetRepoUrl, Map<String, Boolean>featureFlags, boolean browserRendering) {

        // %b gives "true" or "false", so the URL gets ":render=true" or ":render=false".
        UrlModel pageUrl = new UrlModel().setWorkbookName(wbRepoUrl).setSheetName(worksheetRepoUrl).setDebugMode(true).appendQueryParams(String.format(":render=%b",  browserRendering));

        return setupWorksheetAuthoringModePage(pageUrl, featureFlags);
    }

    protected WorkSheetAuthoringModePage setupWorksheetAuthoringModePage(UrlModel pageUrl, Map<String, Boolean> featureFlags) {

        // Feature flags from the map are added first and annotations second; absoluteFeatureFlags
        // in TestVizMeta then clear every query param, map flags included.
        updateUrlForTest(appendFeatureFlags(pageUrl, featureFlags));

        return setupWorksheetAuthoringModePage(pageUrl);
    }

    /**
     * The only difference between this method and a previously declared setupDashboardViewModePage is that this method also navigates the browser and waits for the page to load.
     * @param wbRepoUrl The repository URL of the workbook
     * @return The new dashboard view mode page
     */
    protected DashboardViewModePage setupDashboardViewModePage(String wbRepoUrl) {
        UrlModel pageUrl = new UrlModel().setWorkbookName(wbRepoUrl).setDebugMode(true);
        updateUrlForTest(pageUrl);
        return setupDashboardViewModePage(pageUrl);

    }

    /**
     * The only difference between this method and a previously declared setupDashboardViewModePage is that this method also navigates the browser and waits for the page to load.
     * @param wbRepoUrl The repository URL of the workbook
     * @param worksheetRepoUrl The repository URL of the sheet
     * @param featureFlags The map for feature flags
     * @return The new dashboard view mode page
     */
    protected DashboardViewModePage setupDashboardViewModePage(String wbRepoUrl, String worksheetRepoUrl, Map<String, Boolean> featureFlags) {

        UrlModel pageUrl = new UrlModel().setWorkbookName(wbRepoUrl).setSheetName(worksheetRepoUrl).setDebugMode(true);

        updateUrlForTest(appendFeatureFlags(pageUrl, featureFlags));

        return setupDashboardViewModePage(pageUrl);
    }


    /**
     * Append feature flags to the url
     * @param pageUrl The url to append the feature flags to
     * @param featureFlags The map for feature flags, may be null
     * @return The same url instance
     */
    protected UrlModel appendFeatureFlags(UrlModel pageUrl, Map<String, Boolean> featureFlags) {

        if (null != featureFlags) {
            for (Map.Entry<String, Boolean> entry : featureFlags.entrySet()) {
                pageUrl.appendFeatureFlag(entry.getKey(), entry.getValue());
            }
        }
        return pageUrl;
    }

    /**
     * The only difference between this method and a previously declared setupDashboardViewModePage is that this method also navigates the browser and waits for the page to load.
     * @param wbName The name of the workbook
     * @return The new dashboard view mode page
     */
    protected DashboardViewModePage setupDashboardViewModePage(String wbName, boolean showComments) {
        // The workbook name is put on the URL; a TestVizMeta workbook, applied afterwards, replaces it.
        UrlModel pageUrl = new UrlModel().setWorkbookName(wbName).setShowComments(showComments).setDebugMode(true);
        updateUrlForTest(pageUrl);
        return setupDashboardViewModePage(pageUrl);
    }

    /**
     * A method that executes Javascript to inspect the current state of a feature flag in the AT(O)M
     * configuration object on a given page.  If the accessor is not found in the window.tsConfig
     * object, then a NoSuchFieldError will be thrown in its place.
     * @param featureFlag The name of the feature flag.
     * @return True if the feature flag is turned on, false if it is turned off.
     */
    public static boolean getFeatureFlagState(String featureFlag) throws NoSuchFieldError {
        // The flag name is put into the script as is, so it must be a valid JavaScript identifier.
        // The script returns the marker string when any level of window.tsConfig.features is
        // undefined.
        final String script = String.format("if ((typeof window.tsConfig) === 'undefined') { return 'NoSuchFieldError'; } if ((typeof window.tsConfig.features) === 'undefined') { return 'NoSuchFieldError'; } if ((typeof window.tsConfig.features.%s) === 'undefined') { return 'NoSuchFieldError'; } return window.tsConfig.features.%s.toString()", featureFlag, featureFlag);
        final String result = (String)((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript(script);
        if (result.equals("NoSuchFieldError")) {
            throw new NoSuchFieldError(String.format("Unable to access: window.tsConfig.features.%s", featureFlag));
        } else {
            // Only the exact string "true" counts as on; any other value of the flag reads as off.
            return result.equals("true");
        }
    }
}
