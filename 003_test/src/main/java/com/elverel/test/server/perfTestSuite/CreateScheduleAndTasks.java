/*
 * Drives a JMeter Java sampler that keeps one server schedule, named by the test parameters, and
 * starts it on demand each iteration. runTest logs in as the server admin and reloads the YAML
 * parameters. On the first pass it deletes any schedule with the same name and waits the initial
 * delay; later passes wait the recurrence period instead. It then calls
 * createScheduleSaveScheduleId, which creates, disables and attaches an extract or subscription
 * task only while m_scheduleId is null, and runScheduleNow, which triggers that schedule.
 * m_scheduleId and m_testParams are the state shared across iterations of one instance, and every
 * lookup finds an id by matching a name in a list call.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleDetails;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SubscriptionViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.yaml.snakeyaml.Yaml;

/*
CreateScheduleSetup - This is used to create a "paused" schedule that will be used by the Jmeter. 
* Once its created it will save the schedule id for later iterations.
* The schedule is disabled after creation and is run on demand in each iteration. 
* Before creating the schedule, it will also delete the schedule that was created earlier (through a previous run) - so we will have exactly one schedule always.
*/
public class CreateScheduleAndTasks extends VizPortalLoginBase {

	/**
	 * Singleton client used for the schedule create, disable, run, delete and list calls;
	 * workbook, view and datasource lookups go through the inherited m_webClientApi instead.
	 */
	private WebClientApi 		m_webApi 		         = WebClientApi.getSingletonInstance();
	/**
	 * Parameters keyed by name; every key read later, such as scheduleName, scheduledAction or
	 * recurrenceMinutes, must be present, since each read calls toString on the stored value.
	 */
	private HashMap<String,Object> m_testParams      = new HashMap<String,Object>();

	/**
	 * Null marks the first iteration of this sampler instance, or one after a failed set-up. Once
	 * the schedule and its task are set up, this instance never creates them again.
	 */
	private String                 m_scheduleId    = null;
	/**
	 * Name of the sampler argument that carries the YAML dictionary of test parameters.
	 */
	private static final String ARG_PARAMS_KEYVAL   = "ParamsKeyValue";
		
	@Override
	public Arguments getDefaultParameters() {
		Arguments defaultParams  = super.getDefaultParameters();
		
		// The default value "${ParamsKeyValue}" is a JMeter variable reference, so the argument
		// takes that variable's value unless the test plan sets it.
		defaultParams.addArgument(ARG_PARAMS_KEYVAL,"${" + ARG_PARAMS_KEYVAL +"}");
		return defaultParams;
	}
	
	@Override
	public SampleResult runTest(JavaSamplerContext context) {
			
		// Every return below stops this timer, so each call that returns yields one sample with
		// its success flag.
		JmeterTimer testTimer = JmeterTimer.start( CreateScheduleAndTasks.class.getName() + "_Start" );
		User ld          = VizPortalTestConfig.getServerAdmin();

		setTestMustLoginToServer(true);
		setLoginOnceToServer(false);


		// A failed login ends the iteration before any parameters are read or waits happen, and
		// m_scheduleId is left as it was.
		if (!loginToTableauServer(ld)) {
			return testTimer.stop("Login failed. See inner errors ", false);
		}

		
		
		// test parameters come as a YAML dictionary
		String testParamsYamlDict = context.getParameter( ARG_PARAMS_KEYVAL, "");

		// keep the current parameters if nothing is sent
		if (!StringUtils.isBlank(testParamsYamlDict)) { 
			Yaml yaml        = new Yaml(); 
			// The loaded dictionary replaces the whole map, so keys missing from the new YAML are
			// no longer set; a value such as recurrenceMinutes: 2 arrives as an Integer and is
			// read back through toString and parseInt below.
			m_testParams     = (HashMap<String, Object>) yaml.load(testParamsYamlDict);      
		} 
		
		
		/*
		 * If schedule id is not set, means this is the first time. delete existing schedules (when they show up) and then 
		 * wait for the initial wait time
		 */
		if (m_scheduleId == null) 
			{
			try {
				// Runs only while no schedule is held, so a schedule left from an earlier run, or
				// from a set-up that failed after creation, is removed before a new one with the
				// same name is made.
				deleteScheduleIfAlreadyExists();
			} catch (Exception e) {
				s_logger.error(e);
				return testTimer.stop("CreateScheduleAndTasks failed: " + e.getMessage(), false);
			}
			// Example: InitialWaitTimeMins 2 sleeps 2 * 60 * 1000 = 120000 ms; an interrupt only
			// ends the wait early, and the iteration carries on.
			int initialWaitTimeMins = Integer
					.parseInt(m_testParams.get("InitialWaitTimeMins").toString());

			try {
				Thread.sleep(initialWaitTimeMins * 60 * 1000);

			} catch (InterruptedException e) {
			}

		} 
		
		/* Iteration 2-n. 
		 * Wait for recurrence timer period 
		 */
		else 
			{
			// Later iterations are paced by this sleep rather than by the schedule's own
			// timetable, because the schedule is disabled and only started by runScheduleNow.
			int recurrenceMinutes = Integer.parseInt(m_testParams.get("recurrenceMinutes").toString());
			int recurrenceTime = recurrenceMinutes;

			try {
				Thread.sleep(recurrenceTime * 60 * 1000);
			} catch (InterruptedException e) {
			}
		}


		/*
		 * Create the schedule based on the parameters (only if not created yet)
		 * and run it.
		 */
		try {
			// Returns at once when the schedule already exists, so after the first successful
			// set-up only runScheduleNow does server work here.
			createScheduleSaveScheduleId();
			// now run the schedule
			runScheduleNow();
		} catch (Exception e) {
			s_logger.error(e);
			return testTimer.stop("CreateScheduleAndTasks failed: " + e.getMessage(),
					false);
		}

		return testTimer.stop("CreateScheduleAndTasks success",
				true /*
							 * successful response is true, anything else is
							 * false
							 */);
	}

		


	
	/**
	 * Triggers the held schedule through a one-element id list; m_scheduleId is set whenever
	 * createScheduleSaveScheduleId returns normally, which is the only way this call is reached.
	 */
	private void runScheduleNow() throws Exception
	{
		ArrayList<String> ids = new ArrayList<String>();
		
		ids.add(m_scheduleId);
		WebClientResponse<ErrorListViewModel> runSchResponse =  m_webApi.runSchedules(ids);
		
		if (VizPortalPerfHelper.hasErrors(runSchResponse)) {
			throw new Exception(String.format("runSchedule now failed. schedule Id = %s. ResponseCode = %s ", 
									ids.get(0), runSchResponse.responseCode));
		}
		
	}
	
	/**
	 * Chooses the task kind from scheduledAction, ignoring case, so "extract" and "EXTRACT" both
	 * lead to createExtractTask; any other value throws, and the caller then clears the schedule
	 * id.
	 */
	private void createTask() throws Exception
	{
		String taskType = m_testParams.get("scheduledAction").toString();
		
		if (taskType.equalsIgnoreCase("Extract")) 
		{
			createExtractTask();
		}
		else if (taskType.equalsIgnoreCase("Subscription")) 
		{
			createSubscriptionTask();
		}
		else
		{
			throw new Exception("Unsupported ExtractOrSubscription specified - " + taskType);
		}
			
		
	}
	
	
	
	
	
	
	// API relies on the schedule to be already existing (disabled).
	private void createExtractTask() throws Exception
	{
		ArrayList<String> ids = new ArrayList<String>();
		// ExtractType picks the lookup: Workbook resolves WorkbookName and DataSource resolves
		// DataSourceName, each filtered by typeKeyword, and the type string sent to the API is
		// spelled "Workbook" or "Datasource".
		String extractType = m_testParams.get("ExtractType").toString();
		WebClientResponse<ErrorListViewModel> crateExtractResponse = null;

		if (extractType.equalsIgnoreCase("Workbook")) {
			String workbookId = getIdForWorkbook();	 
			ids.add(workbookId);

			crateExtractResponse =  m_webApi.createExtractTasks(m_scheduleId, "Workbook", ids, "RefreshExtract");

		} else if (extractType.equalsIgnoreCase("DataSource")) {

			String dsId = getIdForDS();	 
			ids.add(dsId);

			crateExtractResponse =  m_webApi.createExtractTasks(m_scheduleId, "Datasource", ids, "RefreshExtract");

		} else {
			throw new Exception("ExtractType must be either Workbook or DataSource ");
		}
			
		// Any error in the task response throws, and createScheduleSaveScheduleId then drops the
		// schedule id, so set-up starts over on the next iteration.
		if (VizPortalPerfHelper.hasErrors(crateExtractResponse)) {
			throw new Exception("crete schedule failed " + crateExtractResponse.responseCode);
		}
		
	
	}
	
	/**
	 * Subscribes the held schedule to a workbook found by WorkbookName or a view found by
	 * ViewName, with the fixed subject text "subject" and null as the last argument.
	 */
	private void createSubscriptionTask() throws Exception
	{
		String subscriptionType = m_testParams.get("SubscriptionTo").toString();
		WebClientResponse<SubscriptionViewModel> cSubResponse = null;
		
		if (subscriptionType.equalsIgnoreCase("Workbook")) {
			
			String workbookId   = getIdForWorkbook() ;

			cSubResponse = m_webApi.createSubscription(m_scheduleId, "subject", "Workbook", workbookId,null);

		}
	
		else if (subscriptionType.equalsIgnoreCase("View")) {
			
				String viewId   = getIdForView();
				
				cSubResponse =  m_webApi.createSubscription(m_scheduleId, "subject", "View", viewId,null);
				
		} else {
			throw new Exception("SubscriptionTo must be either Workbook or View ");
		}
				 
		if (VizPortalPerfHelper.hasErrors(cSubResponse)) {
			throw new Exception("crete schedule failed " + cSubResponse.responseCode);
		}

	}

		
	
	/**
	 * Performs one-time set-up in a fixed order: create the schedule, wait until it is searchable,
	 * read its id back by name, disable it, then attach the task. The id comes from the list call,
	 * while createResponse is only checked for errors.
	 */
	private void createScheduleSaveScheduleId() throws Exception
	{

		// This guard stops create, disable and task creation from repeating once they have succeeded.
		if (m_scheduleId != null) return; 
		
		WebClientResponse<ScheduleViewModel> createResponse = null;
        String scheduleName  = m_testParams.get("scheduleName").toString();
        
        String scheduleType  = m_testParams.get("scheduleType").toString();
        String scheduledAction = m_testParams.get("scheduledAction").toString();
       
        boolean parallel = true;
        int priority     = 50;  // hardcoded for now
        
        // Execution "Serial", in any case, turns parallel off; any other value, such as
        // "parallel", leaves it true.
        String executionType = m_testParams.get("Execution").toString();
        
        if (executionType.equalsIgnoreCase("Serial"))
        {
   		   parallel = false;
        }
        
        ScheduleDetails scd = new ScheduleDetails(0,0,60, null, null);
 	    
        createResponse = m_webApi.createSchedule(scheduleName, scheduledAction,priority, parallel, scheduleType, scd);

		if (VizPortalPerfHelper.hasErrors(createResponse)) {
			throw new Exception("crete schedule failed " + createResponse.responseCode);
		}
		
		// wait for solr to catch up
		boolean scheduleInsolr = VizPortalPerfHelper.waitForSolrCatchup(m_webApi, null, scheduleName, VizPortalPerfHelper.SolrObjectType.Schedule);
		
		// The id lookup below finds the schedule only through the list call, so set-up stops here
		// if the new schedule never appears.
		if (!scheduleInsolr)
		{
			throw new Exception("Created schedule doesnt show up in Vizportal");
		}
		
		m_scheduleId  = getScheduleIdGivenName(scheduleName);

		if (m_scheduleId == null) {
			throw new Exception("ScheduleId is still null - created one didn't show up in get call");
		}

		// From here on m_scheduleId is set, so a failure while disabling or creating the task
		// resets it to null; the next iteration then takes the first-run path, deletes this
		// schedule by name and builds it again.
		try {
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(m_scheduleId );
		
		// Disabling keeps the schedule from running on its own timetable, so runs come only from
		// runScheduleNow.
		WebClientResponse<ErrorListViewModel> disableResponse = m_webApi
				.setEnabledStatusForSchedules(ids, "false");

		if (VizPortalPerfHelper.hasErrors(disableResponse)) {
			throw new Exception("disabling schedule failed "
					+ disableResponse.responseCode);
		}

		// create subscription/extract task
		createTask();
		} catch (Exception e) {
			m_scheduleId = null;
			throw e;
		}

	
	}
	
	/**
	 * Lists workbooks matching typeKeyword and returns the id of the first whose name equals
	 * WorkbookName, ignoring case; only the entries in this one response are searched, and no
	 * match throws.
	 */
	private String getIdForWorkbook() throws Exception {
		String wbKeyword = m_testParams.get("typeKeyword").toString();
		String workbookName = m_testParams.get("WorkbookName").toString();

		WebClientResponse<WorkbookListViewModel> wResponse = null;
		
		FilterClause wbFilterClause = ApiFilterParamBuilder.constructSingleValueClause(wbKeyword, FilterClause.Operator.MATCHES);																				
		FilterParams filter         = ApiFilterParamBuilder.constructFilter(wbFilterClause); 
	    wResponse                   = m_webClientApi.getWorkbooks( filter, new PagingParams(0,100), null, 0 );
	    
	    for (int i = 0; i < wResponse.viewModel.workbooks.size(); i++) {
			if (wResponse.viewModel.workbooks.get(i).name.equalsIgnoreCase(workbookName)) {
				return wResponse.viewModel.workbooks.get(i).id.toString();
			}
		}

	    throw new Exception(String.format("Can't find workbook. keyword= %s workbookname= %s ", wbKeyword, workbookName));
	    
	    
	}
	
	private String getIdForView() throws Exception {
		String viewKey = m_testParams.get("typeKeyword").toString();
		String viewName = m_testParams.get("ViewName").toString();
		WebClientResponse<ViewListViewModel> viewsResponse = null;

		FilterClause viewFilterClause = ApiFilterParamBuilder
				.constructSingleValueClause(viewKey, FilterClause.Operator.MATCHES);
		FilterParams filter = ApiFilterParamBuilder
				.constructFilter(viewFilterClause);
		viewsResponse = m_webClientApi.getViews(filter, new PagingParams(0,
				100), null, 0);

		if (VizPortalPerfHelper.hasErrors(viewsResponse)) {
			throw new Exception("getViews call failed "
					+ viewsResponse.responseCode);
		}

		// compare the view path (without the workbook part) with the name
		for (int i = 0; i < viewsResponse.viewModel.views.size(); i++) {
			// Drops everything up to the first slash, so "ADP3/Undervalued" becomes "Undervalued";
			// a path with no slash is compared whole, because indexOf gives -1 and the substring
			// starts at 0.
			String path = viewsResponse.viewModel.views.get(i).path.substring(viewsResponse.viewModel.views
					.get(i).path.indexOf("/") + 1);
			if (path.equalsIgnoreCase(viewName)) {
				return viewsResponse.viewModel.views.get(i).id
						.toString();
			}
		}

		throw new Exception(String.format(
				"Can't find View. keyword= %s viewName= %s ", viewKey,
				viewName));

	}
	
	/**
	 * Same lookup as getIdForWorkbook, applied to datasources and matched against DataSourceName.
	 */
	private String getIdForDS() throws Exception {
		String dsKey = m_testParams.get("typeKeyword").toString();

		String dsName = m_testParams.get("DataSourceName").toString();
		WebClientResponse<DatasourceListViewModel> dsResponse = null;

		FilterClause viewFilterClause = ApiFilterParamBuilder
				.constructSingleValueClause(dsKey, FilterClause.Operator.MATCHES);
		FilterParams filter = ApiFilterParamBuilder
				.constructFilter(viewFilterClause);

		dsResponse = m_webClientApi.getDatasources(filter, new PagingParams(0,
				100), null, 0);

		for (int i = 0; i < dsResponse.viewModel.datasources.size(); i++) {
			if (dsResponse.viewModel.datasources.get(i).name
					.equalsIgnoreCase(dsName)) {
				return dsResponse.viewModel.datasources.get(i).id
						.toString();
			}
		}

		throw new Exception(String.format(
				"Can't find datsource. keyword= %s workbookname= %s ", dsKey,
				dsName));

	}


    /**
     * Makes sure no schedule named scheduleName exists before a new one is made; with no match it
     * returns without calling delete.
     */
    private void deleteScheduleIfAlreadyExists() throws Exception
    {
		String scheduleName = m_testParams.get("scheduleName").toString();
		String schId = getScheduleIdGivenName(scheduleName);

		if (schId == null)
			return; // if sch id is empty, then return immediately

		ArrayList<String> ids = new ArrayList<String>();
		ids.add(schId);
		WebClientResponse<ErrorListViewModel> deleteResponse = m_webApi
				.deleteSchedules(ids);

		if (VizPortalPerfHelper.hasErrors(deleteResponse)) {
			throw new Exception("delete schedule failed "
					+ deleteResponse.responseCode);
		}

		// Polls up to 10 times at 30 s each, 300 s in all, which is the five minutes named in the
		// error, and returns as soon as the name stops appearing in the list.
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
			}

			schId = getScheduleIdGivenName(scheduleName);

			if (schId == null)
				return;

		}
		
		throw new Exception(
				"Even after 5 mins - deleted schedule still shows up in get call. SOLR issues.");


    }

		 
	 /**
	  * Lists schedules with no filter and PagingParams(0, 1000), and returns the id of the first
	  * name match, ignoring case, or null when none matches; an error in the list call throws
	  * instead.
	  */
	 private String getScheduleIdGivenName(String scheduleName) throws Exception
	 {
		WebClientResponse<ScheduleListViewModel> schResponse = m_webApi
				.getSchedules(null, new PagingParams(0, 1000), null, 0);

		if (VizPortalPerfHelper.hasErrors(schResponse)) {
			throw new Exception("get schedules call failed "
					+ schResponse.responseCode);
		}

		for (int i = 0; i < schResponse.viewModel.schedules.size(); i++) {
			if (schResponse.viewModel.schedules.get(i).name
					.equalsIgnoreCase(scheduleName)) {
				return schResponse.viewModel.schedules.get(i).id
						.toString();
			}
		}

		return null;
	 }
	
	/**
	 * Fills the map with fixed values for a workbook extract refresh; it only adds or replaces
	 * these keys and leaves any others as they are.
	 */
	private void populateTestParams() 
	{
	 
	      
	    m_testParams.put("scheduleName",  "BG_extract_refresh_1");
        m_testParams.put("scheduleType" , "Hourly");
        m_testParams.put("scheduledAction",  "Extract");
        m_testParams.put("recurrenceMinutes" , "2");

        m_testParams.put("InitialWaitTimeMins" , "0");
        m_testParams.put("Execution",  "parallel");
       
        m_testParams.put("typeKeyword",   "Commercial Scorecard");
        m_testParams.put("ExtractType",   "Workbook");
        m_testParams.put("WorkbookName",  "Commercial Scorecard");
 
	}
 
	
	/**
	 * Fixed values for a view subscription run; WorkbookName, typeKeyword and ViewName are each
	 * put twice, so the second values are the ones in effect.
	 */
	private void testParamsSubscription()
	{
		m_testParams.put("scheduleName",  "BG_view_subscription_1");
        m_testParams.put("scheduleType" , "Hourly");
        m_testParams.put("scheduledAction",  "Subscription");
        m_testParams.put("recurrenceMinutes" , "2");

        m_testParams.put("InitialWaitTimeMins" , "0");
        m_testParams.put("Execution",  "parallel");

		m_testParams.put("SubscriptionTo",   "View");        
		m_testParams.put("WorkbookName",     "Commercial Scorecard");
		m_testParams.put("typeKeyword",      "Commercial Scorecard");
		
		m_testParams.put("ViewName","CommercialScorecard");
		

		m_testParams.put("WorkbookName",  "ADP3");
		m_testParams.put("typeKeyword",   "Undervalued");
		m_testParams.put("ViewName",      "Undervalued");
	}

	
	/**
	 * Fixed values for a datasource extract refresh.
	 */
	private void testParamsForDataSoruce()
	{
		m_testParams.put("scheduleName",  "BG_ds_refresh_1");
        m_testParams.put("scheduleType" , "Hourly");
        m_testParams.put("scheduledAction",  "Extract");
        m_testParams.put("recurrenceMinutes" , "2");

        m_testParams.put("InitialWaitTimeMins" , "0");
        m_testParams.put("Execution",  "parallel");
        
 		m_testParams.put("typeKeyword",       "Assets");
 		m_testParams.put("ExtractType",       "DataSource");
 		m_testParams.put("DataSourceName",    "Assets");
 		  
	}
	
    /**
     * Runs one iteration outside JMeter with the subscription values. The context has no
     * ParamsKeyValue, so getParameter returns the empty default and runTest keeps the map from
     * testParamsSubscription; with InitialWaitTimeMins 0, the first pass deletes any old schedule
     * and does not wait.
     */
    public static void main(String args[])
    {
    	
    	
    	CreateScheduleAndTasks schTasks = new  CreateScheduleAndTasks();
    	schTasks.testParamsSubscription();
		Arguments defaultArgs = new Arguments();
		
		defaultArgs.addArgument("ConfigFolderPath", "D:\\product-tests\\tools\\performance\\tabjolt\\local\\config");
		defaultArgs.addArgument("ServerUrl", "http://load-host-a.example");
	
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);

		LoadSessionSetup jjsr = new LoadSessionSetup();
		
	
		// LoadSessionSetup runs once with the same context before this sampler's setupTest,
		// runTest and teardownTest.
		jjsr.runTest(context);
	
		schTasks.setupTest(context);
		schTasks.runTest(context);
		schTasks.teardownTest(context);
   	
    }
    
}
