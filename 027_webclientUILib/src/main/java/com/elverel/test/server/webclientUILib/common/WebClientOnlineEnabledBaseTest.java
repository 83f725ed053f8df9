/*
 * Abstract JUnit base for browser tests against a live server. A class-level hook builds one
 * shared platform object from PlatformSetupFactory, creates the users and site, and sets the
 * runner's language. A per-test hook reads TestVizMeta annotations from the test and its class to
 * choose which workbooks and datasources to publish, and whether to use unique names or shown
 * tabs. Nearly every helper delegates to the static s_serverSetup, so setUpUserAndSite must run
 * before them; until then the field is null. The annotation-derived static flags are also read by
 * updateUrlForTest, which rewrites page URLs to match the published content.
 */
package com.elverel.test.server.webclientUILib.common;

import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1BlockListItem;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1SafeListItem;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1ServerSettings;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1SiteSettings;
import com.elverel.presModel.generatedObjs.DataType;
import com.elverel.test.online.onlineLib.configuration.MultiInstanceUser;
import com.elverel.test.server.commands.TabCmd;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.server.enums.EncryptionRule;
import com.elverel.test.server.utils.LinuxHelper;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.BasePage;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.ExplorePage;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.WorkbooksPage;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.DataDictionaryPresModelExt;
import com.elverel.test.server.webclientUILib.pages.DashboardAuthoringModePage;
import com.elverel.test.server.webclientUILib.pages.DashboardViewModePage;
import com.elverel.test.server.webclientUILib.pages.StoryViewModePage;
import com.elverel.test.server.webclientUILib.pages.WorkSheetAuthoringModePage;
import com.elverel.test.server.webclientUILib.widgets.Pill;
import com.elverel.test.server.webclientUILib.widgets.Shelf;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;
import com.elverel.vizportal.test.apiMethods.webClient.ClearSavedPasswordsMethod;
import com.elverel.vizportal.test.apiMethods.webClient.DeleteOAuthCredentialsMethod;
import com.elverel.vizportal.test.apiMethods.webClient.GetOAuthCredentialsMethod;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;
import com.elverel.vizportal.test.serverStateManager.LanguageEnum;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Contains code for running tests against a live server, so you can modify a variety of things on the server,
 *  like site settings, before running a test.
 *  To use this class, extend it; some utility methods are in this class.
 */
public abstract class WebClientOnlineEnabledBaseTest extends WebClientBaseTest {
    /**
     * Messages are logged under the ServerStateManager logger category rather than one for this
     * class.
     */
    protected static Logger s_logger = Logger.getLogger(ServerStateManager.class);
    /**
     * Assigned in setUpUserAndSite; being static on the abstract base, one instance is shared by
     * every subclass loaded in the same JVM, and each later class setup replaces it.
     */
    private static IPlatformSetup s_serverSetup;

    /**
     * HTTP status codes that make signInViaApi wait and try again instead of failing; filled once
     * by initCodes when the class initializes.
     */
    private static HashSet<Integer> s_codesToRetry = initCodes();

    /**
     * Set from the server config in setUpUserAndSite, where a null config value becomes false;
     * passed to the platform object on every test setup.
     */
    private static boolean s_doUpload; //Variable determines whether test workbook or data sources should be uploaded or should be used existing
    /**
     * These three flags are overwritten in doTestCaseSetUp only when a test or suite annotation
     * exists, so with neither present they keep the values left by the previous test.
     */
    private static boolean s_publishUniqueWorkBooks = false;
    private static boolean s_publishUniqueDataSources = false;
    private static boolean s_publishWorkbookdsWithShowTabs = false;
    /**
     * Read only by setUpUserAndSite when it asks the factory for a platform, so a value set
     * afterwards has no effect until that setup runs again.
     */
    private static String s_siteNameSuffixOverride = null;

    /**
     * Codes 500, 502, 503 and 504 are retried; any other non-200 code, for example 401, makes
     * signInViaApi throw on the first try.
     */
    private static HashSet<Integer> initCodes() {
        HashSet<Integer> codesToRetry = new HashSet<>();
        codesToRetry.add(500);
        codesToRetry.add(502);
        codesToRetry.add(503);
        codesToRetry.add(504);
        return codesToRetry;
    }

    /**
     * Plain static flag; changing it affects the next doTestCaseSetUp call, not work already done.
     */
    public static boolean isDoUpload() { return s_doUpload; }

    public static void setDoUpload(boolean doUpload) {
        s_doUpload = doUpload;
    }

    /**
     * Unlike setDoUpload this forwards to the platform object, so calling it before
     * setUpUserAndSite throws NullPointerException.
     */
    public static void setForceUpload(boolean forceUpload) {
        s_serverSetup.setForceUpload(forceUpload);
    }

    public static User getTestRunnerConfig() { return s_serverSetup.getTestRunnerConfig(); }

    public static User getAdmin() { return s_serverSetup.getAdmin(); }

    /**
     * Instance method, unlike the neighbouring static getters, but it reads the same shared
     * platform object.
     */
    public User getUserConfigByRole(UserRole role) {
        return s_serverSetup.getUserConfigByRole(role);
    }

    public static String getHostName() { return s_serverSetup.getHostName(); }

    public static String getWorkbookName() { return s_serverSetup.getWorkbookName(); }

    public static String getDatasourceName() { return s_serverSetup.getDatasourceName(); }

    /**
     * The argument is stored as the site-name suffix override and only takes effect at the next
     * setUpUserAndSite.
     */
    public static void setSiteNameSuffixOverride(String userNameOverride) {
        s_siteNameSuffixOverride = userNameOverride;
    }

    /**
     * This and the following extension safe-list, block-list and settings helpers forward their
     * arguments unchanged to the platform object.
     */
    public static void updateExtensionSiteSettings(TableauExtensionsDashboardV1SiteSettings siteSettings) {
        s_serverSetup.updateSiteSettingsForExtensions(siteSettings);
    }
    public static void addItemsToExtensionsSafeList(List<TableauExtensionsDashboardV1SafeListItem> items) {
        s_serverSetup.addItemsToExtensionsSafeList(items);
    }

    public static void resetExtensionsSafeList() {
        s_serverSetup.resetExtensionsSafeList();
    }

    public static void updateExtensionServerSettings(TableauExtensionsDashboardV1ServerSettings settings) {
        s_serverSetup.updateServerSettingsForExtensions(settings);
    }

    public static void addItemsToExtensionsBlockList(List<TableauExtensionsDashboardV1BlockListItem> items) {
        s_serverSetup.addItemsToExtensionsBlockList(items);
    }

    public static void resetExtensionsBlockList() {
        s_serverSetup.resetExtensionsBlockList();
    }

    /**
     * Intended to perform workbook, datasource or user publishing, setting up
     *  test or test suite specific site settings or user is logged in.
     */
    @Before
    public void testCaseSetUp() {
        // The work lives in a public method with no JUnit annotation, so it can also be called
        // directly.
        doTestCaseSetUp();
    }

    public void doTestCaseSetUp() {
        TestVizMeta testSuiteAnnotation = getTestAnnotation(true, TestVizMeta.class);
        TestVizMeta testCaseAnnotation = getTestAnnotation(false, TestVizMeta.class);

        // Test-level lists replace suite-level ones rather than merging with them; see
        // getWorkbookNames for the rule.
        List<String> workbookNames = getWorkbookNames(testSuiteAnnotation,testCaseAnnotation);
        List<String> datasourceNames = getDatasourceNames(testSuiteAnnotation,testCaseAnnotation);

        // The test annotation wins as a whole for all three flags: suite values are not merged in,
        // so a test annotation left at its defaults overrides a suite that sets
        // uploadWithUniqueWorkbookName.
        if (testCaseAnnotation != null){
            s_publishUniqueWorkBooks = testCaseAnnotation.uploadWithUniqueWorkbookName();
            s_publishUniqueDataSources = testCaseAnnotation.uploadWithUniqueDatasourceName();
            s_publishWorkbookdsWithShowTabs = testCaseAnnotation.uploadWithTabsShown();
        }else if(testSuiteAnnotation != null){
            s_publishUniqueWorkBooks = testSuiteAnnotation.uploadWithUniqueWorkbookName();
            s_publishUniqueDataSources = testSuiteAnnotation.uploadWithUniqueDatasourceName();
            s_publishWorkbookdsWithShowTabs = testSuiteAnnotation.uploadWithTabsShown();
        }

        // Both annotations, the name lists, the upload flag from server config and the three
        // publish flags are handed to the platform object in a single call.
        s_serverSetup.testCaseSetUp(testCaseAnnotation,
                testSuiteAnnotation,
                s_doUpload,
                workbookNames,
                datasourceNames,
                s_publishWorkbookdsWithShowTabs,
                s_publishUniqueWorkBooks,
                s_publishUniqueDataSources
        );
    }

    protected static boolean isOnline() {
        return PlatformSetupFactory.isOnline();
    }

    /**
     * Setup user and site.
     */
    @BeforeClass
    public static void setupUserAndSite() {
       setUpUserAndSite();
    }

    public static void setUpUserAndSite() {
        // A factory instance is created and not kept; the platform itself comes from the static
        // getPlatform call below.
        new PlatformSetupFactory();
        // The suffix override must already be set here for it to shape the site the platform uses.
        s_serverSetup = PlatformSetupFactory.getPlatform(s_siteNameSuffixOverride);
        // Order matters here: users and site are instantiated, the upload flag is read from
        // config, then users and site are created, and only then is the runner's language set.
        s_serverSetup.instantiateUsersAndSite();

        Boolean doUpload = s_serverSetup.getServerConfig().getBrowserClientUpload();
        // getBrowserClientUpload returns a Boolean that may be null; unboxing null would throw
        // NullPointerException, so null maps to false.
        setDoUpload(doUpload == null ? false : (boolean) doUpload);

        s_serverSetup.createUsersAndSite();
        s_serverSetup.setLanguageForTestRunner();
    }

    /**
     * Overload taking an explicit language; the no-argument platform call in setUpUserAndSite sets
     * the runner's default.
     */
    public static void setLanguageForTestRunner(LanguageEnum language) {
        s_serverSetup.setLanguageForTestRunner(language);
    }

    /**
     * Hook for setting the language for the current user; does nothing here.
     */
    @BeforeClass
    public static void setLanguageForCurrentUser() { }

    /**
     * Restore the language for the test runner, unless tests were skipped.
     */
    @AfterClass
    public static void restoreLanguageForCurrentUser() {
        // When the base class recorded that tests were skipped, the language is left as it is.
        if (s_testsSkipped) {
            return;
        }
        s_serverSetup.restoreLanguageForTestRunner();
    }

    /**
     * Signs in via the API, retrying on server errors.
     */
    protected static void signInViaApi() {
        // At most three calls. A 200 returns at once; a code in s_codesToRetry counts an attempt
        // and pauses one second; any other code throws immediately. For example, 503, 503, 200
        // succeeds on the third call, while three 503s end in the exception below after three
        // one-second pauses.
        Integer maxRetries = 3;
        Integer attempts = 0;
        while (attempts < maxRetries) {
            UserLoginResponse response = s_serverSetup.signInViaApi();

            if (response.responseCode == 200) {
                return;
            }
            if (s_codesToRetry.contains(response.responseCode)) {
                attempts++;
                try {
                    s_logger.debug(String.format("Could not connect with server, response code %s, retrying now", response.responseCode));
                    // An interrupt during the pause is swallowed and the loop goes on; the
                    // thread's interrupt flag is left cleared by sleep.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // do nothing, keep going
                }
            } else {
                throw new IllegalStateException(String.format("Could not log in via API, response code %s",
                        response.responseCode));
            }
        }
        throw new IllegalStateException(String.format("Could not log in via API  after multiple attempts due to a server error"));
    }

    protected static void signInViaApiAsAdmin() {
        // No retry here, unlike signInViaApi: any non-200 code, including 503, throws at once.
        UserLoginResponse response = s_serverSetup.signInViaApiAsAdmin();

        if(response.responseCode != 200) {
            throw new IllegalStateException("Could not log in via API");
        }
    }

    @After
    public void testCaseCleanUp() {
        s_serverSetup.testCaseCleanUp();
    }

    /**
     * Clean up code that runs after these tests have completed
     */
    @AfterClass
    public static void testClassCleanUp() {
        // Runs even when tests were skipped, unlike restoreLanguageForCurrentUser.
        s_serverSetup.testClassCleanUp();
    }

    /**
     * Log into Vizportal using the TestRunner account.
     */
    protected static void loginToVizportal() {
        s_serverSetup.loginToVizportalAsTestRunner();
    }

    /**
     * Log into Vizportal using the account of the given role.
     */
    protected static void loginToVizportal(UserRole role) {
        s_serverSetup.loginToVizportal(role);
    }

    /**
     * Log into Vizportal.
     * If user's site is null, will be set to default.
     */
    @Deprecated
    protected static void loginToVizportal(User user) {
        // Mutates the caller's User: a null site is replaced by the current site URL name before
        // the base-class login runs.
        if (user.getSite() == null) {
            user.setSite(WebClientOnlineEnabledBaseTest.getSiteUrlName());
        }
        WebClientBaseTest.loginToVizportal(user);
    }

    protected static void loginToVizportal(UserRole userRole, String siteSuffix) {
        s_serverSetup.loginToVizportal(userRole, siteSuffix);
    }

    public static void navigateToPage(final VizportalPageBase targetPage) {
        s_serverSetup.implementNavigateToPage(targetPage);
    }

    public static String getSiteUrlName() {
        return s_serverSetup.getSiteUrlName();
    }

    /**
     * Wait up to 15 seconds for a file to exist at the path specified by the input.
     */
    protected static void waitForFileToExist(File file) {
        // Checks every 100 ms for about 15 seconds. Both timestamps are cast to int, but the
        // subtraction still yields the elapsed time because both wrap the same way. Elapsed time
        // is measured after each sleep, so a file that appears during the final sleep is not seen.
        final int maxTimeMilli = 15000;
        final int startTimeMilli = (int) System.currentTimeMillis();
        int elapsedTimeMilli;
        do {
            if (file.exists()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an exception instead of being ignored, unlike
                // the pause in signInViaApi.
                throw new IllegalStateException("The thread was interrupted when waiting for the file to exist. Path: '" + file.getPath() + "', Exception: '" + e.toString() + "'");
            }
            elapsedTimeMilli = (int) System.currentTimeMillis() - startTimeMilli;
        } while (elapsedTimeMilli <= maxTimeMilli);
        throw new IllegalStateException("Timed out waiting for file to exist. Path: " + file.getPath());
    }

    public static void uploadWorkbook(String workbookName, String workbookFileName) {
        // Defaults are no credentials and no embedded password; showTabs starts from the
        // annotation-derived flag and the params file can only switch it on, never off.
        String dbUsername = null;
        String dbPassword = null;
        boolean embedPassword = false;
        boolean showTabs = s_publishWorkbookdsWithShowTabs;
        String fullWorkbookFilename = Paths.get(VizportalApiLibConfig.getInstance().getTestWorkbooksLocation(), workbookFileName).toString();
        // For a file name X, options are read from X.params in the same folder, one command-line
        // style option per line; when the file is absent the defaults are used.
        File paramsFile = new File(fullWorkbookFilename + ".params");
        if (paramsFile.exists()) {
            List<String> lines;
            try {
                lines = Files.readAllLines(paramsFile.toPath());
                for (String line : lines) {
                    if (line.startsWith("--db-username")) {
                        // The value is the text after the last space, so '--db-username dbuser'
                        // gives 'dbuser'; a value containing spaces keeps only its last word, and
                        // a line with no space yields the whole line. A later line of the same
                        // kind overwrites an earlier one.
                        dbUsername = line.substring((line.lastIndexOf(' ') + 1));
                    } else if (line.startsWith("--db-password")) {
                        dbPassword = line.substring((line.lastIndexOf(' ') + 1));
                    } else if (line.startsWith("--tabbed")) {
                        showTabs = true;
                    } else if (line.startsWith("--save-db-password")) {
                        embedPassword = true;
                    }
                }

            } catch (IOException e) {
                // readAllLines fails before any line is parsed, so after a read error publishing
                // still goes ahead with the default options; the error is only logged.
                s_logger.error(String.format("Failed to read params file %s.", paramsFile.toString()));
            }
        }

        // The full path under the workbooks location is passed on, not the bare file name.
        s_serverSetup.publishWorkbook(workbookName, dbUsername, dbPassword, embedPassword, showTabs, fullWorkbookFilename);
    }

    public void uploadWorkbookToSiteWithCreds(String siteName, String workbookName, String dbUsername, String dbPassword, boolean embedPassword, boolean showTabs, String fullWorkbookFilename) {
        s_serverSetup.publishWorkbookToSiteWithCreds(siteName, workbookName, dbUsername, dbPassword, embedPassword, showTabs, fullWorkbookFilename);
    }

    public void uploadWorkbookToSiteWithCredsWithUser(MultiInstanceUser user, String siteName, String workbookName, String dbUsername, String dbPassword, boolean embedPassword, boolean showTabs, String fullWorkbookFilename) {
        s_serverSetup.publishWorkbookToSiteWithCredsWithUser(user, siteName, workbookName, dbUsername, dbPassword, embedPassword, showTabs, fullWorkbookFilename);
    }

    /**
     * Same .params handling as uploadWorkbook, except that --tabbed is not recognized and there is
     * no showTabs argument.
     */
    public static void uploadDatasource(String datasourceName, String datasourceFileName) {
        String dbUsername = null;
        String dbPassword = null;
        boolean embedPassword = false;
        String fullDatasourceFilename = Paths.get(VizportalApiLibConfig.getInstance().getTestDatasourcesLocation(), datasourceFileName).toString();
        File paramsFile = new File(fullDatasourceFilename + ".params");
        if (paramsFile.exists()) {
            List<String> lines;
            try {
                lines = Files.readAllLines(paramsFile.toPath());
                for (String line : lines) {
                    if (line.startsWith("--db-username")) {
                        dbUsername = line.substring((line.lastIndexOf(' ') + 1));
                    } else if (line.startsWith("--db-password")) {
                        dbPassword = line.substring((line.lastIndexOf(' ') + 1));
                    } else if (line.startsWith("--save-db-password")) {
                        embedPassword = true;
                    }
                }

            } catch (IOException e) {
                s_logger.error(String.format("Failed to read params file %s.", paramsFile.toString()));
            }
        }
        s_serverSetup.uploadDatasource(datasourceName, fullDatasourceFilename, dbUsername, dbPassword, embedPassword);
    }

    public static void uploadDatasourceToSite(String siteName, String datasourceName, String datasourceDescription, String datasourceFileName, boolean override) {
        s_serverSetup.uploadDatasourceToSite(siteName, datasourceName, datasourceDescription, datasourceFileName, override);
    }

    public static void uploadDatasourceToSiteWithCreds(String siteName, String datasourceName, String filePath, String dbUsername, String dbPassword, boolean embedPassword, boolean override) {
        s_serverSetup.uploadDataSourceToSiteWithCreds(siteName, datasourceName, filePath, dbUsername, dbPassword, embedPassword, override);
    }

    public static void uploadDatasourceToSiteWithCredsWithUser(MultiInstanceUser user, String siteName, String datasourceName, String filePath, String dbUsername, String dbPassword, boolean embedPassword, boolean override) {
        s_serverSetup.uploadDataSourceToSiteWithCredsWithUser(user, siteName, datasourceName, filePath, dbUsername, dbPassword, embedPassword, override);
    }

    /**
     * Unlike the static overload, the file is located by a recursive search of the datasources
     * folder, and the credentials come from the arguments rather than a .params file; an unknown
     * name throws FileUploadException.
     */
    public void uploadDatasource(String datasourceName, String dbUsername, String dbPassword, boolean embedPassword) {
        String fullDatasourceFilename;
        fullDatasourceFilename = Paths.get(VizportalApiLibConfig.getInstance().getTestDatasourcesLocation(), getDatasourceNameWithFolder(datasourceName)).toString();
        s_serverSetup.uploadDatasource(datasourceName, fullDatasourceFilename, dbUsername, dbPassword, embedPassword);
    }

    public void uploadDatasourceWithDescription(String datasourceName, String datasourceDescription){
        // Passes the name, the description and the file path relative to the datasources folder,
        // which is found by the same recursive search.
        s_serverSetup.uploadDatasource(datasourceName ,datasourceDescription, getDatasourceNameWithFolder(datasourceName));
    }

    /**
     * Deletes in list order; if one call throws, the names after it are not deleted.
     */
    public void deleteDatasources(List<String> datasourceNames) {
        for (String datasourceName : datasourceNames) {
            s_serverSetup.deleteDatasource(datasourceName);
        }
    }

    public void deleteDatasource(String datasourceName){
        s_serverSetup.deleteDatasource(datasourceName);
    }

    public void deleteWorkbook(String workbookName){
        s_serverSetup.deleteWorkbook(workbookName);
    }

    /**
     * Update site name, workbook name, datasource name and sheet name in url, according to annotation settings.
     */
    @Override
    protected void updateUrlForTest(UrlModel url) {
        // Names are captured before the annotations are processed so that, afterwards, a non-empty
        // original name that processing changed can be written back; names already on the URL
        // therefore win unless unique names are being published.
        String workbookName = url.getWorkBookName();
        String datasourceName = url.getDatasourceName();
        TestVizMeta testCaseAnnotation = getTestAnnotation(false, TestVizMeta.class);
        TestVizMeta testSuiteAnnotation = getTestAnnotation(true, TestVizMeta.class);

        // The suite annotation is applied first and the test annotation second, so a value set by
        // the test-level one is applied last.
        processTestVizMetaAnnotation(url, testSuiteAnnotation);
        processTestVizMetaAnnotation(url, testCaseAnnotation);

        processLoadNewestRevisionAnnotation(url, testCaseAnnotation, testSuiteAnnotation);

        //If site name is not set - get default name by user
        if (testCaseAnnotation == null || StringUtils.isEmpty(testCaseAnnotation.site())) {
            url.setSiteName(WebClientOnlineEnabledBaseTest.getSiteUrlName());
        }

        //Set workbook name from name set for test
        if (s_publishUniqueWorkBooks) {
            url.setWorkbookName(getWorkbookName());
        } else if (!StringUtils.isEmpty(workbookName) && (!workbookName.contentEquals(url.getWorkBookName()))) {
            url.setWorkbookName(workbookName);
        }

        //Set the datasource name in case the workbook is going to be published with a datasource.
        if (s_publishUniqueDataSources) {
            url.setDatasourceName(getDatasourceName());
        } else if (!StringUtils.isEmpty(datasourceName) && (!datasourceName.contentEquals(url.getDatasourceName()))) {
            url.setDatasourceName(datasourceName);
        }
    }

    /**
     * Returns the web-client view-model User, a different type from the imported configuration
     * User, hence the fully qualified name.
     */
    public com.elverel.vizportal.test.webClientApi.viewmodels.User getCurrentUserDataFromServer() {
        return s_serverSetup.getCurrentUserDataFromServer();
    }

    public static WorkSheetAuthoringModePage navigateToWorkSheetAuthoringModePage(final UrlModel pageUrl) {
        return s_serverSetup.navigateToWorkSheetAuthoringModePage(pageUrl);
    }

    @Override
    protected DashboardAuthoringModePage setupDashboardAuthoringModePage(final UrlModel pageUrl) {
        // Each page builder navigates and then waits for the viz; both dashboard pages pass 30 to
        // waitForVizToLoad, while the worksheet authoring page below passes 120.
        DashboardAuthoringModePage page = DashboardAuthoringModePage.createDashboardAuthoringModePage(pageUrl);
        navigateToPage(page);
        page.waitForVizToLoad(30);
        return page;
    }

    @Override
    protected DashboardViewModePage setupDashboardViewModePage(final UrlModel pageUrl) {
        DashboardViewModePage page = DashboardViewModePage.createDashboardViewModePage(pageUrl);
        navigateToPage(page);
        page.waitForVizToLoad(30);
        return page;
    }

    @Override
    protected WorkSheetAuthoringModePage setupWorksheetAuthoringModePage(final UrlModel pageUrl) {
        WorkSheetAuthoringModePage page = WorkSheetAuthoringModePage.createWorkSheetAuthoringModePage(pageUrl);
        navigateToPage(page);
        page.waitForVizToLoad(120);
        return page;
    }

    protected WorkSheetAuthoringModePage navigateToNewWorkbook() {
        // With no site name the route is '#/workbooks'; with site 'abc' it becomes
        // '#/site/abc/workbooks'.
        String targetPageUrl = String.format("#%s/workbooks", WebClientOnlineEnabledBaseTest.getSiteUrlName() == null ? "" : String.format("/site/%s", WebClientOnlineEnabledBaseTest.getSiteUrlName()));
        BasePage page = new BasePage(targetPageUrl);
        page.get();
        new WorkbooksPage().createNewWorkbook();
        // The page object is built from an empty UrlModel after createNewWorkbook and only waits
        // for the viz; it does not navigate.
        WorkSheetAuthoringModePage newWorkbookPage = WorkSheetAuthoringModePage.createNewWorkSheetAuthoringModePage(new UrlModel());
        newWorkbookPage.waitForVizToLoad();
        return newWorkbookPage;
    }

    protected ExplorePage navigateToExplorePage() {
        UrlModel urlModel = new UrlModel();
        urlModel.setSiteName(WebClientOnlineEnabledBaseTest.getSiteUrlName());

        ExplorePage explorePage = new ExplorePage(urlModel);

        navigateToPage(explorePage);
        // Waits for the target URL and for pending axios requests to finish before asserting that
        // the URL contains 'explore'.
        waitForTargetPageUrl(explorePage);
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
        Assert.assertTrue("Explore page must be loaded", explorePage.getCurrentUrl().contains("explore"));
        return explorePage;
    }

    @Override
    protected StoryViewModePage createAndLoadStoryViewModePage(String workbookName, String sheetName) {
        // Debug mode and the async-module-load flag are set before updateUrlForTest rewrites site,
        // workbook and datasource names for this test.
        UrlModel pageUrl = new UrlModel().setWorkbookName(workbookName).setSheetName(sheetName).setDebugMode(true)
                .appendQueryParams(":ff_AsyncJsModuleLoad=false");
        updateUrlForTest(pageUrl);
        StoryViewModePage storyViewModePage = StoryViewModePage.createStoryViewModePage(pageUrl);
        navigateToPage(storyViewModePage);
        storyViewModePage.waitForVizToLoad();
        return storyViewModePage;
    }

    public VizportalPageBase<? extends VizportalPageBase> getLoginPage() {
        return s_serverSetup.getLoginPage();
    }

    private List<String> getWorkbookNames(TestVizMeta testSuiteAnnotation,TestVizMeta testCaseAnnotation) {
        List<String> fileNames = new ArrayList<>();

        // Test-level names replace suite-level ones: test {A} with suite {B, C} gives [A], while
        // an empty test list with suite {B, C} gives [B, C]. The result may be empty but is never
        // null.
        if(testCaseAnnotation != null){
            fileNames.addAll(Arrays.asList(testCaseAnnotation.workbook()));
        }

        if ((fileNames == null || fileNames.size() == 0) && testSuiteAnnotation != null) {
            fileNames.addAll(Arrays.asList(testSuiteAnnotation.workbook()));
        }
        return fileNames;
    }

    private List<String> getDatasourceNames(TestVizMeta testSuiteAnnotation, TestVizMeta testCaseAnnotation) {
        List<String> fileNames = new ArrayList<>();

        // Same precedence as getWorkbookNames, applied to the datasource lists.
        if(testCaseAnnotation != null){
            fileNames.addAll(Arrays.asList(testCaseAnnotation.datasource()));
        }

        if ((fileNames == null || fileNames.size() == 0) && testSuiteAnnotation != null) {
            fileNames.addAll(Arrays.asList(testSuiteAnnotation.datasource()));
        }
        return fileNames;
    }

    public static String getWorkbookNameWithFolder(String workbookName) {
        File workbookFolder = new File(VizportalApiLibConfig.getInstance().getTestWorkbooksLocation());
        // Unlike getFileNameWithFolder, a miss here throws FileUploadException instead of
        // returning null.
        String filename = getFileNameWithFolder(workbookName, workbookFolder);
        if (filename == null) {
            throw new FileUploadException(String.format("Unable to find workbook %s.", workbookName));
        }
        return filename;
    }

    public static String getDatasourceNameWithFolder(String datasourceName) {
        File datasourceFolder = new File(VizportalApiLibConfig.getInstance().getTestDatasourcesLocation());
        String filename = getFileNameWithFolder(datasourceName, datasourceFolder);
        if (filename == null) {
            throw new FileUploadException(String.format("Unable to find datasource %s.", datasourceName));
        }
        return filename;
    }

    public static String getFileNameWithFolder(String fileName, File folder) {
        // Depth-first search that returns the path relative to the starting folder, joined with
        // the platform separator, for example 'sub/Sales.twbx'. Entries are visited in listFiles
        // order, which File does not specify, so when two folders hold matching names, whichever
        // is reached first wins. Returns null when nothing matches.
        File[] files = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                String currentFileName = getFileNameWithFolder(fileName, files[i]);
                if (currentFileName != null) {
                    return Paths.get(files[i].getName(), currentFileName).toString();
                }
            } else if (isCorrectFile(fileName, files[i].getName())) {
                return files[i].getName();
            }
        }
        return null;
    }

    private static boolean isCorrectFile(String expectedFileName, String currentFileName) {
        // Case-insensitive match on the whole name or on the name minus its last extension:
        // 'sales' matches 'Sales.twbx' and 'SALES', but not 'sales.v2.twbx', because only '.twbx'
        // is stripped, leaving 'sales.v2'.
        if ((currentFileName.contains(".") && currentFileName.toLowerCase().substring(0, currentFileName.lastIndexOf('.')).equals(expectedFileName.toLowerCase())) || currentFileName.toLowerCase().equals(expectedFileName.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * An id of 0 means not found yet. Up to five lookups with a 5-second sleep after each miss,
     * about 25 seconds in all, before returning 0. The counter drops before the sleep, so an
     * interrupt only cuts that pause short.
     */
    public static int getPublishedWorkbookId(String workBookName) {
        int counter = 5;
        while (counter > 0) {
            try {
                int resultId = s_serverSetup.getPublishedWorkbookId(workBookName);
                if (resultId == 0) {
                    counter--;
                    TimeUnit.SECONDS.sleep(5);
                    continue;
                } else {
                    return resultId;
                }
            }
            catch (InterruptedException e) {
                s_logger.debug("Thread interrupted on the sleep. ", e);
            }
        }
        return 0;
    }

    /**
     * Same polling pattern with null meaning not found: three lookups 5 seconds apart, then null
     * is returned.
     */
    public static String getWorkbookLastUpdatedAt(String workBookName) {
        int counter = 3;
        while (counter > 0) {
            try {
                String result = s_serverSetup.getWorkbookLastUpdatedAt(workBookName);
                if (result == null) {
                    counter--;
                    TimeUnit.SECONDS.sleep(5);
                    continue;
                } else {
                    s_logger.debug("Get last updated workbook returns: " + result);
                    return result;
                }
            }
            catch (InterruptedException e) {
                s_logger.debug("Thread interrupted on the sleep. ", e);
            }
        }
        s_logger.debug("No workbooks found with name " + workBookName);
        return null;
    }

    /**
     * Five lookups 5 seconds apart, with 0 as the not-found result, as in getPublishedWorkbookId.
     */
    public static int getPublishedDatasourceId(String dataSourceName) {
        int counter = 5;
        while (counter > 0) {
            try {
                int resultId = s_serverSetup.getPublishedDatasourceId(dataSourceName);
                if (resultId == 0) {
                    counter--;
                    TimeUnit.SECONDS.sleep(5);
                    continue;
                } else {
                    return resultId;
                }
            }
            catch (InterruptedException e) {
                s_logger.debug("Thread interrupted on the sleep. ", e);
            }
        }
        return 0;
    }

    /**
     * Three lookups 5 seconds apart; null is returned when every one of them misses.
     */
    public static String getDatasourceLastUpdatedAt(String dataSourceName) {
        int counter = 3;
        while (counter > 0) {
            try {
                String result = s_serverSetup.getDatasourceLastUpdatedAt(dataSourceName);
                if (result == null) {
                    counter--;
                    TimeUnit.SECONDS.sleep(5);
                    continue;
                } else {
                    return result;
                }
            } catch (InterruptedException e) {
                s_logger.debug("Thread interrupted on the sleep. ", e);
            }
        }
        return null;
    }


    /**
     * The longest poll here: ten checks 10 seconds apart, about 100 seconds before it reports
     * false.
     */
    public boolean isDataSourcePublished(String dataSourceName) {
        int counter = 10;
        while (counter > 0) {
            try {
                boolean resultIsDataSourcePublished = s_serverSetup.isDataSourcePublished(dataSourceName);
                if (!resultIsDataSourcePublished) {
                    counter--;
                    TimeUnit.SECONDS.sleep(10);
                    continue;
                } else {
                    return true;
                }
            }
            catch (InterruptedException e) {
                s_logger.debug("Thread interrupted on the sleep. ", e);
            }
        }
        return false;
    }

    /**
     * Three checks 5 seconds apart; true as soon as the platform reports the datasource connected
     * to the given workbook.
     */
    public boolean isDataSourceConnected(String dataSourceName, String parentWorkbookName) {
        int counter = 3;
        while (counter > 0) {
            try {
                boolean resultIsDataSourcePublished = s_serverSetup.isDataSourceConnected(dataSourceName, parentWorkbookName);
                if (!resultIsDataSourcePublished) {
                    counter--;
                    TimeUnit.SECONDS.sleep(5);
                    continue;
                } else {
                    return true;
                }
            }
            catch (InterruptedException e) {
                s_logger.debug("Thread interrupted on the sleep. ", e);
            }
        }
        return false;
    }

    /**
     * Three checks 5 seconds apart; false only after every check has reported false.
     */
    public boolean isDataSourcePasswordEmbedded(String dataSourceName) {
        int counter = 3;
        while (counter > 0) {
            try {
                boolean resultIsDataSourcePasswordEmbedded = s_serverSetup.isDataSourcePasswordEmbedded(dataSourceName);
                if (!resultIsDataSourcePasswordEmbedded) {
                    counter--;
                    TimeUnit.SECONDS.sleep(5);
                    continue;
                } else {
                    return true;
                }
            }
            catch (InterruptedException e) {
                s_logger.debug("Thread interrupted on the sleep. ", e);
            }
        }
        return false;
    }

    /**
     * Same three-check, 5-second pattern, applied to extract encryption.
     */
    public boolean isDataSourceExtractEncrypted(String dataSourceName) {
        int counter = 3;
        while (counter > 0) {
            try {
                boolean resultIsDataSourcePasswordEmbedded = s_serverSetup.isDataSourceExtractEncrypted(dataSourceName);
                if (!resultIsDataSourcePasswordEmbedded) {
                    counter--;
                    TimeUnit.SECONDS.sleep(5);
                    continue;
                } else {
                    return true;
                }
            }
            catch (InterruptedException e) {
                s_logger.debug("Thread interrupted on the sleep. ", e);
            }
        }
        return false;
    }

    public EncryptionRule getSiteEncryptionMode() {
        return s_serverSetup.getSiteEncryptionMode();
    }

    public void setSiteEncryptionMode(EncryptionRule targetEncryptionMode) {
        s_serverSetup.setSiteEncryptionMode(targetEncryptionMode);
    }

    public static IBaseProcessRunner.Result tabcmdPublishWorkbook(String workbookFileName, String workbookName, String dbUsername, String dbPassword) {
        // Here the name comes without an extension and '.twbx' is appended, unlike uploadWorkbook,
        // which takes the full file name.
        String fullWorkbookFilename = Paths.get(VizportalApiLibConfig.getInstance().getTestWorkbooksLocation(), workbookFileName + ".twbx").toString();
        boolean isLinuxServer = ServerRemoteUtils.isLinuxServer();
        // On a Linux server the file is copied to /tmp on the host and published from there, so
        // 'Sales' becomes '/tmp/Sales.twbx'; otherwise the local path under the workbooks location
        // is used.
        String filePath = isLinuxServer ? "/tmp/" + workbookFileName + ".twbx" : fullWorkbookFilename;

        if (isLinuxServer) {
            ServerRemoteUtils.copyFilesToRemoteHost(Arrays.asList(new String[]{fullWorkbookFilename}), "localhost", WebClientOnlineEnabledBaseTest.getHostName(), "/tmp");
            LinuxHelper.grantFullPermissionToFile(filePath, WebClientOnlineEnabledBaseTest.getHostName());
            TabCmd.setTabcmdPath(StringUtils.EMPTY);
        }

        // Options go to TabCmd.publish as flag-to-value pairs: -s is the host URI, -t the site,
        // and -u and -p the test runner's credentials. Options such as --save-db-password and -o
        // carry empty values, and HashMap keeps no insertion order.
        Map<String, String> globalOpts = new HashMap<String, String>();

        globalOpts.put("-s", ServerTestConfig.getInstance().getHostUri());
        globalOpts.put("-t", WebClientOnlineEnabledBaseTest.getSiteUrlName());
        globalOpts.put("-u", WebClientOnlineEnabledBaseTest.getTestRunnerConfig().getName());
        globalOpts.put("-p", WebClientOnlineEnabledBaseTest.getTestRunnerConfig().getPassword());
        globalOpts.put("--db-username", dbUsername);
        globalOpts.put("--db-password", dbPassword);
        globalOpts.put("--save-db-password", StringUtils.EMPTY);
        globalOpts.put("-o", StringUtils.EMPTY);

        return TabCmd.publish(filePath, workbookName, globalOpts);
    }

    public static void enablePersonalSpaceSiteSetting() {
        s_serverSetup.enablePersonalSpaceSiteSetting();
    }

    protected void verifyPillOnTheShelf(Shelf shelf, String pillName){
        verifyPillOnTheShelf(shelf,pillName,null);
    }

    protected void verifyPillOnTheShelf(Shelf shelf, String pillName, Pill.EncodingType expectedEncoding){
        // Compares with ==, so the two-argument overload, which passes null, requires getEncoding
        // to return null.
        Pill pill = shelf.getPillByName(pillName);
        Assert.assertNotNull(String.format("[%s] was not on the expected shelf.", pillName), pill);
        Assert.assertTrue(String.format("Encoding expected to be [%s], but it was [%s]", expectedEncoding, pill.getEncoding()),
                pill.getEncoding() == expectedEncoding);
    }

    /**
     * Only two data types are checked; for any other type the result is false. A
     * NullPointerException while reading values is logged and treated as not found.
     */
    protected boolean isDataInViz(String expectedData,DataType dataType){
        DataDictionaryPresModelExt presModel = new DataDictionaryPresModelExt();
        boolean dataInViz = false;
        try {
            List<Object> dataValues = presModel.getDataValuesByType(dataType);
            if (dataType == DataType.integer) {
                // Integer data is compared as a Double, so '5' becomes 5.0 and matches only if the
                // list holds a Double equal to it; a non-numeric string throws
                // NumberFormatException.
                dataInViz = dataValues.contains(Double.parseDouble(expectedData));
            }else if (dataType == DataType.cstring){
                dataInViz = dataValues.contains(expectedData);
            }
        }
        catch (NullPointerException ex){
            s_logger.debug(String.format("Could not find data value in the viz. " + ex));
        }
        return dataInViz;
    }

    /**
     * Clear all saved credentials for the current logged in user.
     */
    protected static void clearSavedCredentials() {
        ClearSavedPasswordsMethod clear = new ClearSavedPasswordsMethod();
        clear.run();
    }

    /**
     * Clear a type of connection for saved credentials for current logged in user.
     * @param connectorType - the type of connection to be cleared
     */
    protected static void clearSavedCredentialsForConnectorType(String connectorType) {
        GetOAuthCredentialsMethod getOAuthCredsMethod = new GetOAuthCredentialsMethod();
        // The response is a flat map: a count plus per-credential keys built from an index, the
        // globalCalledAsChar separator and a field name, for example index 0 with the type field.
        Map<String, Object> responseMap = getOAuthCredsMethod.run();
        Object credCount = responseMap.get(StringConstants.credentialCount);
        // A missing count is treated as zero, so there is nothing to delete.
        int credentialCount = credCount != null ? Integer.valueOf(credCount.toString()) : 0;
        if (credentialCount == 0) {
            return;
        }
        Set<String> credentialIds = new HashSet<>();
        for (int i = 0; i < credentialCount; i++) {
            String keyPrefix = Integer.toString(i) + StringConstants.globalCalledAsChar;
            String typeKey = keyPrefix + StringConstants.type;
            String type = responseMap.get(typeKey).toString();
            // Substring match on the type, and the IDs go into a set, so a repeated ID is sent
            // only once.
            if (type.contains(connectorType.toString())) {
                String credentialIdKey = keyPrefix + StringConstants.credentialId;
                credentialIds.add(responseMap.get(credentialIdKey).toString());
            }
        }
        Map<String, String> inputParams = new HashMap<>();
        // The set's toString form, such as '[12, 34]', is sent as the ids parameter; it is never
        // null, so the delete runs even when nothing matched and the value is '[]'.
        addParamIfNotNull(inputParams, StringConstants.ids, credentialIds.toString());
        DeleteOAuthCredentialsMethod deleteOAuthCredsMethod = new DeleteOAuthCredentialsMethod();
        deleteOAuthCredsMethod.run(inputParams);
    }

    protected static void addParamIfNotNull(Map<String, String> inputParams, String paramName, String paramValue) {
        if (paramValue != null) {
            inputParams.put(paramName, paramValue);
        }
    }

    /**
     * Make Thread sleep for specified seconds
     * @param seconds seconds to sleep for
     */
    protected static void waitForSeconds(int seconds) {
        // The interrupt flag is restored instead of swallowed, so later blocking calls on this
        // thread still see the interrupt.
        try {
            TimeUnit.SECONDS.sleep(seconds);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Run a task with number of retries in case it fails
     * @param maxRetries max number of retries
     * @param t task to run
     * @throws Exception if still fails after retry
     */
    protected static void runWithRetries(int maxRetries, IRetryTask t) throws Exception {
        // maxRetries counts total attempts: with 3 the task runs at most three times, with
        // 5-second pauses between runs, and the last failure is rethrown. A value of 0 or less
        // runs nothing and returns normally. AssertionError is caught as well, so failed
        // assertions are retried too.
        int count = 0;
        while (count < maxRetries) {
            try {
                t.run();
                break; }
            catch(Exception | AssertionError e) {
                if(++count < maxRetries) {
                    s_logger.info("Exception occurred. Retrying after 5 seconds");
                    waitForSeconds(5);
                    continue;
                }
                throw e;
            }
        }
    }

    /**
     * Like Runnable, but allowed to throw checked exceptions, so a task can be passed to
     * runWithRetries.
     */
    protected interface IRetryTask {
        void run() throws Exception;
    }
}
