/*
 * Times a JMeter scenario that lists views and workbooks page by page in VizPortal and downloads
 * the thumbnail of every item on each page. runTest takes the next configured user and passes the
 * credentials with an empty site name to the inherited loginToVizPortalAndRunTest.
 * runSpecificSteps reads the view count and requests ten pages of 30 views, then repeats the same
 * for workbooks. Each page response goes to downloadViewsThumbnails or
 * downloadworkbooksThumbnails, which start a fresh DOWNLOAD_THUMBNAIL timer for each item. The
 * inherited m_apiCallTimer field is reassigned before every request, and each timer is handed to
 * its response helper right after its own call.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestStrings;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class DownloadThumnailsScenarioTest extends VizPortalPerfBaseTest {
	protected static Logger s_logger = Logger.getLogger(DownloadThumnailsScenarioTest.class);

	/**
	 * Runs the tests, processes the responses outputs a sampleResult.
	 * Do not throw, catch any errors and log them.
	 * @param JavaSamplerContext context
	 * @return SampleResult
	 */
	@Override
	public SampleResult runTest(JavaSamplerContext context) {
		// Class.toString prefixes "class ", so the label is "class
		// com.elverel.test.server.vizPortalScenarioTestSuite.DownloadThumnailsScenarioTest".
		JmeterTimer testTimer = JmeterTimer.start(DownloadThumnailsScenarioTest.class.toString());
		
		User ld = VizPortalTestConfig.getNextUser();

		try
		{
			loginToVizPortalAndRunTest("", ld.getName(), ld.getPassword());
			String msg = String.format(
					"Successfully finished DownloadThumnailsScenario  SiteName: %s; userName: %s;", "", ld.getName());
			return testTimer.stop(msg, true);
		}
		catch (Exception ex)
		{
			// The failure message leaves out the exception text, which reaches only the log
			// through the second argument.
			String msg = String.format(
					"Failed DownloadThumnailsScenario  SiteName: %s; userName: %s;", "", ld.getName());
			s_logger.error(msg, ex);
			
			return testTimer.stop(msg, false);
		}
	}

	@Override
	protected String getApiTestName() {
		return "DownloadThumnailsScenarioTest";
	}
	
	/**
	 * Get Views Counts, then 10 x [ get the next page of views and
	 * download the thumnails of that page ]
	 * 
	 * Get Workbooks Counts, then 10 x [ get the next page of workbooks and
	 * download the thumnails of that page ]
	 */
	@Override
	protected void runSpecificSteps(String siteName, String userName) throws Exception {
		PagingParams params = new PagingParams(0, 0);
		WebClientResponse<ViewListViewModel> viewsResponse = null;
		// The ascending "index" sort goes only with the count request, while the page requests
		// below pass null for the sort list.
		SortOrderClause sortOrderClause = new SortOrderClause();
		sortOrderClause.ascending = true;
		sortOrderClause.field = "index";
		// Arrays.asList returns a fixed-size list, and copying it into an ArrayList gives a
		// resizable one.
		List<SortOrderClause> sortOrderClauseList = 
				new ArrayList<>(Arrays.asList(sortOrderClause));
		// Get View Counts
		m_apiCallTimer = JmeterTimer.start(VizPortalTestStrings.Views.GET_VIEWS_COUNT);
		viewsResponse = m_webClientApi.getViews(null, m_pagingParams0, sortOrderClauseList, 0);
		VizPortalPerfHelper.processViewsResponse(viewsResponse, 
				                                  m_apiCallTimer);

		// There is no zero-count guard here, so ten page requests go out whatever totalViews is.
		int totalViews = viewsResponse.viewModel.totalCount;
		
		for(int i = 0; i < 10; i++)
		{
		    // Get next page of Views
			params = VizPortalPerfHelper.getNextPageParams(i, 30, totalViews);

			m_apiCallTimer = JmeterTimer.start(VizPortalTestStrings.Views.GET_VIEWS_1PAGE);
			viewsResponse = m_webClientApi.getViews(null, params, null, 0);
			VizPortalPerfHelper.processViewsResponse(viewsResponse, 
			                                          m_apiCallTimer);
			
			// A page's thumbnails are downloaded right after its response helper runs, before the
			// next page is requested.
			downloadViewsThumbnails(viewsResponse);
		}
		
		WebClientResponse<WorkbookListViewModel> wResponse = null;
	    // Get Workbook Counts
		m_apiCallTimer = JmeterTimer.start(VizPortalTestStrings.WB.GET_WB_COUNT);
	    // The workbook count uses no filter and no sort, unlike the view count above.
	    wResponse = m_webClientApi.getWorkbooks(null, m_pagingParams0, null, 0);
	    VizPortalPerfHelper.processWorkbooksResponse(wResponse, 
			                                          m_apiCallTimer);
	    
	    int totalWBs = wResponse.viewModel.totalCount;
	    for(int i = 0; i < 10; i++)
	  	{
	  	  params = VizPortalPerfHelper.getNextPageParams(i, 30, totalWBs);
	  		
	      m_apiCallTimer = JmeterTimer.start(VizPortalTestStrings.WB.GET_WB_1PAGE);
	      wResponse = m_webClientApi.getWorkbooks(null, params, null, 0);
	      VizPortalPerfHelper.processWorkbooksResponse(wResponse, 
			                                            m_apiCallTimer);
	      downloadworkbooksThumbnails(wResponse);
	  	}
	}
	
	  /**
	   * Download all Thumbnails in viewsResponse
	   * 
	   * @param WebClientResponse
	   * @return void
	   */
  	private void downloadViewsThumbnails(WebClientResponse<ViewListViewModel> viewsResponse) throws Exception
  	{
  		// A null views list skips the page, and an empty list runs no downloads. A full page of 30
  		// views gives 30 thumbnail requests, each with its own timer.
  		if(viewsResponse.viewModel.views != null)
  		{
        //Download thumnails of this page
  		  for(int j = 0; j < viewsResponse.viewModel.views.size(); j++)
  		  {
  				m_apiCallTimer = JmeterTimer.start(
  						VizPortalTestStrings.General.DOWNLOAD_THUMBNAIL);
  				// getThumbnail returns an int code, which is passed with the timer to the helper
  				// instead of a response object.
  				int thumbNailDownloadCode = m_webClientApi
  						.getThumbnail(viewsResponse.viewModel.views.get(j).thumbnailUrl);
  				VizPortalPerfHelper.processDownThumbnailsResponse(thumbNailDownloadCode, 
  			                                                       m_apiCallTimer);
  		  }  
        }
  	}

  	/**
  	 * Download all Thumbnails in wResponse
  	 * 
  	 * @param WebClientResponse
  	 * @return void
  	 */
  	private void downloadworkbooksThumbnails(WebClientResponse<WorkbookListViewModel> wResponse) throws Exception
  	{
  		// Same rule as for views: a null workbooks list skips the page, and otherwise each
  		// workbook gets one timed thumbnail request.
  		if(wResponse.viewModel.workbooks != null)
  		{
  		  for(int j = 0; j < wResponse.viewModel.workbooks.size(); j++)
  		  {
              m_apiCallTimer = JmeterTimer.start(
            		                VizPortalTestStrings.General.DOWNLOAD_THUMBNAIL);
              int thumbNailDownloadCode = m_webClientApi.getThumbnail(
            		                                      wResponse.viewModel.workbooks.get(j).thumbnailUrl);
              VizPortalPerfHelper.processDownThumbnailsResponse(thumbNailDownloadCode, 
            		                                             m_apiCallTimer);	  				  
          }
        }
  	}

	/**
	 * Runs one setup, run and teardown cycle with an empty argument set, outside a JMeter test
	 * plan.
	 */
	public static void main(String[] args) {
		DownloadThumnailsScenarioTest vv = new DownloadThumnailsScenarioTest();
		Arguments args1 = new Arguments();
		JavaSamplerContext context = new JavaSamplerContext(args1);
		
		vv.setupTest(context);
		vv.runTest(context);
		vv.teardownTest(context);
	}
}
