/*
 * Declares the setup contract that web client UI tests program against: reaching server and user
 * configuration, creating users and a site, logging in through the portal UI or the API,
 * publishing and deleting workbooks and data sources, changing extension safe and block lists, and
 * per-test and per-class setup and cleanup. Implementations hold whatever state these methods
 * share, such as the current site, user and published content names. Calls that need a user take
 * it in one of three forms: a UserRole, a role given as a String, or a MultiInstanceUser.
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
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.webclientUILib.pages.WorkSheetAuthoringModePage;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.serverStateManager.LanguageEnum;

import java.util.List;

/**
 * Holds only abstract methods, so each implementation decides how the calls below reach the
 * server.
 */
public interface IPlatformSetup {

    public ServerTestConfig getServerConfig();
    public User getTestRunnerConfig();

    public User getAdmin();
    public User getUserConfigByRole(UserRole role);
    public String getHostName();
    public String getSiteUrlName();
    /**
     * The role type is written out in full because the imported User is the configuration class,
     * and Java allows only one import under a simple name.
     */
    public void setUserByRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole siteRole);
    public void setForceUpload(boolean b);

    public void instantiateUsersAndSite();
    public void createUsersAndSite();
    public void setLanguageForTestRunner();
    /**
     * Overload of the no-argument form, which takes no language and leaves the choice to the
     * implementation.
     */
    public void setLanguageForTestRunner(LanguageEnum lang);
    public void restoreLanguageForTestRunner();
    public void loginToVizportalAsTestRunner();
    public void loginToVizportal(final UserRole userRole);
    /**
     * Marked deprecated, so calls to this overload draw a compiler warning; the one-argument form
     * above takes no host name.
     */
    @Deprecated
    public void loginToVizportal(final UserRole userRole, String hostName);
    public void implementNavigateToPage(final VizportalPageBase page);
    public WorkSheetAuthoringModePage navigateToWorkSheetAuthoringModePage(final UrlModel url);
    /**
     * The role is passed here as a String, unlike the UserRole enum the login methods take.
     */
    public void publishWorkbook(final String workbookPath, final String workbookLocation,
                                      final String workbookName, final boolean calcStartPage,
                                      final boolean showTabs, final String userRole);
    /**
     * The login flags mix types: useInstanceLogin is a String and the user and admin flags are
     * booleans, while the data source upload methods below take useUserLogin as a String, so
     * callers must follow each signature exactly.
     */
    public void publishWorkbookToSiteWithCreds(final String workbookPath, final String projectName,
                                                     final String newName, final String useInstanceLogin,
                                                     final boolean useUserLogin, final boolean UseAdminLogin,
                                                     final String siteUrlName);
    /**
     * Same parameters as the previous method, preceded by the MultiInstanceUser to act as.
     */
    public void publishWorkbookToSiteWithCredsWithUser(final MultiInstanceUser user, final String workbookPath,
                                                             final String projectName,
                                                             final String newName,
            												 final String useInstanceLogin,
            												 final boolean useUserLogin,
            												 final boolean UseAdminLogin,
                                                             final String siteUrlName);
    /**
     * Both sign-in methods return the API login response rather than driving the browser.
     */
    public UserLoginResponse signInViaApi();
    public UserLoginResponse signInViaApiAsAdmin();

    /**
     * Fullest upload overload; the two shorter ones below omit the password and compression flag,
     * and then the role as well.
     */
    public void uploadDatasource(final String datasourcePath, final String projectName,
            final String userRole, String encrptPass,
            final boolean compressTdsx);
    public void uploadDatasource(final String datasourcePath, final String projectName,
            final String userRole);
    public void uploadDatasource(String datasourcePath,
            String projectName);
    public void uploadDatasourceToSite(final String datasourcePath, final String projectName,
            final String userRole, String encrptPass,
            final boolean compressTdsx);
    public void uploadDataSourceToSiteWithCreds(final String datasourcePath, final String projectName,
            final String newName, final String useInstanceLogin,
            final String useUserLogin, final boolean UseAdminLogin,
            final boolean compress
            );
   public void uploadDataSourceToSiteWithCredsWithUser(final MultiInstanceUser user, final String datasourcePath, final String projectName,
           final String newName, final String useInstanceLogin,
           final String useUserLogin, final boolean UseAdminLogin,
           final boolean compress
           );

    /**
     * The site and server settings calls each replace settings with a whole settings object, while
     * the list calls add items that the matching reset methods clear.
     */
    public void updateSiteSettingsForExtensions(TableauExtensionsDashboardV1SiteSettings newSettings);
    public void addItemsToExtensionsSafeList(List<TableauExtensionsDashboardV1SafeListItem> itemsToAdd);
    public void resetExtensionsSafeList();
    public void updateServerSettingsForExtensions(TableauExtensionsDashboardV1ServerSettings newSettings);
    public void addItemsToExtensionsBlockList(List<TableauExtensionsDashboardV1BlockListItem> itemsToBlock);
    public void resetExtensionsBlockList();

    public void deleteDatasource(final String datasourceName);
    /**
     * Returns the web client viewmodel User, written out in full to keep it apart from the
     * imported configuration User.
     */
    public com.elverel.vizportal.test.webClientApi.viewmodels.User getCurrentUserDataFromServer();
    public void deleteWorkbook(String workbookName);

    /**
     * Looks up a published item by name and returns its numeric id.
     */
    public int getPublishedWorkbookId(final String publishedWorkbookName);
    public int getPublishedDatasourceId(final String publishedDatasourceName);
    public boolean isDataSourcePublished(final String tdsxDataSource);
    public boolean isDataSourceConnected(final String dataSourceName, final String dataSourceStringToValidate);

    public boolean isDataSourcePasswordEmbedded(final String tdsxDataSource);

    public boolean isDataSourceExtractEncrypted(final String tdsxDataSource);

    public EncryptionRule getSiteEncryptionMode();
    public void setSiteEncryptionMode(final EncryptionRule encryptionRule);
    /**
     * The wildcard lets each implementation return its own page subclass.
     */
    public VizportalPageBase<? extends VizportalPageBase> getLoginPage();

    public String getWorkbookLastUpdatedAt(String workbookName);
    public String getDatasourceLastUpdatedAt(String datasouceName);

    /**
     * Takes metadata for one workbook and one data source, optional custom names for published
     * content, and flags for deleting duplicates before the test, deleting content after it, and
     * disabling forced upload.
     */
    public void testCaseSetUp(final TestVizMeta workbookMeta, final TestVizMeta datasourceMeta,
            final boolean isContentNeeded, final List<String> publishedContentCustomNames,
            final List<String> tdsXDatasourceWorkbooks,
            final boolean deleteDuplicatedContentBeforeTestMethod, final boolean deleteContentAfterTestMehod,
            final boolean disableForcedUpload);
    public void testCaseCleanUp();

    public String getWorkbookName();
	public String getDatasourceName();


	/**
	 * Class-level counterpart of testCaseCleanUp.
	 */
	public void testClassCleanUp();
	
	public void enablePersonalSpaceSiteSetting();
}
