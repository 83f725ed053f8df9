/*
 * Sets up tests for an online site: logs in through a fresh OnlineDesktopApi, publishes or deletes
 * workbooks and datasources in the "default" project, builds UI test contexts, and creates sites
 * through the site management client. Each publish and delete method calls loginForPublish first,
 * which replaces the shared static s_onlineDesktopApi, so the client used afterwards is the one
 * just logged in for that user and site. Unexpected response codes end the test through
 * Assert.fail instead of returning a status. The publish overloads fill in defaults and funnel
 * into one seven-argument method.
 */
package com.elverel.test.online.onlineUtils;

import com.elverel.test.online.onlineLib.configuration.MultiInstanceUser;
import com.elverel.test.online.onlineLib.configuration.OnlineSite;
import com.elverel.test.online.onlineLib.configuration.OnlineTestConfig;
import com.elverel.test.online.site.client.OnlineAutomationException;
import com.elverel.test.online.site.client.OnlineAutomationSiteManagementClient;
import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.ContentModePage;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.ProjectsPage;
import com.elverel.test.server.vizportalUILib.utils.TestUiContext;
import com.elverel.vizportal.test.desktopapi.onlineApi.OnlineDesktopApi;
import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApiResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishDatasourceResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishWorkbookResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.serverStateManager.ProjectIdentifier;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.junit.Assert;

public class OnlineLibActions {

	/**
	 * Shared by all static methods and reassigned on every loginForPublish call; null until the
	 * first one.
	 */
	protected static OnlineDesktopApi s_onlineDesktopApi = null;
	protected static Logger s_logger = Logger.getLogger(OnlineLibActions.class);
	
	public OnlineLibActions() {
		
	}
	
	/**
	 * Builds a context for the configured User role on that user's first site; the site admin is
	 * fetched only to assert the config defines one, and an empty site list would throw
	 * IndexOutOfBoundsException.
	 */
	public static TestUiContext getLoginToVizportalTestConext() {
		MultiInstanceUser user = OnlineTestConfig.getInstance().getUser(UserRole.User);
		Assert.assertNotNull("s_user should not be null, check your config file for the s_user", user);
		
		MultiInstanceUser siteAdmin = OnlineTestConfig.getInstance().getUser(UserRole.SiteAdmin);
		Assert.assertNotNull("site admin should not be null, check your config file for the s_user", siteAdmin);
		

		OnlineSite site = user.getSites().get(0);

		
		return getLoginToVizportalTestConext(user, site);
	}
	
	public static TestUiContext getLoginToVizportalTestConext(MultiInstanceUser user, OnlineSite site)
	{
		// Opens on the site's projects page in thumbnail mode, and the same page object fills both
		// page arguments of the context.
		ProjectsPage projectsPage = new ProjectsPage(site.getUrlName(), null, ContentModePage.ViewMode.THUMBNAIL, null);
		return new TestUiContext(user, projectsPage, projectsPage, false, false, false, false, false, site);
	}
	
	/**
	 * Delegates with showTabs set to true, which then delegates with uploadIfExists set to true.
	 */
	public static void publishWorkbookWithDesktopApi(String workbookName, String resourceFileName, String workbookExtension, MultiInstanceUser user, OnlineSite site) {
		publishWorkbookWithDesktopApi(workbookName, resourceFileName, workbookExtension, true, user, site);
	}
	
	public static void publishWorkbookWithDesktopApi(String workbookName, String resourceFileName, String workbookExtension, boolean showTabs, MultiInstanceUser user, OnlineSite site) {
		publishWorkbookWithDesktopApi(workbookName, resourceFileName, workbookExtension, showTabs, user, site, true);
	}
	
    /**
     * Core publish path: logs in, optionally skips an existing name, then uploads resourceFileName
     * + workbookExtension, so "Sales" and ".twbx" give "Sales.twbx", into the default project.
     */
    public static void publishWorkbookWithDesktopApi(String workbookName, String resourceFileName, String workbookExtension, boolean showTabs, MultiInstanceUser user, OnlineSite site, boolean uploadIfExists) {
	
        loginForPublish(user, site);
        
        // With uploadIfExists false, an existing workbook of the same name makes the method return
        // without publishing or asserting anything.
        if(!uploadIfExists)
        {
            ServerStateManager ssManager = new ServerStateManager();
            Workbook workbook = ssManager.getWorkbookByName(workbookName);
            if(workbook != null) {
                return; // workbook already exists on server 
            }
        }
	
        ProjectIdentifier projectIdentifier = new ProjectIdentifier("default");
        PublishWorkbookResponse pWbResponse = s_onlineDesktopApi.publishWorkbook(projectIdentifier, workbookName, "file", null, resourceFileName + workbookExtension, null, true, showTabs, null, null);
        
        // Counts as published only with code 201 and a non-blank returned name equal to the
        // requested one ignoring case, so "Sales" matches "sales".
        if(pWbResponse.responseCode != 201 || StringUtils.isBlank(pWbResponse.workbookName) || !pWbResponse.workbookName.equalsIgnoreCase(workbookName)) {
            String errorMessage = String.format("Publish workbook failed with responseCode: %s, name: %s", pWbResponse.responseCode, pWbResponse.workbookName);
            Assert.fail(errorMessage);
        }
    }

	public static void publishDatasourceWithDesktopApi(String datasourceName, String resourceFileName, MultiInstanceUser user, OnlineSite site) {
		publishDatasourceWithDesktopApi(datasourceName, null, resourceFileName, user, site);
	}

	/**
	 * Logs in, publishes the file into the default project with an empty string and false for the
	 * trailing options, then applies the same 201 and case-insensitive name check as workbook
	 * publishing.
	 */
	public static void publishDatasourceWithDesktopApi(String datasourceName, String datasourceDescription, String resourceFileName, MultiInstanceUser user, OnlineSite site) {

		loginForPublish(user, site);
		
		ProjectIdentifier projectIdentifier = new ProjectIdentifier("default");
		PublishDatasourceResponse pDsResponse = s_onlineDesktopApi.publishDatasource(projectIdentifier, datasourceName, datasourceDescription, "file", null, resourceFileName, "", false);
		if(pDsResponse.responseCode != 201 || StringUtils.isBlank(pDsResponse.datasourceName) || !pDsResponse.datasourceName.equalsIgnoreCase(datasourceName)) {
			String errorMessage = String.format("Publish datasource failed with responseCode: %s, name: %s", pDsResponse.responseCode, pDsResponse.datasourceName);
			Assert.fail(errorMessage);
		}
	}
	/**
	 * Delete the datasource with the given name
	 * @param datasourceName
	 * @param user
	 * @param site
	 */
	public static void deleteDatasourceWithDesktopApi(String datasourceName, MultiInstanceUser user, OnlineSite site) {
		loginForPublish(user, site);
		DesktopApiResponse response = s_onlineDesktopApi.deleteDatasource(datasourceName, "default");
		
		// A 404 passes along with 200 and 204, so deleting a datasource that is not there does not
		// fail the test.
		if (response.responseCode != 200 && response.responseCode != 204 && response.responseCode != 404) {
			String errorMessage = String.format("Delete datasource failed with responseCode: %s", response.responseCode);
			Assert.fail(errorMessage);
		}

		
	}
	
	/**
	 * Delete the workbook with the given name
	 * @param workbookName
	 * @param user
	 * @param site
	 */
	public static void deleteWorkbookWithDesktopApi(String workbookName, MultiInstanceUser user, OnlineSite site) {
		loginForPublish(user, site);

		DesktopApiResponse response = s_onlineDesktopApi.deleteWorkbook(workbookName, "default");

		
		// Same rule as datasource deletion: a missing workbook (404) is accepted.
		if (response.responseCode != 200 && response.responseCode != 204 && response.responseCode != 404) {
			String errorMessage = String.format("Delete workbook failed with responseCode: %s", response.responseCode);
			Assert.fail(errorMessage);
		}
	
	}
	

	/**
	 * Stores a new OnlineDesktopApi instance in the shared field before logging in, so later
	 * publish or delete calls use this session; any code other than 200 fails the test with the
	 * login response XML in the message.
	 */
	private static void loginForPublish(MultiInstanceUser user, OnlineSite site) {
		s_onlineDesktopApi = OnlineDesktopApi.getNewInstance();
		UserLoginResponse desktopLoginResponse = s_onlineDesktopApi.userLogin(user.getEmail(), user.getPassword(), site.getUrlName());

		Assert.assertEquals(String.format("Login to Tableau server via desktop api failed: user:%s site:%s desktopLoginResponse:%s", user.getEmail(), site.getUrlName(), desktopLoginResponse.xml), desktopLoginResponse.responseCode, 200L);
	}
	
	/**
	 * Publishes a workbook with desktop api Sdk, using the workbook name as resource file name
	 * @param workbookName 
	 * @param workbookExtension
	 */
	public static void publishWorkbookWithDesktopApi(String workbookName, String workbookExtension, MultiInstanceUser user, OnlineSite site) {
		// The workbook name doubles as the resource file name, so "Sales" with ".twbx" uploads
		// "Sales.twbx".
		publishWorkbookWithDesktopApi(workbookName, workbookName, workbookExtension, user, site);
	}
	
	/**
	 * Publishes a workbook with desktop api Sdk (using SiteAdmin user and site )
	 * @param workbookName
	 * @param workbookExtension
	 */
	public static void publishWorkbookWithDesktopApi(String workbookName, String workbookExtension) {
		
		// Publishes as the configured SiteAdmin on that admin's first site.
		MultiInstanceUser user = OnlineTestConfig.getInstance().getUser(UserRole.SiteAdmin);
		Assert.assertNotNull("site admin should not be null, check your config file for the s_user", user);
		publishWorkbookWithDesktopApi(workbookName, workbookExtension, user, user.getSites().get(0));
	}
	
	
    /**
     * uses the od API to create a Site and related users
     */
    public static void createSite(String site, String pod, String universe) throws OnlineAutomationException {
	    // Any exception from building the client or creating sites is caught and logged, so this
	    // method returns normally even when creation fails.
	    try {
	    	OnlineAutomationSiteManagementClient onlineAutomationSiteManagementClient;
			onlineAutomationSiteManagementClient = new OnlineAutomationSiteManagementClient.Builder(universe,pod)
					.build();
			// The site name is passed with a fixed prefix prepended.
			onlineAutomationSiteManagementClient.createSitesAndUsers("tabid-PODINFO-"+ site);
		
    	} catch (Exception e) {
			s_logger.error("failed creating sites and users, this might make all the tests to fail", e);
	    }
    	
    }
	
	/**
	 * uses the od API to create a Site and related users
	 */
	public static void createSite(String site, String javaTestConfigOverride) throws OnlineAutomationException {
		s_logger.info("javaTestConfigOverride passed to Create site: "+javaTestConfigOverride);
		// Pod and universe come from the first configured pod; javaTestConfigOverride is only
		// written to the log.
		String pod = OnlineTestConfig.getInstance().getPods().get(0).getName();
		String universe = OnlineTestConfig.getInstance().getPods().get(0).getUniverse();
		
		createSite(site,pod,universe);

	}
	
}
