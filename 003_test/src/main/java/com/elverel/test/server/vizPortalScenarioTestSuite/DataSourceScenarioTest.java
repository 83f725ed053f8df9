/*
 * Times a JMeter scenario in which one configured user browses data sources in VizPortal. runTest
 * picks the next user, passes the credentials with an empty site name to the inherited
 * loginToVizPortalAndRunTest, and turns success or any exception into a SampleResult under a
 * class-wide timer. runSpecificSteps first collects one data source id from each of ten page
 * loads. It then times a get and an actions request for every collected id and runs the
 * openSingleDataSource sub-scenario on it. The m_scenarioTimer field is shared by these methods
 * and is overwritten at each scenario step.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestStrings;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.TaskListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.ArrayList;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * Scenario: loads the data sources page 10 times, picking one data source
 * from each page, then gets and opens each picked data source.
 *
 */

public class DataSourceScenarioTest extends VizPortalPerfBaseTest {
	protected static Logger s_logger = Logger.getLogger(DataSourceScenarioTest.class);
	
	private JmeterTimer m_scenarioTimer = null;
	
	@Override
	public SampleResult runTest(JavaSamplerContext context) {
		// The timer label is taken from this class, so this test's total time is
		// reported under its own class name.
		JmeterTimer testTimer = JmeterTimer.start(DataSourceScenarioTest.class.toString());
		
		// The user is fetched before the try block, so both the success and the failure message
		// can name it.
		User ld = VizPortalTestConfig.getNextUser();
	
		try
		{
			loginToVizPortalAndRunTest("", ld.getName(), ld.getPassword());
			String msg = String.format(
					"Successfully finished DataSourceScenarioTest  SiteName: %s; userName: %s;", "", ld.getName());
			SampleResult result = testTimer.stop(msg, true);
			return result;
		} 
		catch (Exception ex)
		{   
			String msg = String.format(
					"Failed DataSourceScenarioTest  SiteName: %s; userName: %s; exception: %s", "", ld.getName(), ex.toString());
			// Failures are logged with their stack trace and returned as a failed sample instead
			// of being thrown.
			s_logger.error(msg, ex);

			return testTimer.stop(msg, false);
		}
	}

	
	protected void runSpecificSteps(String siteName, String userName) throws Exception {
		
		ArrayList<String> dsIDs = new ArrayList<String>();
		
		// Figure out how many data sources exist on the server.
		PagingParams params = new PagingParams(0, 0);
		WebClientResponse<DatasourceListViewModel> dsResponse = null;
		// This count request uses the inherited zero-size paging field, and only totalCount is
		// read from its response.
		dsResponse = m_webClientApi.getDatasources(m_dsParams, m_pagingParams0, null, 0);

		int totalDataSources = dsResponse.viewModel.totalCount;
		
		// With no data sources, both loops are skipped and the run still ends as a success.
		if (totalDataSources > 0)
		{
		   // Ten iterations add ten ids to dsIDs, unless a request throws first.
		   for (int i=0; i<10; i++)
			{
				m_scenarioTimer = JmeterTimer.start(VizPortalTestStrings.DS.LOAD_DS_PAGE);		
				
				getContentCounts();
				
				dsResponse = m_webClientApi.getDatasources( 
						 m_dsParams, m_pagingParams30, null, 0);
				 VizPortalPerfHelper.processDatasourcesResponse(dsResponse, m_scenarioTimer);
				
				// get next page of data sources
				m_scenarioTimer = JmeterTimer.start(VizPortalTestStrings.DS.GET_DS_1PAGE);	
				// Paging for the next page is derived from the loop index, a page size of 30 and
				// the total count read above.
				params = VizPortalPerfHelper.getNextPageParams(i, 30, totalDataSources);
				dsResponse = m_webClientApi.getDatasources( 
				    		             m_dsParams, params, null, 0);
				VizPortalPerfHelper.processDatasourcesResponse(dsResponse, m_scenarioTimer);
		
				// pick the middle one in this page
				int randomIndex = dsResponse.viewModel.datasources.size() / 2;
				// Integer division picks the middle item: 30 items give index 15 and 1 item gives
				// index 0. An empty page makes get(0) throw IndexOutOfBoundsException, which ends
				// the remaining steps.
				dsIDs.add(dsResponse.viewModel.datasources.get(randomIndex).id.toString());			      
			}
			
			// This phase starts only after all ten pages are loaded. An id picked twice is
			// processed twice, because dsIDs is a list.
			for (String id : dsIDs) {
				m_apiCallTimer = JmeterTimer.start(VizPortalTestStrings.DS.GET_DS_API);	
				WebClientResponse singleDsResponse = 
						m_webClientApi.getDataSource(id, false, 0);
				VizPortalPerfHelper.processGetDataSourceResponse(singleDsResponse, 
						m_apiCallTimer);
				
				m_apiCallTimer = JmeterTimer.start(
						VizPortalTestStrings.DS.GET_DS_ACTION_API);	
				WebClientResponse dsActionResponse = 
						m_webClientApi.getDataSourceActions(id, false, 0);
				VizPortalPerfHelper.processGetDataSourceActionsResponse(dsActionResponse, m_apiCallTimer);
				
				// openSingleDataSource reassigns both m_scenarioTimer and m_apiCallTimer.
				openSingleDataSource(id);				
			}
		}  

	}
	

	
 	private void openSingleDataSource(String id) throws Exception {	
 		
 		try
    	{
    		m_scenarioTimer =JmeterTimer.start(VizPortalTestStrings.DS.OPEN_ONE_DS);
    		
    		// c1 uses HAS and c2 uses EQUALS on the same datasourceId field. c1 filters the
    		// workbook requests and c2 filters the extract task request.
    		FilterClause c1 = ApiFilterParamBuilder.constructSingleValueClause(
    		"datasourceId", id.toString(), 
    				FilterClause.Operator.HAS);	
    		
    		FilterClause c2 = ApiFilterParamBuilder.constructSingleValueClause(
    	    		"datasourceId", id.toString(), 
    	    				FilterClause.Operator.EQUALS);
    	
    		m_apiCallTimer = JmeterTimer.start(VizPortalTestStrings.WB.GET_WB_COUNT);  
    		WebClientResponse<WorkbookListViewModel> wbResponse = 
    				  m_webClientApi.getWorkbooks(
    						  ApiFilterParamBuilder.constructFilter(c1), 
    						                      m_pagingParams0, null, 0);
    		VizPortalPerfHelper.processWorkbooksResponse(wbResponse, 
    				                                      m_apiCallTimer );  
    		// This page request has no timer of its own, so its time counts only toward the
    		// OPEN_ONE_DS timer running around it.
    		m_webClientApi.getWorkbooks(
  				  ApiFilterParamBuilder.constructFilter(c1), 
  				                      m_pagingParams30, null, 0);
    		
    		m_apiCallTimer = JmeterTimer.start(VizPortalTestStrings.DS.GET_EXTRACT_TASKS_API);
    		WebClientResponse<TaskListViewModel> tResponse = m_webClientApi.getExtractTasks(
    				ApiFilterParamBuilder.constructFilter(c2), 
    				m_pagingParams0, null, 0);
    		VizPortalPerfHelper.processExtractTasksResponse(tResponse, 
    				                                          m_apiCallTimer);
    		
    		
			m_scenarioTimer.stop(VizPortalTestStrings.DS.OPEN_ONE_DS + " success", true);
    	}
    	catch (Exception ex)
    	{
    		// The scenario timer is stopped as failed before the rethrow, so the sub-scenario is
    		// recorded and the caller still sees the exception.
    		m_scenarioTimer.stop(VizPortalTestStrings.DS.OPEN_ONE_DS + " failed", false);
    		
    		throw ex;
    	}
	}

	@Override
	protected String getApiTestName() {
		return "DataSourceScenarioTest";
	}
	
	/**
	 * 
	 * Test main.
	 * 
	 */
	public static void main(String[] args) {
		// Runs one setup, run and teardown cycle with an empty argument set, outside a JMeter test
		// plan.
		DataSourceScenarioTest vv = new DataSourceScenarioTest();
		Arguments args1 = new Arguments();
		JavaSamplerContext context = new JavaSamplerContext(args1);
		
		vv.setupTest(context);
		vv.runTest(context);
		vv.teardownTest(context);
	}

}
