/*
 * Timed API test that creates a project, waits until it is visible in Solr, and deletes it again,
 * logged in as the debug user from config. The project id returned by the create call is what the
 * Solr check and the batch delete act on, so the three steps must run in this order. Timing goes
 * through inherited JmeterTimer fields: one for API calls, reassigned for each call, and one for
 * the Solr wait.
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

public class CreateGetDeleteProjectApiTest extends VizPortalApiBaseTest
{
	protected static Logger s_logger = Logger.getLogger(CreateGetDeleteProjectApiTest.class);
	
	@Override
	protected void runSpecificSteps(String siteName, String userName) throws Exception
	{
		// An Exception from any step skips the remaining ones and is only logged, so the project
		// stays on the server when the Solr check fails.
		try
		{
			WebClientResponse<CreateResultViewModel> cResponse = createProjectApiTest();
			getProjectApiTest(cResponse);
			deleteProjectApiTest(cResponse);
		}
		catch (Exception ex)
		{
			// One of the project API tests failed.
			s_logger.info("Failed one of the project API tests " + ex.getMessage());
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
		return VizPortalTestConfig.getDebugUser();
	}
	
	// Test creating a project
	private WebClientResponse<CreateResultViewModel> createProjectApiTest() throws Exception
	{
		// Epoch millis and thread id make each name unique per run and thread, e.g.
		// "ZZZZZZTestProject" + 1000 + 7 gives "ZZZZZZTestProject10007".
		String projectName =  "ZZZZZZTestProject" + DateTime.now().getMillis() + m_threadId;
		
		m_apiCallTimer = JmeterTimer.start("createProjectApi");

		WebClientResponse<CreateResultViewModel> pResponse = m_webClientApi.createNewProject(projectName, "description");

		VizPortalPerfHelper.processCreateProjectResponse(pResponse, m_apiCallTimer);		
		
		return pResponse;
	}
	
	// Test getting a project
	private void getProjectApiTest(WebClientResponse<CreateResultViewModel> cResponse) throws Exception
	{
		boolean projInSolrNow = false;

		m_solrCallTimer = JmeterTimer.start("GetProjectApiSOLR");
		
		projInSolrNow = VizPortalPerfHelper.waitForSolrCatchup(m_webClientApi, m_webClientUGApi, cResponse.viewModel.id,
																VizPortalPerfHelper.SolrObjectType.Project);
		
		if (projInSolrNow)
		{	
			m_solrCallTimer.stop("Get project success", true);
		}
		else
		{
			m_solrCallTimer.stop("Get project failed because it didn't show up in SOLR", false);			
			
			throw new Exception("Get project failed because it didn't show up in SOLR");
		}
	}	
	
	private void deleteProjectApiTest(WebClientResponse<CreateResultViewModel> cResponse) throws Exception
	{
		// The delete endpoint takes a list of ids, so the single id is wrapped in a one-element
		// list.
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(cResponse.viewModel.id);
		
		m_apiCallTimer = JmeterTimer.start("deleteProjectApi");

		WebClientResponse<ErrorListViewModel> batchResponse = m_webClientApi.deleteProjects(ids);
		
		VizPortalPerfHelper.processBatchResponse(batchResponse, m_apiCallTimer);
	}
}
