/*
 * Runs one create, Solr-visibility and delete cycle for a user group as a timed API test, logged
 * in as the next site admin from config. runSpecificSteps chains three private steps: the create
 * step returns the server's response, and the id in its view model is what the lookup and the
 * delete both act on. Each step times its call with a JmeterTimer held in an inherited field.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.CreateResultViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

public class CreateGetDeleteGroupApiTest extends VizPortalApiBaseTest {

	protected static Logger s_logger = Logger.getLogger(CreateGetDeleteGroupApiTest.class);	
	
	@Override
	protected void runSpecificSteps(String siteName, String userName) throws Exception
	{
		// Any Exception from a step ends the chain and is only logged at info level, so the method
		// returns normally; when the Solr check fails, the delete never runs and the new group is
		// left in place.
		try
		{
			WebClientResponse<CreateResultViewModel> cResponse = createGroupApiTest();
			getGroupApiTest(cResponse);
			deleteGroupApiTest(cResponse);
		}
		catch (Exception ex)
		{
			// One of the group API tests failed.
			s_logger.info("Failed one of the group API tests " + ex.getMessage());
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
	
	// Test creating a group
	private WebClientResponse<CreateResultViewModel> createGroupApiTest() throws Exception
	{
		
		// Current epoch millis plus the inherited thread id keep names from concurrent threads and
		// repeated runs apart; e.g. millis 1000 and thread id 7 give "ZZZZZZGroup10007".
		String groupName =  "ZZZZZZGroup" + DateTime.now().getMillis() + m_threadId; 
		
		m_apiCallTimer = JmeterTimer.start("createGroupApi");

		WebClientResponse<CreateResultViewModel> cResponse = m_webClientUGApi.createGroup(groupName);
		
		VizPortalPerfHelper.processCreateGroupResponse(cResponse, m_apiCallTimer);
		
		return cResponse;
	}
	
	// Test getting a group
	private void getGroupApiTest(WebClientResponse<CreateResultViewModel> cResponse) throws Exception
	{
		boolean groupIsInSolrNow = false;

		m_solrCallTimer = JmeterTimer.start("getGroupApiSOLR");
		
		// Returns whether the id became visible through Solr; false leads to the failed timer stop
		// and the exception below.
		groupIsInSolrNow = VizPortalPerfHelper.waitForSolrCatchup(m_webClientApi, m_webClientUGApi, cResponse.viewModel.id, 
																	VizPortalPerfHelper.SolrObjectType.Group);
		
		if (groupIsInSolrNow)
		{	
			m_solrCallTimer.stop("Get group success", true);
		}
		else
		{
			m_solrCallTimer.stop("Get group failed because it didn't show up in SOLR", false);			
			
			throw new Exception("Get group failed because it didn't show up in SOLR");
		}
	}	
	
	private void deleteGroupApiTest(WebClientResponse<CreateResultViewModel> cResponse) throws Exception
	{
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(cResponse.viewModel.id);
		
		m_apiCallTimer = JmeterTimer.start("deleteGroupApi");

		WebClientResponse<ErrorListViewModel> batchResponse = m_webClientUGApi.deleteGroups(ids);
		
		VizPortalPerfHelper.processBatchResponse(batchResponse, m_apiCallTimer);
	}

}
