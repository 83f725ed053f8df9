/*
 * Provides the on-premises server setup for web client UI tests. It binds each test role to a
 * fixed pooled account, makes sure the test site and those accounts exist, and publishes, queries
 * and deletes workbooks and datasources through the server's REST and web client APIs. All user,
 * site and flag fields are static, so every instance and every caller share one current
 * configuration. instantiateUsersAndSite has to run before any method that reads the pooled users,
 * and createUsersAndSite before content is published. The test runner chosen by setUserByRole or
 * loginToVizportal(UserRole) is the account that later lookups, deletes and browser navigation act
 * as.
 */
package com.elverel.test.server.webclientUILib.common;

import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1BlockListItem;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1SafeListItem;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1ServerSettings;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1SiteSettings;
import com.elverel.test.online.onlineLib.configuration.MultiInstanceUser;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.server.enums.EncryptionRule;
import com.elverel.test.server.serverRestApiUtils.ServerRestApiHelpers;
import com.elverel.test.server.utils.EncryptionUtils;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.pageObjects.scpAuth.LoginPage;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.webclientUILib.pages.WorkSheetAuthoringModePage;
import com.elverel.test.server.webclientUILib.utils.NetworkConnectionMonitor;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishDatasourceResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.serverStateManager.LanguageEnum;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.SitesManager;
import com.elverel.vizportal.test.serverStateManager.UserPool;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.WebClientUserApi;
import com.elverel.vizportal.test.webClientApi.viewmodels.Capability;
import com.elverel.vizportal.test.webClientApi.viewmodels.Datasource;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.TypedId;
import com.elverel.vizportal.test.webClientApi.viewmodels.View;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnPremPlatformSetup extends ServerPlatformSetup {

    /**
     * Project that deleteDatasource and deleteWorkbook remove content from.
     */
    private static final String DEFAULT_PROJECT = "default";
    /**
     * The role fields stay null until instantiateUsersAndSite assigns them, so any getter or login
     * that dereferences one of them throws NullPointerException if called earlier.
     */
    private static UserPool s_basicUser;
    private static UserPool s_explorer;
    private static UserPool s_creator;
    private static UserPool s_explorerCanPublish;
    private static UserPool s_siteAdminExplorer;
    private static UserPool s_systemAdmin;
    /**
     * Account that browser navigation, API sign-in, language changes, uploadDatasourceToSite and
     * the get, is and delete content methods run as. setUserByRole and loginToVizportal(UserRole)
     * reassign it, so it reflects the most recent of those calls.
     */
    private static UserPool s_testRunner; // use creator if do not know which user
    /**
     * Site URL name that every site-scoped call defaults to; it comes from the server config, or
     * from the constructor's override when that is non-null.
     */
    private static String s_siteName;
    /**
     * Accounts that addUserPermissionsToViews grants view authoring to after a workbook is
     * published: the basic user, the explorer and the explorer-can-publish.
     */
    private static List<UserPool> s_usersThatNeedPermissions;
    private static String s_siteNameSuffixOverride;
    /**
     * When true, publishWorkbookToSiteWithCreds republishes a workbook that already exists, and
     * the credentialed uploadDatasource passes it on as the override flag.
     */
    private static boolean s_forceUpload = false;
    /**
     * One shared web client API instance, used for workbook lookup, view listing and permission
     * updates.
     */
    private static WebClientApi s_webClientApi = WebClientApi.getSingletonInstance();
    private static final Logger LOGGER = LoggerFactory.getLogger(OnPremPlatformSetup.class);

    /**
     * Writes both arguments into static fields, so constructing a second instance changes the
     * config and site override that the first one sees. The override takes effect only when
     * instantiateUsersAndSite runs afterwards.
     */
    public OnPremPlatformSetup(ServerTestConfig serverConfig, String siteNameSuffixOverride) {
        s_serverConfig = serverConfig;
        s_siteNameSuffixOverride = siteNameSuffixOverride;
    }

    @Override
    public User getTestRunnerConfig() {
        return s_testRunner.getUserConfig();
    }

    @Override
    public User getAdmin() {
        return s_systemAdmin.getUserConfig();
    }

    /**
     * Resolves six roles to their pooled account configs; any other role throws
     * UnsupportedOperationException.
     */
    @Override
    public User getUserConfigByRole(UserRole role) {
        if (role == UserRole.BasicUser) {
            return s_basicUser.getUserConfig();
        } else if (role == UserRole.Explorer) {
            return s_explorer.getUserConfig();
        } else if (role == UserRole.ExplorerCanPublish) {
            return s_explorerCanPublish.getUserConfig();
        } else if (role == UserRole.Creator) {
            return s_creator.getUserConfig();
        } else if (role == UserRole.SiteAdministratorExplorer) {
            return s_siteAdminExplorer.getUserConfig();
        } else if (role == UserRole.SystemAdmin) {
            return s_systemAdmin.getUserConfig();
        } else {
            throw new UnsupportedOperationException("Role type not supported.");
        }
    }

    @Override
    public String getHostName() {
        return s_serverConfig.getHostName();
    }

    @Override
    public String getSiteUrlName() {
        return s_siteName;
    }

    /**
     * Switches the test runner by site role without logging in; a role outside the six matched
     * here leaves the current test runner unchanged instead of throwing.
     */
    @Override
    public void setUserByRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole siteRole) {
        if (siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Viewer) {
            s_testRunner = s_basicUser;
        } else if (siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Explorer) {
            s_testRunner = s_explorer;
        } else if (siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.ExplorerCanPublish) {
            s_testRunner = s_explorerCanPublish;
        } else if (siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Creator) {
            s_testRunner = s_creator;
        } else if (siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.SiteAdministratorExplorer) {
            s_testRunner = s_siteAdminExplorer;
        } else if (siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.ServerAdministrator) {
            s_testRunner = s_systemAdmin;
        }
    }

    @Override
    public void setForceUpload(boolean forceUpload) {
        s_forceUpload = forceUpload;
    }

    /**
     * Fixes the role-to-account mapping, from USER1 as creator through USER5 as explorer, with
     * DEFAULT as system admin, and resets the test runner to the creator. It only assigns fields
     * and makes no server calls, so it must precede createUsersAndSite and every other method that
     * reads these fields.
     */
    @Override
    public void instantiateUsersAndSite() {
        s_creator = UserPool.USER1;
        s_basicUser = UserPool.USER2;
        s_explorerCanPublish = UserPool.USER3;
        s_siteAdminExplorer = UserPool.USER4;
        s_explorer = UserPool.USER5;
        s_siteName = s_serverConfig.getBrowserClientSiteName();
        s_systemAdmin = UserPool.DEFAULT;
        s_testRunner = s_creator; // to avoid null
        // A non-null override wins over the configured browser client site name, so every
        // site-scoped call then targets the override's site.
        if (s_siteNameSuffixOverride != null) {
            s_siteName = s_siteNameSuffixOverride;
        }
        // A new list on each call keeps repeated calls from adding the same accounts twice to the
        // permission loop.
        s_usersThatNeedPermissions = new ArrayList<UserPool>();
        s_usersThatNeedPermissions.add(s_basicUser);
        s_usersThatNeedPermissions.add(s_explorer);
        s_usersThatNeedPermissions.add(s_explorerCanPublish);
    }

    /**
     * Runs as the system administrator. It reads the site by name and creates it when no match
     * comes back, then builds each of the six pooled accounts with its site role in the test site.
     */
    @Override
    public void createUsersAndSite() {
        // Log-in as a system administrator on Vizportal
        ServerStateManager.loginViaApi();

        // Create site if doesn't exist
        SiteListViewModel site = SitesManager.getSites(s_siteName);
        // Any error from the site lookup aborts setup with one joined message. For example, errors
        // "a" and "b" give "Error retrieving sites:\na\n\tb", because the prefix carries the first
        // line break and only later entries get the tab.
        if (site.errors != null && !site.errors.isEmpty()) {
            throw new RuntimeException((site.errors
                    .stream()
                    .map(s -> s.message)
                    .collect(Collectors.joining("\n\t", "Error retrieving sites:\n", ""))));
        }
        // A total count of zero means no site with this name exists, so it is created; a count
        // above zero leaves the existing site untouched.
        if (site.totalCount == 0) {
            LOGGER.info(String.format("Site '%s' does not exist, creating the site.", s_siteName));
            SitesManager.createSite(s_siteName);
        }

        // Each builder pairs a pooled account with its site role in the test site; these roles
        // match the ones setUserByRole maps back to the same accounts.
        new UserBuilder().fromUserPool(s_basicUser)
            .withSiteRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Viewer).inSites(s_siteName).build();

        new UserBuilder().fromUserPool(s_explorer)
            .withSiteRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Explorer).inSites(s_siteName).build();

        new UserBuilder().fromUserPool(s_creator)
            .withSiteRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Creator).inSites(s_siteName).build();

        new UserBuilder().fromUserPool(s_explorerCanPublish)
            .withSiteRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.ExplorerCanPublish).inSites(s_siteName).build();

        new UserBuilder().fromUserPool(s_siteAdminExplorer)
            .withSiteRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.SiteAdministratorExplorer).inSites(s_siteName).build();

        // The system administrator account is also built into the test site, with the server
        // administrator site role.
        new UserBuilder().fromUserPool(s_systemAdmin)
            .withSiteRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.ServerAdministrator).inSites(s_siteName).build();
    }

    /**
     * Delegates to AppTestBase with the current test runner, so the language is set for whichever
     * account was selected last.
     */
    @Override
    public void setLanguageForTestRunner() {
        AppTestBase.setLanguageForUser(s_testRunner);
    }

    /**
     * Changes the stored language of the current test runner's account directly through its user
     * manager, rather than through AppTestBase like the parameterless overload.
     */
    @Override
    public void setLanguageForTestRunner(LanguageEnum language) {
        s_testRunner.getUserManager().updateUserLanguage(language);
    }

    @Override
    public void restoreLanguageForTestRunner() {
        AppTestBase.restoreLanguageAndLocaleForUser(s_testRunner);
    }

    /**
     * Selects the test runner from the role and then logs the browser in as that account, so later
     * navigation and API calls keep using it. SystemAdmin and ServerAdministrator both map to the
     * pooled system admin, and any other role throws before any login happens.
     */
    @Override
    public void loginToVizportal(UserRole role) {
        if (role == UserRole.BasicUser) {
            s_testRunner = s_basicUser;
        } else if (role == UserRole.Explorer) {
            s_testRunner = s_explorer;
        } else if (role == UserRole.Creator) {
            s_testRunner = s_creator;
        } else if (role == UserRole.ExplorerCanPublish) {
            s_testRunner = s_explorerCanPublish;
        } else if (role == UserRole.SiteAdministratorExplorer) {
            s_testRunner = s_siteAdminExplorer;
        } else if (role == UserRole.SystemAdmin) {
            s_testRunner = s_systemAdmin;
        } else if (role == UserRole.ServerAdministrator) {
            s_testRunner = s_systemAdmin;
        } else {
            throw new UnsupportedOperationException("Role type not supported.");
        }

        loginToVizportal(s_testRunner);
    }

    @Override
    public void loginToVizportalAsTestRunner() {
        loginToVizportal(s_testRunner);
    }

    /**
     * Logs in as the system admin for SystemAdmin and as the current test runner for every other
     * role. It does not change the test runner and passes the user config as it is, so the site
     * fallback in loginToVizportal(UserPool) does not apply here.
     */
    @Deprecated
    @Override
    public void loginToVizportal(UserRole userRole, String siteSuffix) {
        if (userRole == UserRole.SystemAdmin) {
            WebClientBaseTest.loginToVizportal(s_systemAdmin.getUserConfig());
        } else {
            WebClientBaseTest.loginToVizportal(s_testRunner.getUserConfig());
        }
    }

    /**
     * Opens the target page as the test runner, passing the same page object for both page
     * arguments with page assertions turned off, then calls the network monitor after the
     * navigation call returns.
     */
    @Override
    public void implementNavigateToPage(final VizportalPageBase targetPage) {
        WebClientBaseTest.navigateToPage(s_testRunner.getUserConfig(), targetPage, targetPage, /* do not assert page */false, false);

        NetworkConnectionMonitor.startIfEnabled();
    }

    @Override
    public WorkSheetAuthoringModePage navigateToWorkSheetAuthoringModePage(final UrlModel pageUrl) {
        // Sets the site on the caller's URL model in place, so the same model points at the test
        // site after this call.
        pageUrl.setSiteName(s_siteName);
        WorkSheetAuthoringModePage page = WorkSheetAuthoringModePage.createWorkSheetAuthoringModePage(pageUrl);
        WebClientBaseTest.navigateToPage(page);
        return page;
    }

    @Override
    public void publishWorkbook(String workbookName, String dbUsername, String dbPassword, boolean embedPassword, boolean showTabs, String fullWorkbookFilename) {
        publishWorkbookToSiteWithCreds(s_siteName, workbookName, dbUsername, dbPassword, embedPassword, showTabs, fullWorkbookFilename);
    }

    /**
     * Logs in as the creator on the given site and publishes only when the workbook is not found
     * or s_forceUpload is set; the site name is passed twice to the REST helper. After a publish,
     * the accounts in s_usersThatNeedPermissions get authoring rights on the workbook's views.
     */
    @Override
    public void publishWorkbookToSiteWithCreds(String siteName, String workbookName, String dbUsername, String dbPassword, boolean embedPassword, boolean showTabs, String fullWorkbookFilename) {
        //Log-in as a Creator to publish a workbook to a site
        ServerStateManager.loginViaApi(siteName, s_creator);

        ServerStateManager ssManager = new ServerStateManager();
        Workbook workbook = ssManager.getWorkbookByName(workbookName);
        // The existence check and the publish both use the creator, not the test runner, so the
        // current runner's role does not affect publishing.
        if (workbook == null || s_forceUpload) {
            LOGGER.info(String.format("Workbook: '%s' requires publishing.", workbookName));
            ServerRestApiHelpers.publishWorkbook(s_creator.getUserConfig().getName(), s_creator.getUserConfig().getPassword(),
                                                  siteName, siteName, workbookName, fullWorkbookFilename, showTabs, dbUsername, dbPassword, embedPassword,
                                                  s_serverConfig.getRestApiVersion());

            //Add permissions to the workbook's content
            addUserPermissionsToViews(workbookName);
        } else {
            LOGGER.info(String.format("Workbook: '%s' has been published already. Skipping publishing...", workbookName));
        }
    }

    /**
     * Delegates to the overload above, so publishing runs as the pooled creator for this server
     * setup.
     */
    @Override
    public void publishWorkbookToSiteWithCredsWithUser(MultiInstanceUser user, String siteName, String workbookName, String dbUsername, String dbPassword, boolean embedPassword, boolean showTabs, String fullWorkbookFilename) {
        publishWorkbookToSiteWithCreds(siteName, workbookName, dbUsername, dbPassword, embedPassword, showTabs, fullWorkbookFilename);
    }

    /**
     * Signs in through the API as the test runner on the test site and returns the login response.
     */
    @Override
    public UserLoginResponse signInViaApi() {
        return ServerStateManager.loginViaApi(3, s_siteName, s_testRunner);
    }

    @Override
    public UserLoginResponse signInViaApiAsAdmin() {
        return ServerStateManager.loginViaApi(s_siteName, s_systemAdmin);
    }

    // Uploads the given datasource to the given site.
    @Override
    public void uploadDatasourceToSite(String siteName, String datasourceName, String datasourceDescription, String datasourceFileName, boolean override) {
        // The name lookup in uploadDatasourceHelper runs after the login below, as the test runner
        // on the given site.
        ServerStateManager ssManager = new ServerStateManager();

        ServerStateManager.loginViaApi(siteName, s_testRunner);
        uploadDatasourceHelper(ssManager, datasourceName, datasourceDescription, datasourceFileName, override);
    }

    // Uploads the given datasource to the test site.
    @Override
    public void uploadDatasource(String datasourceName, String datasourceDescription, String datasourceFileName) {
        // Passes override as false, so an existing datasource with this name is left as it is.
        uploadDatasourceToSite(s_siteName, datasourceName, datasourceDescription, datasourceFileName, /*override*/ false);
    }

    /**
     * Publishes from the enlistment file when the datasource is missing or override is true, then
     * polls up to three times for it to appear by name. A failed upload or a datasource that never
     * appears is only logged, so callers get no exception and must check for themselves.
     */
    private void uploadDatasourceHelper(ServerStateManager ssManager, String datasourceName, String datasourceDescription, String datasourceFileName, boolean override) {
        Datasource datasource = ssManager.getDatasourceByName(datasourceName);

        if (datasource == null || override) {
            LOGGER.info(String.format("Datasource: '%s' requires publishing.", datasourceName));
            PublishDatasourceResponse response = ssManager.publishDatasourceFromEnlistment(
                    datasourceName, datasourceDescription, datasourceFileName);

            // 201 is returned for successful upload
            if (response.responseCode != 201) {
                // Any code other than 201 is logged, and the accessibility polling is skipped.
                LOGGER.info(String.format("Unable to upload datasource: '%s' response code: '%s'", datasourceName, response.responseCode));
            } else {
                // Check to make sure the datasource is accessible after it has been published.
                final int NUM_ATTEMPTS = 3;
                final int WAIT_TIME_SECONDS = 1;
                for (int attempt = 0; attempt < NUM_ATTEMPTS; ++attempt) {
                    // The logged attempt number is zero-based, so three attempts log 0, 1 and 2 of
                    // 3.
                    LOGGER.info(String.format("Waiting for Datasource '%s' to be accessible after publishing. Attempt: '%s' of '%s'.", datasourceName, attempt, NUM_ATTEMPTS));
                    Datasource publishedDatasource = ssManager.getDatasourceByName(datasourceName);
                    if (publishedDatasource != null) {
                        // It's accessible
                        LOGGER.info(String.format("Datasource '%s' is accessible.", datasourceName));
                        break;
                    } else {
                        // Not accessible.  Retry...
                        try {
                            LOGGER.info(String.format("Datasource '%s' was not accessible. Retrying...", datasourceName));
                            // The worst case is three lookups with a one-second pause after each
                            // miss, about three seconds, after which the method returns without
                            // error.
                            TimeUnit.SECONDS.sleep(WAIT_TIME_SECONDS);
                        }
                        catch (InterruptedException e) { }
                    }
                }
            }
        } else {
            LOGGER.info(String.format("Datasource: '%s' has been published already. Skipping publishing...", datasourceName));
        }
    }

    @Override
    public void uploadDatasource(String datasourceName, String datasourceFileName, String dbUsername, String dbPassword, boolean embedPassword) {
        // Unlike the three-argument uploadDatasource, this overload honors s_forceUpload and
        // publishes through the REST path with database credentials.
        uploadDataSourceToSiteWithCreds(s_siteName, datasourceName, datasourceFileName, dbUsername, dbPassword, embedPassword, s_forceUpload);
    }

    /**
     * Checks for the datasource while logged in as the creator on the given site, then publishes
     * through the REST helper with both system admin and creator credentials when it is missing or
     * override is true. If it exists and override is false, nothing is sent and nothing is logged.
     */
    @Override
    public void uploadDataSourceToSiteWithCreds(String siteName, String datasourceName, String datasourceFileName, String dbUsername, String dbPassword, boolean embedPassword, boolean override) {
        // Log-in as a Creator to upload a datasource to a given site
        ServerStateManager.loginViaApi(siteName, s_creator);

        ServerStateManager ssManager = new ServerStateManager();
        Datasource datasource = ssManager.getDatasourceByName(datasourceName);
        if (datasource == null || override) {
            ServerRestApiHelpers.publishDatasource(s_systemAdmin.getUserConfig().getName(), s_systemAdmin.getUserConfig().getPassword(),
                    s_creator.getUserConfig().getName(), s_creator.getUserConfig().getPassword(), siteName, siteName, datasourceName,
                    datasourceFileName, dbUsername, dbPassword, embedPassword, s_serverConfig.getRestApiVersion());
        }
    }

    /**
     * Delegates to the overload above, so the upload runs with the pooled creator and system admin
     * credentials.
     */
    @Override
    public void uploadDataSourceToSiteWithCredsWithUser(MultiInstanceUser user, String siteName, String datasourceName, String datasourceFileName, String dbUsername, String dbPassword, boolean embedPassword, boolean override) {
        uploadDataSourceToSiteWithCreds(siteName, datasourceName, datasourceFileName, dbUsername, dbPassword, embedPassword, override);
    }

    /**
     * This method and each extension method below it call the REST helper with the system admin's
     * name and password against the test site, so none of them depend on the current test runner.
     */
    @Override
    public void updateSiteSettingsForExtensions(TableauExtensionsDashboardV1SiteSettings siteSettings) {
        ServerRestApiHelpers.updateExtensionsSiteSettings(
                s_systemAdmin.getUserConfig().getName(),
                s_systemAdmin.getUserConfig().getPassword(),
                s_siteName,
                siteSettings);
    }

    @Override
    public void addItemsToExtensionsSafeList(List<TableauExtensionsDashboardV1SafeListItem> items) {
        ServerRestApiHelpers.addToExtensionsSafeList(
                s_systemAdmin.getUserConfig().getName(),
                s_systemAdmin.getUserConfig().getPassword(),
                s_siteName,
                items);
    }


    @Override
    public void resetExtensionsSafeList() {
        ServerRestApiHelpers.resetExtensionsSafeList(
                s_systemAdmin.getUserConfig().getName(),
                s_systemAdmin.getUserConfig().getPassword(),
                s_siteName);
    }
    
    @Override
    public void updateServerSettingsForExtensions(TableauExtensionsDashboardV1ServerSettings serverSettings) {
        ServerRestApiHelpers.updateExtensionsServerSettings(
                s_systemAdmin.getUserConfig().getName(),
                s_systemAdmin.getUserConfig().getPassword(),
                s_siteName,
                serverSettings);
    }

    @Override
    public void addItemsToExtensionsBlockList(List<TableauExtensionsDashboardV1BlockListItem> items) {
        ServerRestApiHelpers.addToExtensionsBlockList(
            s_systemAdmin.getUserConfig().getName(),
            s_systemAdmin.getUserConfig().getPassword(),
            s_siteName,
            items);
    }

    @Override
    public void resetExtensionsBlockList() {
        ServerRestApiHelpers.resetExtensionsBlockList(
                s_systemAdmin.getUserConfig().getName(),
                s_systemAdmin.getUserConfig().getPassword(),
                s_siteName);
    }

    /**
     * Logs in as the test runner and deletes from the default project only when a datasource with
     * this name is found, so deleting a missing one does nothing; deleteWorkbook follows the same
     * pattern.
     */
    @Override
    public void deleteDatasource(String datasourceName) {
        ServerStateManager ssManager = new ServerStateManager();

        ServerStateManager.loginViaApi(s_siteName, s_testRunner);
        Datasource datasource = ssManager.getDatasourceByName(datasourceName);
        if (datasource != null) {
            ssManager.deleteDatasource(DEFAULT_PROJECT, datasourceName);
        }
    }

    @Override
    public void deleteWorkbook(String workbookName) {
        ServerStateManager ssManager = new ServerStateManager();

        ServerStateManager.loginViaApi(s_siteName, s_testRunner);
        Workbook workbook = ssManager.getWorkbookByName(workbookName);
        if (workbook != null) {
            ssManager.deleteWorkbook(DEFAULT_PROJECT, workbookName);
        }
    }

    /**
     * Returns the workbook's id as the test runner sees it, or 0 when none with that name is
     * found; getPublishedDatasourceId follows the same rule.
     */
    @Override
    public int getPublishedWorkbookId(String workbookName) {
        ServerStateManager ssManager = new ServerStateManager();

        ServerStateManager.loginViaApi(s_siteName, s_testRunner);
        Workbook workbook = ssManager.getWorkbookByName(workbookName);
        if (workbook != null) {
            return workbook.id;
        }
        return 0;
    }

    /**
     * Returns the update time as text, or null when the workbook is not found;
     * getDatasourceLastUpdatedAt mirrors this.
     */
    @Override
    public String getWorkbookLastUpdatedAt(String workbookName) {
        ServerStateManager ssManager = new ServerStateManager();

        ServerStateManager.loginViaApi(s_siteName, s_testRunner);
        Workbook workbook = ssManager.getWorkbookByName(workbookName);
        if (workbook != null) {
            return workbook.updatedAt.toString();
        }
        return null;
    }

    @Override
    public int getPublishedDatasourceId(String dataSourceName) {
        ServerStateManager ssManager = new ServerStateManager();

        ServerStateManager.loginViaApi(s_siteName, s_testRunner);
        Datasource datasource = ssManager.getDatasourceByName(dataSourceName);
        if (datasource != null) {
            return datasource.id;
        }
        return 0;
    }

    @Override
    public String getDatasourceLastUpdatedAt(String datasourceName) {
        ServerStateManager ssManager = new ServerStateManager();

        ServerStateManager.loginViaApi(s_siteName, s_testRunner);
        Datasource datasource = ssManager.getDatasourceByName(datasourceName);
        if (datasource != null) {
            return datasource.updatedAt.toString();
        }
        return null;
    }

    /**
     * True exactly when a lookup by name as the test runner finds a datasource.
     */
    @Override
    public boolean isDataSourcePublished(String dataSourceName) {
        ServerStateManager ssManager = new ServerStateManager();

        ServerStateManager.loginViaApi(s_siteName, s_testRunner);
        Datasource datasource = ssManager.getDatasourceByName(dataSourceName);
        if (datasource == null) {
            return false;
        } else {
            return true;

        }
    }


    /**
     * Looks up every datasource with this name and returns true if any one's repository URL equals
     * the given workbook name, ignoring case; a null or empty list gives false.
     */
    @Override
    public boolean isDataSourceConnected(String dataSourceName, String parentWorkBookName) {
        ServerStateManager ssManager = new ServerStateManager();

        ServerStateManager.loginViaApi(s_siteName, s_testRunner);
        List<Datasource> datasources = ssManager.getDatasourcesByName(dataSourceName);
        if (datasources == null || datasources.size() == 0) {
            return false;
        } else {
            for (Datasource datasource : datasources) {
                if (datasource.repositoryUrl.equalsIgnoreCase(parentWorkBookName)) {
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * A missing datasource and missing connection details both read as not embedded.
     */
    @Override
    public boolean isDataSourcePasswordEmbedded(String dataSourceName) {
        ServerStateManager ssManager = new ServerStateManager();

        ServerStateManager.loginViaApi(s_siteName, s_testRunner);
        Datasource datasource = ssManager.getDatasourceByName(dataSourceName);

        if (datasource != null && datasource.connectionDetails != null) {
            return datasource.connectionDetails.hasEmbeddedPassword;
        }
        else {
            return false;
        }
    }

    /**
     * Only the state text "encrypted", in any letter case, counts as encrypted; a missing
     * datasource, a null or empty state, or any other value returns false.
     */
    @Override
    public boolean isDataSourceExtractEncrypted(String dataSourceName) {
        ServerStateManager ssManager = new ServerStateManager();

        ServerStateManager.loginViaApi(s_siteName, s_testRunner);
        Datasource datasource = ssManager.getDatasourceByName(dataSourceName);

        if (datasource != null && !StringUtils.isEmpty(datasource.extractEncryptionState)) {
            return datasource.extractEncryptionState.equalsIgnoreCase("encrypted");
        }
        else {
            return false;
        }
    }

    /**
     * The encryption mode is read and written for the test site only, through EncryptionUtils.
     */
    @Override
    public EncryptionRule getSiteEncryptionMode() {
        return EncryptionUtils.getSiteEncryptionMode(s_siteName);
    }

    @Override
    public void setSiteEncryptionMode(EncryptionRule encryptionMode) {
        EncryptionUtils.setSiteEncryptionMode(s_siteName, encryptionMode);
    }

    /**
     * Returns the first user in the server users response, requested with paging values 0 and 0.
     */
    @Override
    public com.elverel.vizportal.test.webClientApi.viewmodels.User getCurrentUserDataFromServer() {
        return WebClientUserApi.getSingletonInstance().getServerUsers(null, new PagingParams(0, 0), null, 0).viewModel.users.get(0);
    }

    @Override
    public LoginPage getLoginPage() {
        return new LoginPage();
    }

    /**
     * Logs the browser in as a pooled account, filling in the test site for the duration of the
     * login when the account has no site of its own. An account that already names a site logs in
     * to that site and keeps it.
     */
    protected static void loginToVizportal(UserPool user) {
        User userConfig = user.getUserConfig();
        String originalUserSiteName = userConfig.getSite();
        if (originalUserSiteName == null) {
            // If user's site is undefined, set it to the test site's name.
            s_logger.info(String.format("loginToVizportal: site for the user %s was set to null, setting it to %s", user.name(), s_siteName));
            userConfig.setSite(s_siteName);
        }
        WebClientBaseTest.loginToVizportal(userConfig);
        // Only a site that was null is reverted, so the shared user config holds null again for
        // the next caller; a site that was already set is never touched.
        if (originalUserSiteName == null) {
            // Revert the site back to its original value
            s_logger.info(String.format("loginToVizportal: reverting site for the user %s to original value of null", user.name()));
            userConfig.setSite(originalUserSiteName);
        }
    }

    /**
     * Waits for the published workbook, lists its views and grants web authoring on each view to
     * every account in s_usersThatNeedPermissions. If the workbook never appears, no permissions
     * are set and nothing is reported.
     */
    private static void addUserPermissionsToViews(String workbookName) {
        Workbook workbook = waitForWorkbook(workbookName);
        if (workbook != null) {
            // Only the first 100 views of the workbook are requested, so in a workbook with more
            // views the rest get none of these permissions.
            PagingParams pagingParams = new PagingParams(/* startPos */0, /* count */100);
            FilterClause filterClause = new FilterClause("workbookId", FilterClause.Operator.EQUALS, workbook.id.toString());
            FilterParams filterParams = ApiFilterParamBuilder.constructFilter(filterClause);
            WebClientResponse<ViewListViewModel> viewsResponse;
            viewsResponse = s_webClientApi.getViews(filterParams, pagingParams, null, -1);
            // A null response, view model or view list skips every permission update.
            if (viewsResponse != null && viewsResponse.viewModel != null && viewsResponse.viewModel.views != null) {
                for (View view : viewsResponse.viewModel.views) {
                    for (UserPool user : s_usersThatNeedPermissions) {
                        s_webClientApi.setContentPermissionsForUser(user, TypedId.TypedIdType.view, view.id.toString(), Capability.CapabilityType.web_authoring, Capability.CapabilityValueType.allowed);
                        // The explorer also gets XML export on the whole workbook; this call sits
                        // inside the view loop, so a workbook with four views sends it four times.
                        if (user == s_explorer) {
                            s_webClientApi.setContentPermissionsForUser(user, TypedId.TypedIdType.workbook, workbook.id.toString(), Capability.CapabilityType.export_xml, Capability.CapabilityValueType.allowed);
                        }
                    }
                }
            }
        }
    }

    /**
     * Polls for the workbook up to 10 times, sleeping 100 ms after each miss, so a workbook that
     * never appears costs about one second before null is returned.
     */
    private static Workbook waitForWorkbook(String workbookName) {
        // Retry a few times until the workbook becomes retrievable
        int retries = 10;
        Workbook workbook = null;
        // The post-decrement tests the old count, so counts 10 down to 1 each allow one lookup,
        // and the loop ends when the count reaches 0 or on the first non-null result.
        while (retries-- > 0 && workbook == null) {
            workbook = getWorkbook(workbookName);
            if (workbook == null) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {}
            }
        }
        return workbook;
    }

    private static Workbook getWorkbook(String workbookName)
    {
        Workbook result;
        try {
            // A RuntimeException from the API counts as not found, which lets waitForWorkbook keep
            // retrying instead of failing on the first error.
            result = s_webClientApi.getWorkbook(workbookName);
        } catch (RuntimeException ex) {
            return null;
        }
        return result;
    }

    /**
     * Gets an authenticity token by logging in with the admin's name and password on the test
     * site, then passes that token to the personal space setting call for the same site.
     */
    @Override
    public void enablePersonalSpaceSiteSetting() {
        String adminToken = ServerStateManager.loginViaApi(getSiteUrlName(), getAdmin().getName(),
                getAdmin().getPassword()).authenticity_token;
        SitesManager.enablePersonalSpaceSiteSetting(s_siteName, adminToken);
    }
}
