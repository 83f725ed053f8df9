/*
 * Runs a sites browsing scenario as the server admin: read the total site count, page through up
 * to ten pages of 50 sites, remember the middle site of each page, then fetch the admin settings
 * of each remembered site. runTest passes the credentials to the inherited
 * loginToVizPortalAndRunTest, and runSpecificSteps overrides the base class's hook with these
 * steps.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteViewModel;

import java.util.ArrayList;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class SitesScenarioTest extends VizPortalPerfBaseTest {
	
	protected static Logger s_logger = Logger.getLogger(SitesScenarioTest.class);
	/**
	 * Set from the first, unpaged response and used to bound every page request that follows.
	 */
	private int m_sitesCount;
	/**
	 * Page size for the paged queries, which gives the GetSites50 timer its name.
	 */
	private final int m_maxSitesPerPage = 50; 
	
	@Override
	public SampleResult runTest(JavaSamplerContext context) {
		JmeterTimer testTimer = JmeterTimer.start(SitesScenarioTest.class.toString());
		String testName = "SitesScenarioTest";

		User ld = VizPortalTestConfig.getServerAdmin();

		try
		{
			loginToVizPortalAndRunTest("", ld.getName(), ld.getPassword()); 

			String msg = String.format("Successfully finished %s  SiteName: %s; userName: %s;", testName, "", ld.getName());
			return testTimer.stop(msg, true);
		}
		catch(Exception ex)
		{				
			// The message leaves out the exception text; the stack trace goes only to the log.
			String msg = String.format("Failed %s  SiteName: %s; userName: %s;", testName, "", ld.getName());
			s_logger.error(msg, ex);
			return testTimer.stop(msg, false);
		}
	}
	
	@Override
	protected String getApiTestName() {
		return "SitesScenarioTest";
	}
	
	@Override
	protected void runSpecificSteps(String sysAdminUserName, String password) throws Exception {


		ArrayList<String> siteIDs = new ArrayList<>();
		WebClientResponse<SiteListViewModel> sitesResponse = null;
		m_apiCallTimer = JmeterTimer.start("GetSite");
		// This first request supplies totalCount and is timed under the same "GetSite" label as
		// the per-site fetches below.
		sitesResponse = m_webClientApi.getSites(null, m_pagingParams0, null, 0);
		VizPortalPerfHelper.processSitesResponse(sitesResponse, m_apiCallTimer);
		
		m_sitesCount = sitesResponse.viewModel.totalCount;
		
		// Run some paged sites(50 sites per page) queries
		for(int i=0; i < 10; i++) {
			
			PagingParams params = VizPortalPerfHelper.getNextPageParams(i, m_maxSitesPerPage, m_sitesCount);
			m_apiCallTimer = JmeterTimer.start("GetSites50");
			// A failure on any page, including an empty page whose get(index) throws, is only
			// logged and stops paging. Sites collected so far are still fetched, and the scenario
			// is not failed.
			try {
				sitesResponse = m_webClientApi.getSites(null, params, null, 0);
				VizPortalPerfHelper.processSitesResponse(sitesResponse, m_apiCallTimer);
				// size/2 picks the middle entry: 25 for a full page of 50, and 0 for a page of 1.
				int index = sitesResponse.viewModel.sites.size()/2;
				siteIDs.add(sitesResponse.viewModel.sites.get(index).id.toString());	
			}
			catch(Exception e)
			{
				s_logger.error(e.toString());
				break;
			}
		}

		// Unlike the paging loop, a failure here propagates and fails the whole sample.
		for(int i = 0; i < siteIDs.size(); i++)
		{
			m_apiCallTimer = JmeterTimer.start("GetSite");
			WebClientResponse<SiteViewModel> siteResponse = m_webClientApi.getSiteSettingsForServerAdmin(siteIDs.get(i), 0);
			VizPortalPerfHelper.processSiteResponse(siteResponse, m_apiCallTimer);
		}
	}
	
	public static void main(String[] args)
	{
		SitesScenarioTest vv = new SitesScenarioTest();

		Arguments defaultArgs = new Arguments();
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
		vv.setupTest(context);
		vv.runTest(context);
		vv.teardownTest(context);
	}
}
