/*
 * Sets up tests against a hosted site. The constructor only stores configuration in static fields.
 * instantiateUsersAndSite then resolves one user per role and the site to test on. Login,
 * navigation, publishing and lookup methods afterwards act as s_testRunner on s_site, and a few
 * admin checks and extension settings use the site admin. All state is static, so every instance
 * shares it. Most methods read s_testRunner or s_site and throw a NullPointerException until
 * instantiateUsersAndSite has run. Several operations throw UnsupportedOperationException or do
 * nothing on this platform.
 */
package com.elverel.test.server.webclientUILib.common;

import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1BlockListItem;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1SafeListItem;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1ServerSettings;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1SiteSettings;
import com.elverel.test.online.onlineLib.configuration.MultiInstanceUser;
import com.elverel.test.online.onlineLib.configuration.OnlineSite;
import com.elverel.test.online.onlineLib.configuration.OnlineTestConfig;
import com.elverel.test.online.onlineUtils.OnlineLibActions;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.server.enums.EncryptionRule;
import com.elverel.test.server.serverRestApi.ServerRestApiDatasource;
import com.elverel.test.server.serverRestApiUtils.ServerRestApiHelpers;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.OnlineSSOLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.TestUiContext;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.webclientUILib.pages.WorkSheetAuthoringModePage;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.serverStateManager.LanguageEnum;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.webClientApi.viewmodels.Datasource;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class OnlinePlatformSetup extends ServerPlatformSetup {
    /**
     * Default site-name suffix, used when no usable override is given; it is passed both to the
     * config user lookup and to getSites when choosing the site.
     */
    public static final String SITE_SUFFIX = "browserclient";
    protected static Logger s_logger = Logger.getLogger(OnlinePlatformSetup.class);

    /**
     * Role users are filled only by instantiateUsersAndSite and may end up pointing at the same
     * admin object through its fallbacks.
     */
    private static MultiInstanceUser s_basicUser;
    private static MultiInstanceUser s_creator;
    private static MultiInstanceUser s_explorerCanPublish;
    private static MultiInstanceUser s_siteAdminExplorer;
    private static MultiInstanceUser s_siteAdminCreator;
    /**
     * The user most operations act as; it is assigned only inside setUserByRole, so changing roles
     * changes the account for every later call.
     */
    private static MultiInstanceUser s_testRunner;

    private static OnlineSite s_site;
    private static OnlineTestConfig s_onlineConfig;
    /**
     * Null, empty or whitespace-only counts as absent (StringUtils.isNotBlank), and then
     * SITE_SUFFIX is used instead.
     */
    private static String s_siteNameSuffixOverride;

    /**
     * While false, publishWorkbook skips any workbook whose name is already found;
     * setForceUpload(true) makes it republish every time.
     */
    private static boolean s_forceUpload = false;

    /**
     * Assigns static fields, including s_serverConfig, which this class uses but does not declare,
     * so a new instance replaces the configuration seen by all existing instances; no users or
     * site are resolved here.
     */
    public OnlinePlatformSetup(OnlineTestConfig onlineConfig, ServerTestConfig serverConfig, String siteNameSuffixOverride) {
        s_onlineConfig = onlineConfig;
        s_serverConfig = serverConfig;
        s_siteNameSuffixOverride = siteNameSuffixOverride;
    }

    private static void setUserBasicUser(MultiInstanceUser user) {
        s_basicUser = user;
    }

    private static void setUserCreator(MultiInstanceUser user) {
        s_creator = user;
    }

    private static void setUserExplorerCanPublish(MultiInstanceUser user) {
        s_explorerCanPublish = user;
    }

    private static void setSiteAdminExplorer(MultiInstanceUser adminExplorer) {
        s_siteAdminExplorer = adminExplorer;
    }

    private static void setSiteAdminCreator(MultiInstanceUser adminCreator) {
        s_siteAdminCreator = adminCreator;
    }

    private static void setSite(OnlineSite site) {
        s_site = site;
    }

    @Override
    public User getTestRunnerConfig() {
        return s_testRunner;
    }

    @Override
    public User getAdmin() {
        // The explorer admin may actually be the creator admin object, copied over in
        // instantiateUsersAndSite when no explorer admin is configured.
        return s_siteAdminExplorer;
    }

    @Override
    public User getUserConfigByRole(UserRole role) {
        // Only four roles are mapped here; any other role, including SiteAdministratorCreator and
        // SiteAdmin, reaches the throw below.
        if (role == UserRole.BasicUser) {
            return s_basicUser;
        }
        else if (role == UserRole.Creator) {
            return s_creator;
        }
        else if (role == UserRole.ExplorerCanPublish) {
            return s_explorerCanPublish;
        }
        else if (role == UserRole.SiteAdministratorExplorer) {
            return s_siteAdminExplorer;
        }
        else {
            throw new UnsupportedOperationException("Role type not supported.");
        }
    }

    @Override
    public String getHostName() {
        return s_onlineConfig.getHost();
    }

    @Override
    public String getSiteUrlName() {
        // Reads s_site, so this needs instantiateUsersAndSite (or the deprecated login overload)
        // to have run first.
        return s_site.getUrlName();
    }

    @Override
    public void setUserByRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole siteRole) {
        // Find the right user for the test to use
        if (siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Viewer) {
            // A Viewer site role is served by the basic user, so with the fallbacks in
            // instantiateUsersAndSite this can be the site admin.
            s_testRunner = s_basicUser;
        }
        else if (siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.ExplorerCanPublish) {
            s_testRunner = s_explorerCanPublish;
        }
        else if (siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Creator) {
            s_testRunner = s_creator;
        }
        else if (siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.SiteAdministratorExplorer) {
            s_testRunner = s_siteAdminExplorer;
        }
        else if (siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.SiteAdministratorCreator) {
            s_testRunner = s_siteAdminCreator;
        }
        else {
            // An unmapped site role is not an error: it logs a warning and the creator becomes the
            // test runner.
            s_logger.warn(String.format("Site role type '%s' not supported. Using '%s' type instead.",
                    siteRole.toString(),
                    com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Creator.toString()));
            s_testRunner = s_creator;
        }
    }

    /**
     * Translates a UserRole into the matching SiteRole and delegates, so the rules for selecting
     * s_testRunner live in one place; SiteAdmin and SiteAdministratorExplorer both select the
     * explorer admin.
     */
    private void setUserByRole(UserRole userRole) {
        if (userRole == UserRole.BasicUser) {
            setUserByRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Viewer);
        }
        else if (userRole == UserRole.ExplorerCanPublish) {
            setUserByRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.ExplorerCanPublish);
        }
        else if (userRole == UserRole.Creator) {
            setUserByRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Creator);
        }
        else if (userRole == UserRole.SiteAdministratorExplorer || userRole == UserRole.SiteAdmin) {
            setUserByRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.SiteAdministratorExplorer);
        }
        else if (userRole == UserRole.SiteAdministratorCreator) {
            setUserByRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.SiteAdministratorCreator);
        }
        else {
            // Unknown roles fall back to the creator with a warning, the same way the SiteRole
            // overload handles unknown site roles.
            s_logger.warn(String.format("User role type '%s' not supported. Using '%s' type instead.",
                    userRole.toString(),
                    UserRole.Creator.toString()));
            setUserByRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Creator);
        }
    }

    @Override
    public void setForceUpload(boolean forceUpload) {
        // Shared static flag, so it stays set for later publishWorkbook calls from any instance
        // until it is reset.
        s_forceUpload  = forceUpload;
    }

    @Override
    public void instantiateUsersAndSite() {
        // Suffix choice, for example: an override "abc" gives "abc", while null or "  " gives
        // "browserclient". The method ends by making the creator the test runner and taking the
        // first site that user has for this suffix, which throws if the list is empty.
        String siteNameSuffix;

        // if a currentTest site is not specified, use the default site
        if (StringUtils.isNotBlank(s_siteNameSuffixOverride)) {
            siteNameSuffix = s_siteNameSuffixOverride;
        }
        else {
            siteNameSuffix = SITE_SUFFIX;
        }

        // Look up the configured user for each role on the site
        setUserBasicUser(s_onlineConfig.getUser(UserRole.BasicUser, siteNameSuffix));
        setUserCreator(s_onlineConfig.getUser(UserRole.Creator, siteNameSuffix));
        setUserExplorerCanPublish(s_onlineConfig.getUser(UserRole.ExplorerCanPublish, siteNameSuffix));
        setSiteAdminExplorer(s_onlineConfig.getUser(UserRole.SiteAdministratorExplorer, siteNameSuffix));
        setSiteAdminCreator(s_onlineConfig.getUser(UserRole.SiteAdministratorCreator, siteNameSuffix));

        // Special cases: if one user is null then use the other user.
        if (s_siteAdminExplorer == null && s_siteAdminCreator != null) {
            s_siteAdminExplorer = s_siteAdminCreator;
        }

        if (s_siteAdminExplorer != null &&  s_siteAdminCreator == null) {
            s_siteAdminCreator = s_siteAdminExplorer;
        }

        // If any test user is null, this means the user for desired role is missing on the site being tested.
        // Fall back to the site admin account.
        if (s_basicUser == null) {
            // Role users missing from the config are replaced by the explorer admin, so tests for
            // that role silently run with admin rights.
            setUserBasicUser(s_siteAdminExplorer);
        }

        // The creator fallback matters most, because the creator is made the test runner at the
        // end of this method.
        if (s_creator == null ) {
            setUserCreator(s_siteAdminExplorer);
        }

        if (s_explorerCanPublish == null) {
            setUserExplorerCanPublish(s_siteAdminExplorer);
        }

        // find the right user for the test to use
        setUserByRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Creator);

        // Get the site we want to test on
        setSite(s_testRunner.getSites(siteNameSuffix).get(0));
    }

    @Override
    public void createUsersAndSite() {
        // No support for creating users or sites on hosted UI tests
    }

    @Override
    public void setLanguageForTestRunner() {
        // No-op on Online
    }

    @Override
    public void setLanguageForTestRunner(LanguageEnum language) {
        // Unlike the no-argument overload, which does nothing, asking for a specific language is
        // rejected.
        throw new UnsupportedOperationException();
    }

    @Override
    public void restoreLanguageForTestRunner() {
        // No-op on Online
    }

    @Override
    public void loginToVizportalAsTestRunner() {
        // Logs in as whichever user setUserByRole last selected, filling in the user's site from
        // s_site if it has none.
        loginToVizportal(s_testRunner);
    }

    @Override
    public void loginToVizportal(UserRole role) {
        // The role switch is kept after the login, so later publish, upload and delete calls also
        // act as this role.
        setUserByRole(role);
        loginToVizportal(s_testRunner);
    }

    /**
     * Re-resolves every user and the default site, then picks the test runner for userRole and
     * replaces s_site with that user's first site for siteSuffix, so the whole class now targets
     * that site.
     */
    @Override
    @Deprecated
    public void loginToVizportal(UserRole userRole, String siteSuffix) {

        // instantiate relevant users and site
        instantiateUsersAndSite();

        // set default user by role type
        setUserByRole(userRole);

        // get the site we want to test on
        setSite(s_testRunner.getSites(siteSuffix).get(0));
        // Logs in only after s_site is replaced, so a user with no site of its own is given the
        // new site's URL name.
        loginToVizportal(s_testRunner);
    }

    @Override
    public void implementNavigateToPage(final VizportalPageBase targetPage) {
        // Builds a UI context from the current test runner and s_site, with the target page passed
        // twice, and navigates through AppTestBase without a login step.
        TestUiContext context = new TestUiContext(s_testRunner, targetPage, targetPage, false, false, true, false, false, s_site);
        AppTestBase.navigateToPageNoLogin(context);
    }

    @Override
    public WorkSheetAuthoringModePage navigateToWorkSheetAuthoringModePage(final UrlModel pageUrl) {
        // Mutates the caller's UrlModel so the built URL points at the current site before the
        // page object is created from it.
        pageUrl.setSiteName(s_site.getUrlName());
        WorkSheetAuthoringModePage page = WorkSheetAuthoringModePage.createWorkSheetAuthoringModePage(pageUrl);
        TestUiContext context = new TestUiContext(s_testRunner, page, page, false, false, true, false, false, s_site);
        AppTestBase.navigateToPageNoLogin(context);
        return page;
    }

    @Override
    public void publishWorkbook(String workbookName, String dbUsername, String dbPassword, boolean embedPassword, boolean showTabs, String fullWorkbookFilename) {
        // Check if workbook has already been published
        ServerStateManager ssManager = new ServerStateManager();
        // The workbook lookup goes by name only, through a new ServerStateManager, and does not
        // use s_site or s_testRunner.
        Workbook workbook = ssManager.getWorkbookByName(workbookName);
        if (workbook != null && !s_forceUpload) {
            s_logger.info(String.format("Workbook: '%s' has been published already. Skipping publishing...", workbookName));
        } else {
            // Publishes to s_site's display name using the test runner's credentials, through the
            // REST-based overload below.
            this.publishWorkbookToSiteWithCreds(s_site.getName(), workbookName, dbUsername, dbPassword, embedPassword, showTabs, fullWorkbookFilename);
        }
    }

    @Override
    public void publishWorkbookToSiteWithCreds(String siteName, String workbookName, String dbUsername, String dbPassword, boolean embedPassword, boolean showTabs, String fullWorkbookFilename) {
        // Passes both the current site's URL name and the given siteName, plus the REST API
        // version from the server config.
        ServerRestApiHelpers.publishWorkbook(s_testRunner.getName(), s_testRunner.getPassword(), getSiteUrlName(), siteName, workbookName,
                fullWorkbookFilename, showTabs, dbUsername, dbPassword, embedPassword, s_serverConfig.getRestApiVersion());
    }

    @Override
    public void publishWorkbookToSiteWithCredsWithUser(MultiInstanceUser user, String siteName, String workbookName, String dbUsername, String dbPassword, boolean embedPassword, boolean showTabs, String fullWorkbookFilename) {
        // Same REST publish as above, but with the supplied user's credentials in place of the
        // test runner's.
        ServerRestApiHelpers.publishWorkbook(user.getName(), user.getPassword(), getSiteUrlName(), siteName, workbookName,
                fullWorkbookFilename, showTabs, dbUsername, dbPassword, embedPassword, s_serverConfig.getRestApiVersion());
    }

    @Override
    public UserLoginResponse signInViaApi(){
        // The login context built for the test runner and s_site supplies the user whose email and
        // password are sent to the API login.
        User loginUser = OnlineLibActions.getLoginToVizportalTestConext(s_testRunner, s_site).getUser();
        return ServerStateManager.loginViaApi(3, getSiteUrlName(), loginUser.getEmail(), loginUser.getPassword());
    }

    @Override
    public UserLoginResponse signInViaApiAsAdmin(){
        User loginUser = OnlineLibActions.getLoginToVizportalTestConext(s_siteAdminExplorer, s_site).getUser();
        // Same as signInViaApi, but for the explorer admin, and through the loginViaApi overload
        // without the leading numeric argument.
        return ServerStateManager.loginViaApi(getSiteUrlName(), loginUser.getEmail(), loginUser.getPassword());
    }

    @Override
    public void uploadDatasource(String datasourceName, String datasourceDescription, String datasourceFileName) {
        // Uses the desktop API with the test runner on s_site, unlike the credentialed overload,
        // which goes through the REST helpers.
        OnlineLibActions.publishDatasourceWithDesktopApi(datasourceName, datasourceDescription, datasourceFileName, s_testRunner, s_site);
    }

    @Override
    public void uploadDatasource(String datasourceName, String datasourceFileName, String dbUsername, String dbPassword, boolean embedPassword){
        // Targets s_site's display name; the hard-coded true is only for the override parameter of
        // the method called.
        this.uploadDataSourceToSiteWithCreds(s_site.getName(), datasourceName, datasourceFileName, dbUsername, dbPassword, embedPassword, true);
    }

    @Override
    public void uploadDataSourceToSiteWithCreds(String siteName, String datasourceName, String filepath, String dbUsername, String dbPassword, boolean embedPassword, boolean override) {
        // Sends two credential pairs: the explorer admin's first, then the test runner's.
        ServerRestApiHelpers.publishDatasource(s_siteAdminExplorer.getName(), s_siteAdminExplorer.getPassword(), s_testRunner.getName(), s_testRunner.getPassword(),
                getSiteUrlName(), siteName, datasourceName, filepath, dbUsername, dbPassword, embedPassword, s_serverConfig.getRestApiVersion());
    }

    @Override
    public void uploadDataSourceToSiteWithCredsWithUser(MultiInstanceUser user, String siteName, String datasourceName, String filepath, String dbUsername, String dbPassword, boolean embedPassword, boolean override) {
        // The given user supplies both credential pairs, so no admin account is involved.
        ServerRestApiHelpers.publishDatasource(user.getName(), user.getPassword(), user.getName(), user.getPassword(),
                getSiteUrlName(), siteName, datasourceName, filepath, dbUsername, dbPassword, embedPassword, s_serverConfig.getRestApiVersion());
    }

    @Override
    public void uploadDatasourceToSite(String siteName, String datasourceName, String datasourceDescription, String datasourceFileName, boolean override){
        // siteName is used as the lookup key for the test runner's sites and the first match is
        // taken; an empty result makes get(0) throw IndexOutOfBoundsException.
        OnlineSite site = s_testRunner.getSites(siteName).get(0);
        OnlineLibActions.publishDatasourceWithDesktopApi(datasourceName, datasourceDescription, datasourceFileName, s_testRunner, site);
    }

    @Override
    public void deleteDatasource(String datasourceName) {
        OnlineLibActions.deleteDatasourceWithDesktopApi(datasourceName, s_testRunner, s_site);
    }

    @Override
    public void deleteWorkbook(String workbookName) {
        OnlineLibActions.deleteWorkbookWithDesktopApi(workbookName, s_testRunner, s_site);
    }

    @Override
    public int getPublishedWorkbookId(String workbookName) {
        ServerStateManager stateMgr = new ServerStateManager();
        // Looks the workbook up by name only; 0 is returned when no workbook with that name is
        // found.
        Workbook workbook = stateMgr.getWorkbookByName(workbookName);
        if (workbook != null) {
            return workbook.id;
        } else return 0;
    }

    /**
     *  Returns the time the workbook was last updated or null if the workbook does not exist.
     */
    @Override
    public String getWorkbookLastUpdatedAt(String workbookName) {
        ServerStateManager stateMgr = new ServerStateManager();
        Workbook workbook = stateMgr.getWorkbookByName(workbookName);
        if (workbook != null) {
            // The timestamp is returned as its toString form, not parsed or reformatted.
            return workbook.updatedAt.toString();
        } else return null;
    }

    @Override
    public int getPublishedDatasourceId(String dataSourceName) {
        ServerStateManager stateMgr = new ServerStateManager();
        // Same lookup-by-name pattern as getPublishedWorkbookId; a missing datasource gives 0.
        Datasource datasource = stateMgr.getDatasourceByName(dataSourceName);
        if (datasource != null) {
            return datasource.id;
        } else return 0;
    }

    /**
     *  Returns the time the datasource was last updated or null if the datasource does not exist.
     */
    @Override
    public String getDatasourceLastUpdatedAt(String datasourceName) {
        ServerStateManager stateMgr = new ServerStateManager();
        Datasource datasource = stateMgr.getDatasourceByName(datasourceName);
        if (datasource != null) {
            return datasource.updatedAt.toString();
        } else return null;
    }

    /**
     *  Helper function to check whether data source is published or not on site
     *
     * @param dataSourceName name of the datasource
     * @return true if datasourceName is published; false if it does not
     */
    @Override
    public boolean isDataSourcePublished(String dataSourceName) {

        // Sign in as site admin
        ServerRestApiHelpers.signIn(s_siteAdminExplorer.getName(), s_siteAdminExplorer.getPassword(), s_site.getUrlName(),
                s_serverConfig.getRestApiVersion());

        // The site admin sign-in above must come first so the REST lookup is authorised; only
        // existence by name on s_site is checked.
        if(ServerRestApiHelpers.getDataSource(s_site.getName(), dataSourceName) == null){
            return false;
        }
        else{
            return true;
        }
    }

    /***
     * Returns true if the data source exists on the site otherwise false
     *
     * @param dataSourceName: the name of datasource to search for
     * @param parentWorkBookName: the parent workbook listed on dataSource
     * @return returns true if passed datasource is found, else false
     */
    @Override
    public boolean isDataSourceConnected(String dataSourceName, String parentWorkBookName) {
        // parentWorkBookName is not consulted, so the result is the same existence check that
        // isDataSourcePublished makes.
        ServerRestApiHelpers.signIn(s_siteAdminExplorer.getName(), s_siteAdminExplorer.getPassword(), s_site.getUrlName(),
                s_serverConfig.getRestApiVersion());

        if(ServerRestApiHelpers.getDataSource(s_site.getName(), dataSourceName) == null){
            return false;
        }
        else{
            return true;
        }
    }

    /***
     * Returns false if the data source has connection credentials with an empty password, otherwise true
     * @param dataSourceName: the name of datasource to search for
     * @return returns false only if the datasource credentials have no password, else true
     */
    @Override
    public boolean isDataSourcePasswordEmbedded(String dataSourceName) {
        ServerRestApiHelpers.signIn(s_siteAdminExplorer.getName(), s_siteAdminExplorer.getPassword(), s_site.getUrlName(),
                s_serverConfig.getRestApiVersion());
        ServerRestApiDatasource datasource = ServerRestApiHelpers.getDataSource(s_site.getName(), dataSourceName);
        // A missing datasource or missing credentials both give true. With credentials present, a
        // null or "" password gives false and "x" gives true.
        if (datasource != null && datasource.getConnectionCredentials() != null) {
            String password = datasource.getConnectionCredentials().getPassword();
            return !StringUtils.isEmpty(password);
        }
        return true;
    }

    /***
     * Returns true if the data source exists on the site otherwise false
     * @param dataSourceName: the name of datasource to search for
     * @return returns true if the data source is found otherwise false
     */
    @Override
    public boolean isDataSourceExtractEncrypted(String dataSourceName) {
        ServerRestApiHelpers.signIn(s_siteAdminExplorer.getName(), s_siteAdminExplorer.getPassword(), s_site.getUrlName(),
                s_serverConfig.getRestApiVersion());
        ServerRestApiDatasource datasource = ServerRestApiHelpers.getDataSource(s_site.getName(), dataSourceName);
        // A null lookup result is the only case that gives false.
        if(datasource == null) {
            return false;
        } else {
            // The encryption value itself is not checked
            return true;
        }
    }

    @Override
    public EncryptionRule getSiteEncryptionMode() {
        // Site encryption mode can be neither read nor set on this platform.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSiteEncryptionMode(EncryptionRule encryptionMode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public com.elverel.vizportal.test.webClientApi.viewmodels.User getCurrentUserDataFromServer() {
        // Callers needing the current user must use the configured MultiInstanceUser objects
        // instead.
        throw new UnsupportedOperationException("User data cannot be retrieved from Online");
    }

    @Override
    public void updateSiteSettingsForExtensions(TableauExtensionsDashboardV1SiteSettings siteSettings) {
        // Site-level extension settings and the safe list are changed with the explorer admin's
        // credentials on the current site's URL name.
        ServerRestApiHelpers.updateExtensionsSiteSettings(s_siteAdminExplorer.getName(), s_siteAdminExplorer.getPassword(),
                getSiteUrlName(), siteSettings);
    }

    @Override
    public void addItemsToExtensionsSafeList(List<TableauExtensionsDashboardV1SafeListItem> items) {
        ServerRestApiHelpers.addToExtensionsSafeList(s_siteAdminExplorer.getName(), s_siteAdminExplorer.getPassword(),
                getSiteUrlName(), items);
    }

    @Override
    public void resetExtensionsSafeList() {
        ServerRestApiHelpers.resetExtensionsSafeList(s_siteAdminExplorer.getName(), s_siteAdminExplorer.getPassword(),
                getSiteUrlName());
    }

    @Override
    public void updateServerSettingsForExtensions(TableauExtensionsDashboardV1ServerSettings serverSettings) {
        // Server-wide extension settings and the block list are rejected here; only the site-level
        // settings and safe list above are supported.
        throw new UnsupportedOperationException();
    }

    @Override
    public void addItemsToExtensionsBlockList(List<TableauExtensionsDashboardV1BlockListItem> items) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void resetExtensionsBlockList() {
        throw new UnsupportedOperationException();
    }


    /**
     * Shared by every login path in this class; it fills in the user's site when it is missing or
     * empty.
     */
    private static void loginToVizportal(MultiInstanceUser user) {
        String siteName = user.getSite();
        if (siteName == null || siteName.isEmpty()) {
            // Sets the site on the shared user object itself, so the URL name stays on that user
            // for later logins even after s_site changes.
            user.setSite(s_site.getUrlName());
        }
        WebClientBaseTest.loginToVizportal(user);
    }

    @Override
    public void enablePersonalSpaceSiteSetting() {
    }

    @Override
    public OnlineSSOLoginPage getLoginPage() {
        // A new SSO login page object is built on every call; no state is kept between calls.
        return new OnlineSSOLoginPage();
    }
}
