/*
 * Timed API test for site users: imports one Active Directory user as Publisher, waits until that
 * name is visible in Solr, then deletes the user by id, logged in as the next site admin from
 * config. The name list built in runSpecificSteps feeds both the import and the Solr wait, while
 * the delete takes its id from the import response, so the import must come first.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ResultsListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.User;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CreateGetDeleteUserApiTest extends VizPortalApiBaseTest {

	protected static Logger s_logger = Logger.getLogger(CreateGetDeleteUserApiTest.class);
	
	@Override
	protected void runSpecificSteps(String siteName, String userName) throws Exception
	{
		// Any Exception, including one from an import that returned no users, stops the remaining
		// steps and is only logged.
		try
		{
			// Get user name to import from config
			List<String> users = new ArrayList<String>();
			users.add(VizPortalTestConfig.getNextADUserName());
			
			WebClientResponse<UserListViewModel> importResponse = createUser(users);
			
			getUser(users);
			
			deleteUsers(importResponse);
		}
		catch (Exception ex)
		{
			// One of the user API tests failed.
			s_logger.info("Failed one of the user API tests " + ex.getMessage());
		}
		
	}

	@Override
	protected String getApiTestName()
	{
		return this.getClass().getSimpleName();
	}

	@Override
	protected com.elverel.test.server.configuration.User getLoginDetails()
	{
		return VizPortalTestConfig.getNextSiteAdmin();
	}
	
	// Test creating a user, using AD import
	private WebClientResponse<UserListViewModel> createUser(List<String> users) throws Exception
	{
		m_apiCallTimer = JmeterTimer.start("import1UserFromAD");
		
		WebClientResponse<UserListViewModel> importResponse = m_webClientUGApi.importUsersFromActiveDirectory(users, User.SiteRole.Publisher);
		
		VizPortalPerfHelper.processImportResponse(importResponse, m_apiCallTimer);
		
		return importResponse;
	}
	
	// Test getting a user (to verify that created user shows up in SOLR)
	private void getUser(List<String> users) throws Exception
	{
		boolean userInSolr = false;
		
		m_solrCallTimer = JmeterTimer.start("getUserSOLR");
		
		// The Solr lookup is by user name, the first and only entry of the list, not by the id the
		// import returned.
		userInSolr = VizPortalPerfHelper.waitForSolrCatchup(m_webClientApi, m_webClientUGApi, users.get(0), VizPortalPerfHelper.SolrObjectType.SiteUser);
		
		if (userInSolr)
		{	
			m_solrCallTimer.stop("Get user success", true);
		}
		else
		{
			m_solrCallTimer.stop("Get user failed because it didn't show up in SOLR", false);			
			
			throw new Exception("Get user failed because it didn't show up in SOLR");
		}
	}
	
	// Delete a user (to clean up)
	private void deleteUsers(WebClientResponse<UserListViewModel> importResponse) throws Exception
	{
		ArrayList<String> ids = new ArrayList<String>();
		// Takes the id of the first imported user; with one name imported this is the user created
		// above, and an empty list here throws IndexOutOfBoundsException.
		ids.add(importResponse.viewModel.users.get(0).id.toString());

		m_apiCallTimer = JmeterTimer.start("deleteUser");

		WebClientResponse<ResultsListViewModel> batchResponse = m_webClientUGApi.deleteUsers(ids);
			
		VizPortalPerfHelper.processBatchResponseWithResults(batchResponse, null, m_apiCallTimer);
	}

}
