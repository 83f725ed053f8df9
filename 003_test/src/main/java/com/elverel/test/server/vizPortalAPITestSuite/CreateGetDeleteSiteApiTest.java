/*
 * Timed API test that creates a whole site as the server admin from config, waits until it is
 * visible in Solr, and deletes it. The create step builds site and subscription settings, posts
 * them, and hands the SiteViewModel response on; its id, converted with toString, is what the Solr
 * wait and the delete use. The delete goes through deleteSites and returns an ActionIdViewModel,
 * which is checked by its own helper rather than the batch-response helper.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ActionIdViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteSettings;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SubscriptionSettings;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CreateGetDeleteSiteApiTest  extends VizPortalApiBaseTest 
{
		
	// 1GB and 1MB expressed in bytes
	private final long m_gb = 1024L * 1024 * 1024;
	private final long m_mb = 1024L * 1024;

	@Override
	protected void runSpecificSteps(String siteName, String userName) throws Exception
	{
		// An Exception from any step is logged and swallowed; s_logger here is the inherited
		// logger, since this class declares none.
		try
		{
			WebClientResponse<SiteViewModel> newSiteResponse = createSiteApiTest();
			getSiteApiTest(newSiteResponse);
			deleteSiteApiTest(newSiteResponse);
		}
		catch (Exception ex)
		{
			// One of the site API tests failed.
			s_logger.info("Failed one of the site API tests " + ex.getMessage());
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
		return VizPortalTestConfig.getServerAdmin();
	}
	
	// Create a new site testing API
	private WebClientResponse<SiteViewModel> createSiteApiTest() throws Exception
	{
		// Millis plus thread id keep site names distinct across runs and threads; the same string
		// is passed as both of the first two settings.
		String siteName =  "ZZZZZZSite" + DateTime.now().getMillis() + m_threadId; 
		
		// The numeric arguments are 1L*1024*1024*1024 = 1,073,741,824 and 1L*1024*1024 =
		// 1,048,576, computed as long because of the 1L factor, the same values as m_gb and m_mb.
		SiteSettings siteSettings = new SiteSettings(siteName, siteName, true, 1L*1024*1024*1024, true, true, 1L*1024*1024, true, true, true);
		SubscriptionSettings subSettings = new SubscriptionSettings(true, true, "r@r.com", "Blah", true);
		
		m_apiCallTimer = JmeterTimer.start("CreateSiteApi");
		
		WebClientResponse<SiteViewModel> newSiteResponse = m_webClientApi.createNewSite(siteSettings, subSettings);
		
		VizPortalPerfHelper.processCreateNewSiteResponse(newSiteResponse, m_apiCallTimer);		
		
		return newSiteResponse;
	}
		
	// check that the newly created site shows up in SOLR
	private void getSiteApiTest(WebClientResponse<SiteViewModel> createResponse) throws Exception
	{
		boolean siteIsInSolrNow = false;
		
		m_solrCallTimer = JmeterTimer.start("CreateSiteSOLR");
		siteIsInSolrNow = VizPortalPerfHelper.waitForSolrCatchup(m_webClientApi, m_webClientUGApi, createResponse.viewModel.id.toString(),
																	VizPortalPerfHelper.SolrObjectType.Site);

		if (siteIsInSolrNow)
		{	
			m_solrCallTimer.stop("Get site success", true);
		}
		else
		{
			m_solrCallTimer.stop("Get site failed because it didn't show up in SOLR", false);			
			
			throw new Exception("Get site failed because it didn't show up in SOLR");
		}
	}
	
	private void deleteSiteApiTest(WebClientResponse<SiteViewModel> createResponse) throws Exception
	{
		ArrayList<String> ids = new ArrayList<String>();
		// The id is converted with toString to fill the string list that the delete call takes.
		ids.add(createResponse.viewModel.id.toString());
				
		m_apiCallTimer = JmeterTimer.start("DeleteSiteApi");

		WebClientResponse<ActionIdViewModel> delResponse = m_webClientApi.deleteSites(ids);		
		
		VizPortalPerfHelper.processDeleteSitesResponse(delResponse, m_apiCallTimer);
	}
}
