/*
 * Simulates a site user opening the views page: fetch content counts, load the first page of 30
 * views, read the total, then fetch a rotating page of 30 and open the view in its middle.
 * m_iteration lives on the instance, so repeated samples on the same instance walk through
 * different pages. The helpers and API clients used here are inherited from the base test class.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class ViewsScenarioTest extends VizPortalPerfBaseTest {
	
	protected static Logger s_logger = Logger.getLogger(ViewsScenarioTest.class);
	
	private JmeterTimer m_scenarioTimer = null;
	/**
	 * Post-incremented once per run and used as the page index. It is reset after reaching
	 * Integer.MAX_VALUE, so the largest index ever passed is MAX_VALUE - 1 and the counter never
	 * overflows.
	 */
	private int m_iteration = 0;

	@Override
	public SampleResult runTest(JavaSamplerContext context) {
		JmeterTimer testTimer = JmeterTimer.start(ViewsScenarioTest.class.toString());
		String testName = "ViewsScenarioTest";
		
		User ld = VizPortalTestConfig.getNextUser();
		
		try
		{
			loginToVizPortalAndRunTest("", ld.getName(), ld.getPassword()); 

			String msg = String.format("Successfully finished %s  SiteName: %s; userName: %s;", testName, "", ld.getName());
			return testTimer.stop(msg, true);
		}
		catch(Exception ex)
		{				
			String msg = String.format("Failed %s  SiteName: %s; userName: %s;", testName, "", ld.getName());
			s_logger.error(msg, ex);
			return testTimer.stop(msg, false);
		}
	}
	
	@Override
	protected String getApiTestName() {
		return "ViewsScenarioTest";
	}
	
	@Override
	protected void runSpecificSteps(String siteName, String userName) throws Exception {
		PagingParams params = new PagingParams(0, 0);
		WebClientResponse<ViewListViewModel> viewsResponse = null;
		
		// Typical site user's flow when loading the views page
		m_scenarioTimer = JmeterTimer.start("LoadViewsPageScenario");
		
		// Part of the page-load flow; this call is not wrapped in its own timer here.
		getContentCounts();
	
		// Run paged views query (30 views per page)(simulating lazy load on scrollbar)
		viewsResponse = m_webClientApi.getViews(null, m_pagingParams30, null, 0);
		VizPortalPerfHelper.processViewsResponse(viewsResponse, m_scenarioTimer);
		// An untimed request whose only use is totalCount, which bounds the rotating page below.
		viewsResponse = m_webClientApi.getViews(null, m_pagingParams0, null, 0);
		int totalViews = viewsResponse.viewModel.totalCount;
			
		params = VizPortalPerfHelper.getNextPageParams(m_iteration++, 30, totalViews);
		m_apiCallTimer = JmeterTimer.start("GetViews30");
		// Intentionally get the 30 views again so to get a valid view id to use to call GetView 
		viewsResponse = m_webClientApi.getViews(null, params, null, 0);
		VizPortalPerfHelper.processViewsResponse(viewsResponse, m_apiCallTimer);
		
		// Get the view in the middle of the page
		int randomViewindex = viewsResponse.viewModel.views.size()/2;
		String viewID = viewsResponse.viewModel.views.get(randomViewindex).id.toString();
		m_apiCallTimer = JmeterTimer.start("GetView");
		// The response is not inspected, so the timer counts success whenever getView returns
		// without throwing.
		m_webClientApi.getView(viewID, 0);
		m_apiCallTimer.stop("getView successful", true);
		
		
		// Reset iteration when it reaches the maximum integer value
		if(m_iteration == Integer.MAX_VALUE) m_iteration = 0;
	}
	
	/**
	 * Runs one setup, run and teardown cycle with empty Arguments, outside JMeter.
	 */
	public static void main(String[] args)
	{
		ViewsScenarioTest vv = new ViewsScenarioTest();

		Arguments defaultArgs = new Arguments();
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
		vv.setupTest(context);
		vv.runTest(context);
		vv.teardownTest(context);
	}
}
