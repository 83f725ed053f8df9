package com.elverel.test.server.webclientUILib.common;

import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1BlockListItem;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1SafeListItem;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1ServerSettings;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1SiteSettings;
import com.elverel.test.online.onlineLib.configuration.MultiInstanceUser;
import com.elverel.test.server.configuration.Credentials;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.server.enums.EncryptionRule;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.webclientUILib.pages.WorkSheetAuthoringModePage;
import com.elverel.test.server.webclientUILib.utils.NetworkConnectionMonitor;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;
import com.elverel.vizportal.test.serverStateManager.LanguageEnum;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.webClientApi.viewmodels.Datasource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * This class contains the functionality that is needed to do login and authentication for server
 * web automation tests.
 */
public abstract class ServerPlatformSetup implements IPlatformSetup {
    /**
     * Every subclass shares this logger, which is registered under the ServerStateManager class
     * name rather than this class.
     */
    protected static Logger s_logger = Logger.getLogger(ServerStateManager.class);

    /**
     * Shared by every instance and subclass. getServerConfig returns null until a subclass assigns
     * it.
     */
    protected static ServerTestConfig s_serverConfig;

    /**
     * These flags and lists are static, so they hold state for one test case at a time.
     * testCaseSetUp overwrites them on every call.
     */
    private static boolean s_publishUniqueWorkBooks = false;
    private static boolean s_publishUniqueDataSources = false;
    private static boolean s_publishWorkbookdsWithShowTabs = false;
    /**
     * Stays null until the first testCaseSetUp runs. getWorkbookName, getDatasourceName and
     * testCaseCleanUp check for null before using these lists.
     */
    private static List<String> s_publishedWorkBookNames = null;
    private static List<String> s_publishedDataSourceNames = null;
    private Credentials m_credentials;

    /**
     * Maps a data source id string to its published name. Cleanup deletes data sources by the ids
     * in this map, not by the name list.
     */
    protected static HashMap<String, String> s_publishedDataSourcesIdNameMap = null;

    // CyberArk entry names
    private static String s_snowflakeCyberArkName = "tableau.snowflakecomputing.com+snowflake+test";
    /**
     * Entry names passed to Credentials when a workbook path contains "athena". The snowflake
     * entry above is used the same way.
     */
    private static String s_athenaCyberArkName =
        "athena.us-west-2.amazonaws.com+athena+accountathenareadonlyuser";

    @Override
    public ServerTestConfig getServerConfig() {
        return s_serverConfig;
    }

    /**
     * This returns the Test Runner user which is a part of each site. This is the default - always
     * available user.
     * 
     * @return : User object of the test runner user
     */
    @Override
    public abstract User getTestRunnerConfig();

    /**
     * This returns the Admin user which is a part of each site.
     * 
     * @return : User object of the admin user
     */
    @Override
    public abstract User getAdmin();

    /**
     * This method returns the user config as per the UserRole passed in: Possible UserRoles can be
     * UserRole.Admin etc
     * 
     * @return : User object of the respective user
     */
    @Override
    public abstract User getUserConfigByRole(UserRole currentUserRole);

    @Override
    public abstract String getHostName();

    @Override
    public abstract String getSiteUrlName();

    @Override
    public abstract void setUserByRole(
            com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole role);

    @Override
    public abstract void setForceUpload(boolean forceUpload);

    @Override
    public abstract void instantiateUsersAndSite();

    @Override
    public abstract void createUsersAndSite();

    @Override
    public abstract void setLanguageForTestRunner();

    @Override
    public abstract void setLanguageForTestRunner(LanguageEnum language);

    @Override
    public abstract void restoreLanguageForTestRunner();

    @Override
    public abstract void loginToVizportalAsTestRunner();

    @Override
    public abstract void loginToVizportal(final UserRole role);

    @Override
    @Deprecated
    public abstract void loginToVizportal(final UserRole role, final String siteName);

    @Override
    public abstract void implementNavigateToPage(final VizportalPageBase page);

    @Override
    public abstract WorkSheetAuthoringModePage
        navigateToWorkSheetAuthoringModePage(final UrlModel url);

    @Override
    public abstract void publishWorkbook(final String workbookName, final String databaseUsername,
            final String databasePassword, final boolean embedPassword, final boolean showTabs,
            final String workbookFilePath);

    @Override
    public abstract void publishWorkbookToSiteWithCreds(final String workbookName,
            final String siteName, final String databaseUsername, final String databasePassword,
            final boolean embedPassword, final boolean showTabs, final String workbookFilePath);

    @Override
    public abstract void publishWorkbookToSiteWithCredsWithUser(final MultiInstanceUser userDetails,
            final String workbookName, final String siteName, final String databaseUsername,
            final String databasePassword, final boolean embedPassword, final boolean showTabs,
            final String workbookFilePath);

    @Override
    public abstract UserLoginResponse signInViaApi();

    @Override
    public abstract UserLoginResponse signInViaApiAsAdmin();

    @Override
    public abstract void uploadDatasource(final String datasourceName,
            final String datasourceFileName, final String databaseUsername,
            final String databasePassword, final boolean embedPassword);

    @Override
    public abstract void
        uploadDatasource(final String datasourceName, final String datasourceFileName,
                final String databaseUsername);

    @Override
    public abstract void uploadDatasourceToSite(final String datasourceName,
            final String datasourceFileName, final String siteName, final String databaseUsername,
            final boolean embedPassword);

    @Override
    public abstract void uploadDataSourceToSiteWithCreds(final String datasourceName,
            final String dataSourceFileName, final String siteName, final String username,
            final String password, final boolean embedPassword, final boolean showTabs);

    @Override
    public abstract void uploadDataSourceToSiteWithCredsWithUser(
            final MultiInstanceUser userDetails, final String datasourceName,
            final String dataSourceFileName, final String siteName, final String username,
            final String password, final boolean embedPassword, final boolean showTabs);

    @Override
    public abstract void updateSiteSettingsForExtensions(
            final TableauExtensionsDashboardV1SiteSettings details);

    @Override
    public abstract void addItemsToExtensionsSafeList(
            final List<TableauExtensionsDashboardV1SafeListItem> items);

    @Override
    public abstract void resetExtensionsSafeList();

    @Override
    public abstract void updateServerSettingsForExtensions(
            final TableauExtensionsDashboardV1ServerSettings details);

    @Override
    public abstract void addItemsToExtensionsBlockList(
            final List<TableauExtensionsDashboardV1BlockListItem> items);

    @Override
    public abstract void resetExtensionsBlockList();

    @Override
    public abstract void deleteDatasource(final String datasourceName);

    @Override
    public abstract com.elverel.vizportal.test.webClientApi.viewmodels.User
        getCurrentUserDataFromServer();

    @Override
    public abstract void deleteWorkbook(final String workbookName);

    @Override
    public abstract int getPublishedWorkbookId(final String workbookName);

    @Override
    public abstract int getPublishedDatasourceId(final String datasourceName);

    @Override
    public abstract boolean isDataSourcePublished(final String datasourceName);

    @Override
    public abstract boolean isDataSourceConnected(final String datasourceId,
            final String publishedDatasourceName);

    @Override
    public abstract boolean isDataSourcePasswordEmbedded(final String publishedDatasourceName);

    @Override
    public abstract boolean isDataSourceExtractEncrypted(final String publishedDatasourceName);

    @Override
    public abstract EncryptionRule getSiteEncryptionMode();

    @Override
    public abstract void setSiteEncryptionMode(final EncryptionRule state);

    @Override
    public abstract VizportalPageBase<? extends VizportalPageBase> getLoginPage();

    /**
     * Returns the 'updated at' value for a given workbook.
     * 
     * @param workbookName The name of the workbook
     * @return The value of the 'updated at' value for the workbook
     */
    @Override
    public abstract String getWorkbookLastUpdatedAt(final String workbookName);

    /**
     * Returns the 'updated at' value for a given data source.
     * 
     * @param datasourceName The name of the data source
     * @return The value of the 'updated at' value for the data source
     */
    @Override
    public abstract String getDatasourceLastUpdatedAt(final String datasourceName);

    /**
     * This method controls the testCaseSetUp for all the initial steps like simulating state, etc.
     *
     * @param testCaseAnnotation the TestViz annotation for the test case
     * @param testSuiteAnnotation the TestViz annotation for the test suite (if null it will get
     *            ignored)
     * @param doUpload Flag that will indicate whether we need to perform upload of workbooks or not
     * @param workbooks Workbook names to be published for this test.
     * @param datasources datasource names to be published for this test.
     * @param showTabs Flag to publish as tabbed
     * @param uniqueWorkbookName Publish workbook with unique name
     * @param uniqueDatasourceName Publish datasource with unique name
     */
    @Override
    public void testCaseSetUp(final TestVizMeta testCaseAnnotation,
            final TestVizMeta testSuiteAnnotation, final boolean doUpload,
            final List<String> workbooks, final List<String> datasources, final boolean showTabs,
            final boolean uniqueWorkbookName, final boolean uniqueDatasourceName) {
        // Fresh lists and map on every call, so names from the previous test case cannot leak into
        // this one's cleanup.
        s_publishedWorkBookNames = new ArrayList<String>();
        s_publishedDataSourceNames = new ArrayList<String>();
        s_publishedDataSourcesIdNameMap = new HashMap<String, String>();
        ServerStateManager ssManager = new ServerStateManager();
        // The publisher role must be set before signInViaApi, so that sign-in and the uploads use
        // that user.
        setPublisherRole(testCaseAnnotation, testSuiteAnnotation);
        signInViaApi();
        // These flags must be stored before uploading. uploadWorkbook, uploadWorkbooks and
        // uploadDatasources read them.
        s_publishWorkbookdsWithShowTabs = showTabs;
        s_publishUniqueWorkBooks = uniqueWorkbookName;
        s_publishUniqueDataSources = uniqueDatasourceName;
        if (doUpload) {
            uploadWorkbooks(workbooks);
            uploadDatasources(datasources);
        }

        // build the datasource Name ID map for later use
        for (String datasource : s_publishedDataSourceNames) {
            // A data source may not be visible right after upload. Each name gets up to 3 lookups
            // spaced 1 second apart, so the wait is at most about 3 seconds per name. A name still
            // missing after that is left out of the map, so cleanup will not delete it.
            final int checkAttempts = 3;
            final int sleepSeconds = 1;
            // The name list is only filled when unique data source names are on. Otherwise this
            // loop does nothing and the map stays empty.
            for (int i = 0; i < checkAttempts; i++) {
                Datasource ds = ssManager.getDatasourceByName(datasource);
                if (ds != null) {
                    s_publishedDataSourcesIdNameMap.put(ds.id.toString(), datasource);
                    break;
                }
                try {
                    s_logger.debug("Data source not found on attempt " + i + ". Trying again.");
                    // An interrupt only shortens this wait. The interrupt flag is not restored.
                    TimeUnit.SECONDS.sleep(sleepSeconds);
                } catch (InterruptedException ex) {
                    // ignore
                }
            }
        }
        // The test case annotation is passed along with the suite one. Either may be null here.
        NetworkConnectionMonitor.decideWhetherToEnableWithAnnotations(testCaseAnnotation,
                testSuiteAnnotation);
    }

    /**
     * This method controls the test case CleanUp for all the initial steps like simulating state,
     * etc.
     */
    @Override
    public void testCaseCleanUp() {
        // Only uniquely named items are deleted, because those are the ones created just for this
        // test case. Shared fixed-name items stay on the server.
        if (s_publishUniqueWorkBooks && s_publishedWorkBookNames != null) {
            ServerStateManager ssManager = new ServerStateManager();
            signInViaApi();
            for (String workbookName : s_publishedWorkBookNames) {
                ssManager.deleteWorkbook(workbookName);
            }
        }

        if (s_publishUniqueDataSources && s_publishedDataSourceNames != null) {
            ServerStateManager ssManager = new ServerStateManager();
            signInViaApi();
            // Each id is resolved back to a current name before deleting, since deletion goes by
            // name.
            for (String datasourceId : s_publishedDataSourcesIdNameMap.keySet()) {
                ssManager
                        .deleteDatasource(ssManager.getDatasourceByUnifiedId(datasourceId).name);
            }
        }
        // Runs whether or not anything was deleted.
        NetworkConnectionMonitor.summarize();
    }

    /**
     * This method is a no-op.
     */
    @Override
    public void testClassCleanUp() {}

    /**
     * Get the name of the workbook to open. Returns the first workbook that was put on the server
     * as part of the init stage of the test.
     * 
     * @return name of the workbook
     */
    @Override
    public String getWorkbookName() {
        // The first published name is returned, so the order of the annotation's workbook list
        // decides which one opens.
        if (null != s_publishedWorkBookNames && s_publishedWorkBookNames.size() > 0) {
            s_logger.debug("Found " + s_publishedWorkBookNames.size() + " workbooks.");
            s_publishedWorkBookNames.forEach(name -> s_logger.debug(name));
            // This list only holds names when unique names were requested. With plain names the
            // method returns an empty string.
            return s_publishedWorkBookNames.get(0);
        } else {
            s_logger.debug("No workbooks found");
            return "";
        }
    }

    /**
     * Get the name of the datasource to open. Returns the first datasource that was put on the
     * server as part of the init stage of the test.
     * 
     * @return name of the datasource
     */
    @Override
    public String getDatasourceName() {
        if (null != s_publishedDataSourceNames && s_publishedDataSourceNames.size() > 0) {
            // This list only holds names when unique names were requested. Otherwise the method
            // returns an empty string.
            return s_publishedDataSourceNames.get(0);
        } else {
            return "";
        }
    }

    /**
     * Upload the workbook to the server with the given name. Parse the params file in the same
     * directory for the username, password and flags. This method is not to be confused with the
     * private method {@link #uploadWorkbooks(List)}, which uploads multiple workbooks on the server
     * using the automation api.
     * 
     * @param workbookName name to publish the workbook under
     * @param workbookFileName workbook file, relative to the test workbooks location
     */
    public void uploadWorkbook(final String workbookName, String workbookFileName) {
        String dbUsername = null;
        String dbPassword = null;
        boolean embedPassword = false;
        boolean showTabs = s_publishWorkbookdsWithShowTabs;

        String fullWorkbookFilename =
            Paths.get(VizportalApiLibConfig.getInstance().getTestWorkbooksLocation(),
                    workbookFileName).toString();

        // Optional sidecar file named after the workbook plus ".params". If it is absent, the
        // workbook publishes with null credentials, no embedding and the suite's tab setting.
        File paramsFile = new File(fullWorkbookFilename + ".params");
        if (paramsFile.exists()) {
            try {
                List<String> lines = Files.readAllLines(paramsFile.toPath());
                for (String line : lines) {
                    if (line.startsWith("--db-username")) {
                        // The value is the text after the last space, so a value that itself
                        // contains a space keeps only its final word. A line with no space yields
                        // the whole line.
                        dbUsername = line.substring(line.lastIndexOf(' ') + 1);
                    } else if (line.startsWith("--db-password")) {
                        dbPassword = line.substring(line.lastIndexOf(' ') + 1);

                        // A path containing "snowflake" or "athena" overrides both the username
                        // and the password from the file. Because these checks sit in the password
                        // branch, they only run when the file has a --db-password line.
                        if (fullWorkbookFilename.toLowerCase().contains("snowflake")) {
                            m_credentials = new Credentials();
                            dbUsername = m_credentials.getDatabaseUsername(s_snowflakeCyberArkName);
                            dbPassword = m_credentials.getDatabasePassword(s_snowflakeCyberArkName);
                        } else if (fullWorkbookFilename.toLowerCase().contains("athena")) {
                            m_credentials = new Credentials();
                            dbUsername = m_credentials.getDatabaseUsername(s_athenaCyberArkName);
                            dbPassword = m_credentials.getDatabasePassword(s_athenaCyberArkName);
                        } else if (dbPassword.equals("SecureStore")) {
                            // Using the SecureStore Credentials
                            m_credentials = new Credentials();
                            // Uses dbUsername as read so far, so a --db-username line must come
                            // before --db-password for it to be applied.
                            m_credentials.setName(dbUsername);
                            m_credentials.setPassword(dbPassword);
                            dbPassword = m_credentials.getPassword();
                        }
                    } else if (line.startsWith("--tabbed")) {
                        // Can only turn tabs on. A params file never turns off tabs that the suite
                        // flag enabled.
                        showTabs = true;
                    } else if (line.startsWith("--save-db-password")) {
                        embedPassword = true;
                    }
                }
            } catch (IOException e) {
                // A read failure is only logged. Publishing still goes ahead with whatever values
                // were parsed before the failure.
                s_logger.error(String.format("Failed to read params file %s.",
                        paramsFile.toString()));
            }
        }
        publishWorkbook(workbookName, dbUsername, dbPassword, embedPassword, showTabs,
                fullWorkbookFilename);

    }

    /**
     * Parse the params file in the same directory for the username and password. This method is not
     * to be confused with the private method {@link #uploadDatasources(List)} , which uploads
     * multiple datasources on the server using the automation api.
     * 
     * @param datasourceName name to publish the datasource under
     * @param datasourceFileName datasource file, relative to the test datasources location
     */
    @Override
    public void uploadDatasource(final String datasourceName, String datasourceFileName) {
        String dbUsername = null;
        String dbPassword = null;
        boolean embedPassword = false;

        String fullDatasourceFilename =
            Paths.get(VizportalApiLibConfig.getInstance().getTestDatasourcesLocation(),
                    datasourceFileName).toString();

        // The same ".params" convention as workbooks, but with no tab flag and no credential
        // overrides.
        File paramsFile = new File(fullDatasourceFilename + ".params");
        if (paramsFile.exists()) {
            try {
                List<String> lines = Files.readAllLines(paramsFile.toPath());
                for (String line : lines) {
                    if (line.startsWith("--db-username")) {
                        dbUsername = line.substring(line.lastIndexOf(' ') + 1);
                    } else if (line.startsWith("--db-password")) {
                        // As with workbooks, only the text after the last space on the line is
                        // kept.
                        dbPassword = line.substring(line.lastIndexOf(' ') + 1);
                    } else if (line.startsWith("--save-db-password")) {
                        embedPassword = true;
                    }
                }
            } catch (IOException e) {
                s_logger.error(String.format("Failed to read params file %s.",
                        paramsFile.toString()));
            }
        }
        // Calls the five-argument overload that subclasses implement.
        uploadDatasource(datasourceName, fullDatasourceFilename, dbUsername, dbPassword,
                embedPassword);
    }

    private void uploadWorkbooks(final List<String> workbookNames) {
        if (workbookNames != null && workbookNames.size() > 0) {
            for (String workbookName : workbookNames) {
                // getWorkbookNameWithFolder resolves the file path. When it returns null, the bare
                // name is used as the path.
                String fullWorkbookName =
                    WebClientOnlineEnabledBaseTest.getWorkbookNameWithFolder(workbookName);
                if (fullWorkbookName == null) {
                    fullWorkbookName = workbookName;
                }
                if (s_publishUniqueWorkBooks) {
                    // Appends the current epoch milliseconds, for example "Sales" becomes
                    // "Sales1700000000000". The unique name is the publish name, while the file
                    // path stays unchanged. It is recorded before the empty-path check below.
                    workbookName += DateTime.now().getMillis();
                    s_publishedWorkBookNames.add(workbookName);
                }
                if (fullWorkbookName == null || fullWorkbookName.isEmpty()) {
                    continue;
                } else {
                    uploadWorkbook(workbookName, fullWorkbookName);
                }
            }
        }
    }

    /**
     * Unlike uploadWorkbooks, there is no size check here. An empty list simply skips the loop.
     */
    private void uploadDatasources(final List<String> datasourceNames) {
        if (datasourceNames != null) {
            for (String datasourceName : datasourceNames) {
                String fullDatasourceName =
                    WebClientOnlineEnabledBaseTest.getDatasourceNameWithFolder(datasourceName);
                if (fullDatasourceName == null) {
                    fullDatasourceName = datasourceName;
                }
                if (s_publishUniqueDataSources) {
                    // Appends epoch milliseconds to make the publish name unique. Only these names
                    // are later looked up and cleaned up.
                    datasourceName += DateTime.now().getMillis();
                    s_publishedDataSourceNames.add(datasourceName);
                }
                if (fullDatasourceName == null || fullDatasourceName.isEmpty()) {
                    continue;
                } else {
                    uploadDatasource(datasourceName, fullDatasourceName);
                }
            }
        }
    }

    private void setPublisherRole(final TestVizMeta testCaseAnnotation,
            final TestVizMeta testSuiteAnnotation) {
        // The test case annotation wins over the suite annotation. With neither present, the
        // current user role is left unchanged.
        if (testCaseAnnotation != null) {
            setUserByRole(testCaseAnnotation.publisherSiteRole());
        } else if (testSuiteAnnotation != null) {
            setUserByRole(testSuiteAnnotation.publisherSiteRole());
        }
    }

    /**
     * Enables the personal space site setting.
     */
    @Override
    public abstract void enablePersonalSpaceSiteSetting();

}
