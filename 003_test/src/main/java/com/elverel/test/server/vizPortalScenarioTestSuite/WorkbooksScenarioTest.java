/*
 * Drives a workbook-browsing load scenario against VizPortal with timed API calls. runTest takes
 * the next configured user, logs in through the base class with an empty site name, and turns the
 * outcome into one overall pass or fail sample. The overridden runSpecificSteps pages through the
 * workbook list ten times, collecting one workbook ID per page. It then fetches each collected
 * workbook and opens it through openSingleWorkbook. The m_scenarioTimer and m_apiCallTimer fields
 * are reassigned at every step, so each timer is valid only until the next start call.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SingleWorkbookViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.ArrayList;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class WorkbooksScenarioTest extends VizPortalPerfBaseTest {
	protected static Logger s_logger = Logger.getLogger(WorkbooksScenarioTest.class);
	private JmeterTimer m_scenarioTimer=null; 
	
	public SampleResult runTest(JavaSamplerContext context) {
		JmeterTimer testTimer =JmeterTimer.start(WorkbooksScenarioTest.class.toString());
		String siteName = "";
	    // The user is taken before the try, so its name is available to both the success message
	    // and the failure message.
	    User ld=VizPortalTestConfig.getNextUser();
		try {
			super.loginToVizPortalAndRunTest(siteName, ld.getName(),ld.getPassword()); 
			String msg = String.format(
					"Successfully finished WorkbooksScenarioTest  SiteName: %s; userName: %s;", siteName, ld.getName());
			SampleResult result =testTimer.stop(msg, true);
			return result;
		} catch (Exception ex) {
			String msg = String.format(
					"Failed WorkbooksScenarioTest  SiteName: %s; userName: %s; exception:%s", siteName, ld.getName(),ex.getMessage());
			s_logger.error(msg,ex);
			// Any exception from login or from the scenario steps, including ones rethrown by
			// openSingleWorkbook, ends here as a single failed sample.
			return testTimer.stop(msg, false);
		}
	}
	
	@Override
	protected String getApiTestName() {
		return "WorkbooksScenarioTest";
	}
	
	@Override
	protected void runSpecificSteps(String siteName, String userName) throws Exception {
		ArrayList<String> workbookIDs = new ArrayList<>();
		PagingParams params = new PagingParams(0, 0);
		WebClientResponse<WorkbookListViewModel> wResponse = null;
		
		// This first call uses the zero-size paging params and serves only to read totalCount,
		// which bounds the pages chosen in the loop.
		wResponse =  m_webClientApi.getWorkbooks(null, m_pagingParams0, null, 0);
		int totalWBs = wResponse.viewModel.totalCount;
		for (int i = 0; i < 10; i++) {
			m_scenarioTimer = JmeterTimer.start("LoadWorkbooksPageScenario");
			// get workbooks page
			getContentCounts();
			wResponse =  m_webClientApi.getWorkbooks(null, m_pagingParams30, null, 0);
			VizPortalPerfHelper.processWorkbooksResponse(wResponse, m_scenarioTimer);
			
			// The page for iteration i is computed from a page size of 30 and the total count read
			// before the loop.
			params = VizPortalPerfHelper.getNextPageParams(i,30, totalWBs);
			
			// get workbooks next page, store the middle workbook's ID
			m_apiCallTimer = JmeterTimer.start("GetWorkbooks30");
			wResponse =  m_webClientApi.getWorkbooks(null, params, null, 0);
			VizPortalPerfHelper.processWorkbooksResponse(wResponse,m_apiCallTimer);
			
			// Taking the middle entry of a full page of 30 gives index 15. An empty page makes get
			// throw, which aborts the whole scenario.
			int randomWBindex = wResponse.viewModel.workbooks.size() / 2;
			// Duplicates are not filtered, so the same workbook can be fetched and opened more
			// than once.
			workbookIDs.add(wResponse.viewModel.workbooks.get(randomWBindex).id.toString());
			
		}
		
		// There is one pass per collected ID, normally ten, each timed as a separate GetWorkbook
		// call before the workbook is opened.
		for (int i = 0; i < workbookIDs.size(); i++) {
			m_apiCallTimer = JmeterTimer.start("GetWorkbook");
			WebClientResponse<SingleWorkbookViewModel> getWbResponse = m_webClientApi.getWorkbook(workbookIDs.get(i), 0);
			VizPortalPerfHelper.processGetWorkbookResponse(getWbResponse, m_apiCallTimer);
			openSingleWorkbook(workbookIDs.get(i));
		}
		
	}
	
	private void openSingleWorkbook(String id) throws Exception {
		WebClientResponse<ViewListViewModel> viewsResponse;
		try {
			 m_scenarioTimer = JmeterTimer.start("ClickAndLoadWorkbookScenario");
			 // The single workbookId EQUALS filter is reused for all three calls, so every list is
			 // scoped to this one workbook.
			 FilterClause c1 = ApiFilterParamBuilder.constructSingleValueClause("workbookId", id, FilterClause.Operator.EQUALS);
			 
			 // view page first, get view list for workbook 
			 m_apiCallTimer = JmeterTimer.start("GetViews0InOpenWorkbook");
			 viewsResponse = m_webClientApi.getViews(ApiFilterParamBuilder.constructFilter(c1), m_pagingParams0, null, 0);
			 VizPortalPerfHelper.processViewsResponse(viewsResponse, m_apiCallTimer);
			 
			 // get view list for workbook again with the 30 paging params
			 m_apiCallTimer = JmeterTimer.start("GetViews30InOpenWorkbook");
			 viewsResponse = m_webClientApi.getViews(ApiFilterParamBuilder.constructFilter(c1), m_pagingParams30, null, 0);
			 VizPortalPerfHelper.processViewsResponse(viewsResponse, m_apiCallTimer);
			 
			 // view workbook data sources.
			 m_apiCallTimer = JmeterTimer.start("GetDataSources0");
			 WebClientResponse<DatasourceListViewModel> dsResponse = m_webClientApi.getDatasources(ApiFilterParamBuilder.constructFilter(c1), m_pagingParams0, null, 0);
			 VizPortalPerfHelper.processDatasourcesResponse(dsResponse, m_apiCallTimer);
			 m_scenarioTimer.stop("ClickAndLoadWorkbookScenario success", true);
		} catch (Exception ex) {
			// The scenario timer is closed as failed before rethrowing, so the scenario sample is
			// recorded even though the exception still fails runTest.
			m_scenarioTimer.stop("ClickAndLoadWorkbookScenario failed", false);
			throw ex;
		}
	}
    /**
     * Runs the sampler once outside JMeter with empty arguments, calling setupTest, runTest and
     * teardownTest in that order.
     */
    public static void main(String args[]){
    	WorkbooksScenarioTest vv=new WorkbooksScenarioTest();
 		Arguments defaultArgs= new Arguments();
 		JavaSamplerContext context =new JavaSamplerContext(defaultArgs); 
    	vv.setupTest(context);
    	vv.runTest(context);
    	vv.teardownTest(context);
    }
	
}
