/*
 * Runs tests against a locally launched desktop client instead of a server. testCaseSetUp makes
 * sure a desktop driver exists, starts the executable with feature-flag overrides, opens the
 * workbook named by the annotations, hides Show Me and selects the named sheet. Workbook and sheet
 * names come from the test-case annotation first and fall back to the suite annotation. The server
 * and site operations of IPlatformSetup either do nothing, return placeholder values (empty
 * string, -1, false) or throw UnsupportedOperationException. testClassCleanUp closes every browser
 * and desktop client.
 */
package com.elverel.test.server.webclientUILib.common;

import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1BlockListItem;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1SafeListItem;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1ServerSettings;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1SiteSettings;
import com.elverel.test.desktop.DesktopBasics;
import com.elverel.test.desktop.desktopUILib.driver.DesktopDriver;
import com.elverel.test.desktop.desktopUILib.driver.commands.servers.ManySocketCommandServer;
import com.elverel.test.desktop.desktopUILib.driver.commands.servers.WindowsSocketWrapper;
import com.elverel.test.desktop.desktopUILib.driver.events.TabEventServer;
import com.elverel.test.online.onlineLib.configuration.MultiInstanceUser;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.server.enums.EncryptionRule;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.OnlineSSOLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.pages.WorkSheetAuthoringModePage;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;
import com.elverel.vizportal.test.serverStateManager.LanguageEnum;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;
import org.junit.Assert;

public class DesktopPlatformSetup implements IPlatformSetup {

	/**
	 * System property that names the branch written into the executable path. When the property is
	 * absent, launchDesktop uses m_defaultBranchName.
	 */
	private final String m_branchNameKey = "branch";
	private final String m_defaultBranchName = "near";
    protected static Logger s_logger = Logger.getLogger(DesktopPlatformSetup.class);
	/**
	 * Static, so every instance shares one config: each constructor call overwrites it, and
	 * getServerConfig returns the config from the most recent construction.
	 */
	protected static ServerTestConfig s_serverConfig;

	@Override
	public ServerTestConfig getServerConfig() {
		return s_serverConfig;
	}

    public DesktopPlatformSetup(ServerTestConfig serverTestConfig) {
        s_serverConfig = serverTestConfig;
    }

	@Override
	public User getTestRunnerConfig() {
		throw new UnsupportedOperationException();
	}
	@Override
	public User getAdmin() {
		throw new UnsupportedOperationException();
	}

	@Override
	public User getUserConfigByRole(UserRole role) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getHostName() {
		return "";
	}

	@Override
	public String getSiteUrlName() {
		return "";
	}

	@Override
	public void setUserByRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole siteRole) {
	}

	@Override
	public void setForceUpload(boolean forceUpload) {
	}

	@Override
	public void instantiateUsersAndSite() {
	}

	@Override
	public void createUsersAndSite() {
	}

	@Override
	public void setLanguageForTestRunner() {
	}

	@Override
	public void setLanguageForTestRunner(LanguageEnum language) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void restoreLanguageForTestRunner() {
	}

	@Override
	public void loginToVizportalAsTestRunner() {
	}

	@Override
	public void loginToVizportal(UserRole userRole) {
	}

	@Override
	@Deprecated
	public void loginToVizportal(UserRole userRole, String sitePostFix) {
	}

	@Override
	public void implementNavigateToPage(VizportalPageBase targetPage) {
	}

	@Override
	public WorkSheetAuthoringModePage navigateToWorkSheetAuthoringModePage(UrlModel pageUrl) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void publishWorkbook(String workbookName,
			String dbUsername, String dbPassword,
			boolean embedPassword, boolean showTabs,
			String fullWorkbookFilename) {
	}

	@Override
	public void publishWorkbookToSiteWithCreds(String siteName,
			String workbookName,
			String dbUsername,
			String dbPassword,
			boolean embedPassword,
			boolean showTabs,
			String fullWorkbookFilename) {
	}

	@Override
	public void publishWorkbookToSiteWithCredsWithUser(MultiInstanceUser user,
			String siteName,
			String workbookName,
			String dbUsername,
			String dbPassword,
			boolean embedPassword,
			boolean showTabs,
			String fullWorkbookFilename) {
	}

	@Override
	public int getPublishedWorkbookId(String workbookName) {
		return -1;
	}
	@Override
	public int getPublishedDatasourceId(String dataSourceName) {
		return -1;
	}

	@Override
	public boolean isDataSourceConnected(String dataSourceName, String parentWorkbookName) {
		return false;
	}

	@Override
	public boolean isDataSourcePasswordEmbedded(String dataSourceName) {
		return false;
	}
	@Override
	public boolean isDataSourceExtractEncrypted(String dataSourceName) {
		return false;
	}

	@Override
	public EncryptionRule getSiteEncryptionMode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setSiteEncryptionMode(EncryptionRule encryptionMode) {
		throw new UnsupportedOperationException();
	}

	@Override
    public String getWorkbookLastUpdatedAt(String workbookName) {
        throw new UnsupportedOperationException();
	}

	@Override
	public UserLoginResponse signInViaApi() {
		throw new UnsupportedOperationException();
	}

	@Override
	public UserLoginResponse signInViaApiAsAdmin() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void uploadDatasource(String datasourceName,
			String datasourceFileName) {
	}

	@Override
	public void uploadDatasource(String datasourceName,
			String datasourceDescription,
			String datasourceFileName) {
	}

	@Override
	public void uploadDatasource(String datasourceName,
			String datasourceFileName,
			String dbUsername,
			String dbPassword,
			boolean embedPassword) {
	}

	@Override
	public void uploadDatasourceToSite(String siteName,
			String datasourceName,
			String datasourceDescription,
			String datasourceFileName,
			boolean override) {
	}

	@Override
	public void uploadDataSourceToSiteWithCreds(String siteName,
			String datasourceName,
			String filepath,
			String dbUsername,
			String dbPassword,
			boolean embedPassword,
			boolean override) {
	}

	@Override
	public void uploadDataSourceToSiteWithCredsWithUser(MultiInstanceUser user,
			String siteName,
			String datasourceName,
			String filepath,
			String dbUsername,
			String dbPassword,
			boolean embedPassword,
			boolean override) {
	}

	@Override
	public void deleteDatasource(String name) {
	}

	@Override
	public void deleteWorkbook(String name) {
	}

	@Override
	public boolean isDataSourcePublished(String dataSourceName) {
		return false;
	}

	@Override
	public com.elverel.vizportal.test.webClientApi.viewmodels.User getCurrentUserDataFromServer() {
	    throw new UnsupportedOperationException("User data cannot be retrieved from Online");
	}

	@Override
	public void updateSiteSettingsForExtensions(TableauExtensionsDashboardV1SiteSettings siteSettings) {
	    throw new UnsupportedOperationException();
	}

	@Override
	public void addItemsToExtensionsSafeList(List<TableauExtensionsDashboardV1SafeListItem> items) {
	    throw new UnsupportedOperationException();
	}

	@Override
	public void resetExtensionsSafeList() {
		throw new UnsupportedOperationException();
	}

       @Override
	public void updateServerSettingsForExtensions(TableauExtensionsDashboardV1ServerSettings serverSettings) {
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
	 * Builds a new login page object on each call; no instance is cached.
	 */
	@Override
	public OnlineSSOLoginPage getLoginPage() {
		return new OnlineSSOLoginPage();
	}

	@Override
	public String getDatasourceLastUpdatedAt(String datasourceName) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The steps run in a fixed order. The driver must exist before the executable is launched, and
	 * the workbook must be open before Show Me is hidden and a sheet tab is selected. A failure to
	 * open the workbook stops the sequence through Assert.fail.
	 */
	@Override
	public void testCaseSetUp(TestVizMeta testCaseAnnotation,
							  TestVizMeta testSuiteAnnotation,
							  boolean doUpload,
							  List<String> workbooks,
							  List<String> datasources,
							  boolean showTabs,
							  boolean uniqueWorkbookName,
							  boolean uniqueDatasourceName) {
		// create desktop command server and launch Tableau Desktop

		createDesktopDriver();
		launchDesktop(testCaseAnnotation, testSuiteAnnotation);

		// open the workbook
		openWorkbook(testCaseAnnotation, testSuiteAnnotation);

		hideShowMe();

		// open the test tab
		switchTab(testCaseAnnotation, testSuiteAnnotation);

	}

	/**
	 * Builds and registers a driver only when DesktopBasics reports the current one as not valid.
	 * Later test cases in the same run therefore reuse a working driver instead of opening new
	 * socket servers.
	 */
	private static void createDesktopDriver() {
		if (!DesktopBasics.isDesktopDriverValid()) {
			// The driver combines a multi-socket command server with a tab event server that
			// queues incoming events in an unbounded LinkedBlockingQueue. Both use
			// WindowsSocketWrapper for their sockets.
			DesktopDriver driver = new DesktopDriver(
					new ManySocketCommandServer(WindowsSocketWrapper::new),
					new TabEventServer(WindowsSocketWrapper::new, new LinkedBlockingQueue<>()));
			DesktopBasics.setupDependencies(driver, driver.getDispatcher());
		}
	}

	@Override
	public void testCaseCleanUp() {
		// nothing to do here
	}

	@Override
	public void testClassCleanUp() {
		// Browsers are closed first, then all desktop clients opened through DesktopBasics.
		WebDriverInstance.closeAllBrowsers();
		DesktopBasics.closeAllClients();
	}

	@Override
	public String getWorkbookName() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getDatasourceName() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Builds the executable path and exactly one "-DOverride=" argument, then passes both to
	 * DesktopBasics.openDesktop.
	 */
	private void launchDesktop(TestVizMeta testCaseAnnotation, TestVizMeta testSuiteAnnotation) {
		// get the path to the desktop executable
		String branch = OptionalProperty.getProperty(m_branchNameKey).orElse(m_defaultBranchName);

		// Reads the path template and the base feature flags from the ServerTestConfig singleton,
		// not from s_serverConfig.
		ServerTestConfig testConfig = ServerTestConfig.getInstance();
		// Every "[branch]" placeholder in the configured path is replaced. For example, a template
		// ending in "[branch]\tableau.exe" with no branch property becomes one ending in
		// "near\tableau.exe".
		String tableauExePath = testConfig.getTableauExePath()
				.replace("[branch]", branch);

		List<String> args = new ArrayList<String>();
		String testSpecificFeatureFlag = getTestSpecificFeatureFlag(testCaseAnnotation, testSuiteAnnotation);
		String override;
		// Example: base flags "A,B" and test flags "Foo,Bar:off" give
		// "-DOverride=A,B,Foo,Bar:off". With no test flags the argument is just "-DOverride=A,B",
		// with no trailing comma.
		if(!testSpecificFeatureFlag.isEmpty()){
			override = "-DOverride=" + testConfig.getDesktopFeatureFlags() + "," + testSpecificFeatureFlag;
		} else {
			override = "-DOverride=" + testConfig.getDesktopFeatureFlags();
		}
		args.add(override);

		// launch desktop
		DesktopBasics.openDesktop(tableauExePath, args);
	}

	/**
	 * Merges the additional feature flags from both annotations and turns each ":FF_name=value"
	 * entry into a desktop flag name. The result is comma-joined.
	 */
	private String getTestSpecificFeatureFlag(TestVizMeta testCaseAnnotation, TestVizMeta testSuiteAnnotation) {
		// Starts from empty arrays, so a null annotation adds nothing.
		String[] featureFlagsAtTestLevel = new String[0];
		if (testCaseAnnotation != null) {
			featureFlagsAtTestLevel = testCaseAnnotation.additionalFeatureFlags().getValue();
		}

		String[] featureFlagsAtSuiteLevel = new String[0];
		if (testSuiteAnnotation != null) {
			featureFlagsAtSuiteLevel =  testSuiteAnnotation.additionalFeatureFlags().getValue();
		}

		// Test-level flags come before suite-level flags in the joined result.
		String[] addFFs = ArrayUtils.addAll(featureFlagsAtTestLevel, featureFlagsAtSuiteLevel);

		List<String> desktopFeatureFlags = new ArrayList<String>();
		// start with :FF_, followed by name of FF, finally with a =, followed by yes or no
		for (String ff : addFFs) {
			// The ":ff_" prefix is matched case-insensitively, and the entry must have an '='
			// after its first character. Entries that fail either check are dropped silently.
			if (ff.toLowerCase().startsWith(":ff_") && (ff.indexOf("=") > 0)){
				// The name keeps its original case. It is the text between the prefix and the
				// first '='.
				String ffName = ff.substring(":ff_".length()).split("=")[0];
				String ffValue = ff.substring(":ff_".length()).split("=")[1];

				// Only "yes", "y" or "true", in any case, switch a flag on; every other value
				// produces the ":off" form. Example: ":FF_Foo=Yes" gives "Foo", and ":ff_Bar=no"
				// gives "Bar:off".
				boolean isOn = ffValue.equalsIgnoreCase("yes") || ffValue.equalsIgnoreCase("y") || ffValue.equalsIgnoreCase("true");
				desktopFeatureFlags.add(isOn ? ffName : ffName + ":off");
			}
		}

		// Returns an empty string when no entry matched, which launchDesktop checks.
		return String.join(",", desktopFeatureFlags);
	}

	private void openWorkbook(TestVizMeta testCaseAnnotation, TestVizMeta testSuiteAnnotation) {
		// get the workbook name
		String workbookName = "";
		// The test-case annotation wins only if it lists at least one workbook, and only the first
		// element is used. If neither annotation names a workbook, the name stays empty.
		if (testCaseAnnotation != null && testCaseAnnotation.workbook().length > 0) {
			workbookName = testCaseAnnotation.workbook()[0];
		} else if (testSuiteAnnotation != null && testSuiteAnnotation.workbook().length > 0) {
			workbookName = testSuiteAnnotation.workbook()[0];
		}

		// open the workbook
		String rootWorkbooksFolder = VizportalApiLibConfig.getInstance().getTestWorkbooksLocation();
		// The folder-qualified name is appended to the root folder by plain string concatenation;
		// no separator is inserted between them.
		String wbWithFolder = WebClientOnlineEnabledBaseTest.getWorkbookNameWithFolder(workbookName);

		try {
			// toRealPath throws when the file does not exist, so a missing workbook ends up in the
			// catch block before any open is attempted.
			Path wbPath =
				Paths.get(rootWorkbooksFolder + wbWithFolder).toRealPath();
			DesktopBasics.openWorkbook(wbPath.toString());
		} catch (Exception ex) {
			s_logger.trace(ex.getMessage());
			Assert.fail("Failed to open workbook");
		}
	}

	private void hideShowMe(){
		DesktopBasics.hideShowMe();
	}

	private void switchTab(TestVizMeta testCaseAnnotation, TestVizMeta testSuiteAnnotation) {
		// get tab name
		String sheetName = "";
		// Same precedence as the workbook: the test-case sheet is used if non-empty, otherwise the
		// suite sheet. If neither is set, an empty name is passed on.
		if (testCaseAnnotation != null && !testCaseAnnotation.sheet().isEmpty()) {
			sheetName = testCaseAnnotation.sheet();
		} else if (testSuiteAnnotation != null && !testSuiteAnnotation.sheet().isEmpty()) {
			sheetName = testSuiteAnnotation.sheet();
		}
		//switch to the tab
		DesktopBasics.gotoTabWithUnnormalizedName(sheetName);
	}

    @Override
    public void enablePersonalSpaceSiteSetting() {
        // nothing to do here
    }
}
