/*
 * Drives a repeated extract-refresh or subscription load from a JMeter Java sampler, configured by
 * a YAML map of parameters. Each runTest call logs in as the server admin. On the first call it
 * removes any schedule with the configured name and waits; on later calls it sleeps for the
 * recurrence period and, for extracts, checks that the previous run finished. It then builds the
 * schedule once (create, wait until it is listed, look up its id, disable it, attach tasks) and
 * triggers it immediately. The schedule id, kickoff time, iteration counter and re-login flag are
 * instance state carried between calls, so calls must come in sequence on one instance.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.WebClientSubscriptionApi;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleDetails;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SubscriptionViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.TaskListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;
import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.yaml.snakeyaml.Yaml;

/**
 * Simple class to showcase creating a load simulation using workgroup APIs.
 *
 */
public class CreateScheduleAndTasks extends VizPortalLoginBase 
{
	private WebClientSubscriptionApi m_webSubscriptionApi = WebClientSubscriptionApi.getSingletonInstance();	
	private WebClientApi m_webApi = WebClientApi.getSingletonInstance();	
	/**
	 * Parameter map read by every step; it is replaced wholesale by the YAML map when
	 * ParamsKeyValue is non-blank, otherwise entries put in by the sample-parameter methods are
	 * kept.
	 */
	private HashMap<String, Object> m_testParams = new HashMap<String, Object>();
	/**
	 * Null until createScheduleSaveScheduleId stores the looked-up id; null selects the first-run
	 * path in runTest, and a failed build resets it to null so the next call starts over.
	 */
	private String m_scheduleId = null;
	private Integer m_currentIteration = 1;
	/**
	 * -1 lets runTest keep running without a limit; the same value also sets how many
	 * subscriptions createSubscriptionTask creates, so with -1 its loop body never runs.
	 */
	private Integer m_maxIterations = -1; // controls how long we run this loop of creating schedule and tasks
	
	// These are used as arguments to this java test
    private static final String ARG_PARAMS_KEYVAL = "ParamsKeyValue";
	/**
	 * While false, every path through runTest returns null instead of a timed SampleResult.
	 */
	private boolean m_writeToJmeter = false;
	/**
	 * Set just after runSchedules is sent; isScheduleDone treats the run as finished only when a
	 * task's lastRunAt is after this instant.
	 */
	protected Date m_schKickOfftime = null;
	protected Date m_lastUpdatedTime = null;	
	public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
	/**
	 * The XXX part of the pattern parses offsets such as +00:00 or Z; isScheduleDone sets the zone
	 * to UTC before each parse.
	 */
	final SimpleDateFormat m_sdf = new SimpleDateFormat(ISO_8601_24H_FULL_FORMAT);
	protected User m_serverAdmin = null;
	/**
	 * Set by createSubscriptionTask, which logs in as other users, so runScheduleNow logs back in
	 * as the server admin before triggering the schedule.
	 */
	protected boolean m_needToLoginAgain = false;
	
    @Override
    public Arguments getDefaultParameters() 
    {
        Arguments defaultParams = super.getDefaultParameters();
        // The value is a JMeter variable reference, so the YAML parameter string comes from the
        // ParamsKeyValue variable defined in the test plan.
        defaultParams.addArgument(ARG_PARAMS_KEYVAL, "${ParamsKeyValue}");
        return defaultParams; 
    }
	    
	public SampleResult runTest(JavaSamplerContext context) 
	{			
		// initialize parameters, this is needed so that below functions can use them
		String testParamsYamlDict = context.getParameter(ARG_PARAMS_KEYVAL, "");
		 
		// load multiple parameters from Yaml string supplied with test script
		if (!StringUtils.isBlank(testParamsYamlDict))
		{
			Yaml yaml = new Yaml();
			// The YAML document must be a mapping; values are later read through toString, so
			// numbers and quoted strings both parse.
			m_testParams = (HashMap<String, Object>)yaml.load(testParamsYamlDict);
		}

		// MaxIterations must be present. Example: with 2, calls 1 and 2 run, and from call 3 on
		// each call only sleeps 60 s and returns null, pacing the thread instead of ending it.
		m_maxIterations =  Integer.parseInt(m_testParams.get("MaxIterations").toString());
		if(m_maxIterations != -1)
		{
			// if max iterations are configured, just run those many iterations this helps in paced or defined load
			if(m_currentIteration > m_maxIterations) 
			{
				try{Thread.sleep(60*1000);}catch(InterruptedException ex){};
				return null;
			} 
		}
		
		JmeterTimer testTimer = null;
		if(m_writeToJmeter)
			testTimer = JmeterTimer.start(CreateScheduleAndTasks.class.getName()+"_Start");

		// Each call logs in again as the server admin rather than reusing a session.
		m_serverAdmin = VizPortalTestConfig.getServerAdmin();
		setTestMustLoginToServer(true);
		setLoginOnceToServer(false);
		
		if (!loginToTableauServer(m_serverAdmin)) {
			s_logger.fatal("CreateScheduleAndTasks - login failed. See inner errors ");
			if (m_writeToJmeter)
				return testTimer.stop("Login failed. See inner errors ", false);
			else
				return null;
		}		
		
		// delete old one, if not already deleted
		if(m_scheduleId ==null)		{
			// First-run path: any schedule already listed under scheduleName is removed so the
			// build below starts fresh, then the thread waits InitialWaitTimeMins, e.g. 3 gives
			// 3*60*1000 = 180000 ms.
			try
			{
				deleteScheduleIfAlreadyExists();
			}catch(Exception ex){
				s_logger.error(ex);
				if(m_writeToJmeter)
					return testTimer.stop("CreateScheduleAndTasks failed: "+ex.getMessage(), false);
				else
					return null;
			}

			int initialWaitTimeMins = Integer.parseInt(m_testParams.get("InitialWaitTimeMins").toString());
			try{Thread.sleep(initialWaitTimeMins*60*1000);}catch(InterruptedException ex){};			
		}else{
			// Later calls wait one recurrence period first; with recurrenceMinutes 2 that is
			// 120000 ms.
			int recurrenceMinutes =  Integer.parseInt(m_testParams.get("recurrenceMinutes").toString());
			try{Thread.sleep(recurrenceMinutes*60*1000);}catch(InterruptedException ex){};
			String scheduledAction = m_testParams.get("scheduledAction").toString();
			if(scheduledAction.equalsIgnoreCase("Extract")){
				// For extracts the schedule is not retriggered until the task's last run is newer
				// than the previous kickoff; when not done, or when the check throws, the call
				// returns null without counting an iteration, so the next call waits again and
				// rechecks.
				boolean taskDone = false;
				try {
					taskDone = isScheduleDone(m_scheduleId, m_schKickOfftime);
				} catch (Exception e) {
					s_logger.fatal("isScheduleDone exception: " + e.getMessage());
				}
				if (taskDone == false)
					return null;

			}
		}
		
		try
		{
			// create new schedule (nothing is required if the schedule exists)
			createScheduleSaveScheduleId();
			// Reached on every completed call, including the first, so the first run is triggered
			// right after the tasks are attached.
			runScheduleNow();
		}
		catch(Exception ex){			
			s_logger.fatal(ExceptionUtils.getFullStackTrace(ex));
			if(m_writeToJmeter)
				return testTimer.stop("CreateScheduleAndTasks failed: "+ex.getMessage(), false);
			else
				return null;			
		}
		s_logger.fatal("CreateScheduleAndTasks success: "+m_testParams.get("scheduleName").toString());
		// Counts runs of the schedule in both modes; the subscription loop counts its
		// subscriptions with its own index.
		m_currentIteration++;
		
		if(m_writeToJmeter)
			return testTimer.stop("CreateScheduleAndTasks success: ", true);
		else
			return null;
	}
	
	/**
	 * Triggers the stored schedule at once and records the kickoff time read by the next
	 * isScheduleDone check, re-logging in first when subscriptions were created as other users.
	 */
	private void runScheduleNow() throws Exception{
		
		if(m_needToLoginAgain)
		{
			setTestMustLoginToServer(true);
			setLoginOnceToServer(false);
			if (!loginToTableauServer(m_serverAdmin)) {
				s_logger.fatal("CreateScheduleAndTasks - server admin second time login failed");
				throw new Exception("CreateScheduleAndTasks - server admin second time login failed");
			}
		}
		
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(m_scheduleId);
		WebClientResponse<ErrorListViewModel> runSchResponse = m_webApi.runSchedules(ids);
		// Recorded before the error check, so a failed trigger still moves the kickoff time
		// forward.
		m_schKickOfftime = new Date();
		if (VizPortalPerfHelper.hasErrors(runSchResponse)) {
			throw new Exception(String.format("runSchedule now failed. schedule Id = %s. ResponseCode = %s ", ids.get(0), runSchResponse.responseCode));
		}		
	}
	
	/**
	 * Dispatches on scheduledAction, ignoring case; any other value throws, which makes
	 * createScheduleSaveScheduleId reset the schedule id.
	 */
	private void createTask() throws Exception{
		
		String taskType = m_testParams.get("scheduledAction").toString();
		if(taskType.equalsIgnoreCase("Extract"))
			createExtractTask();
		else if (taskType.equalsIgnoreCase("Subscription"))
			createSubscriptionTask();
		else
			throw new Exception("Unsupported ExtractOrSubscription specified - " + taskType);
		
	}
	
	/**
	 * Resolves one workbook or data source id by name and attaches a RefreshExtract task for it to
	 * the stored schedule; an ExtractType outside the two accepted values throws before any
	 * request is sent.
	 */
	private void createExtractTask() throws Exception {
		
		ArrayList<String> ids = new ArrayList<String>();
		String extractType = m_testParams.get("ExtractType").toString();
		WebClientResponse<ErrorListViewModel> crateExtractResponse = null;
		if(extractType.equalsIgnoreCase("Workbook")){
			
			//Get workbook based on keyword and name
			String workbookId = getIdForWorkbook();
			
			// create extract refresh task
			ids.add(workbookId);
			crateExtractResponse = m_webApi.createExtractTasks(m_scheduleId, "Workbook", ids, "RefreshExtract");
		}
		else if(extractType.equalsIgnoreCase("DataSource")){
			String dsId = getIdForDS();
			ids.add(dsId);
			crateExtractResponse = m_webApi.createExtractTasks(m_scheduleId, "Datasource", ids, "RefreshExtract");
		}else{
			throw new Exception("ExtractType must be either Workbook or DataSource ");
		}
		if (VizPortalPerfHelper.hasErrors(crateExtractResponse)) {
			throw new Exception("crete schedule failed " + crateExtractResponse.responseCode);
		}
	}		
	
	/**
	 * Each loop pass takes the next configured user, logs in as that user and creates one
	 * subscription naming that user; MaxIterations 4 gives four subscriptions for four successive
	 * users.
	 */
	private void createSubscriptionTask() throws Exception
    {
		m_needToLoginAgain = true;		
		String subscriptionType = m_testParams.get("SubscriptionTo").toString();		
		WebClientResponse<SubscriptionViewModel> cSubResponse =  null;
		for(int i=0; i < m_maxIterations; ++i)
		{
			User ld = VizPortalTestConfig.getNextUser();			
			setTestMustLoginToServer(true);
			setLoginOnceToServer(false);
			if (!loginToTableauServer(ld)) {
				s_logger.fatal("CreateScheduleAndTasks - login failed. See inner errors ");
				throw new Exception("CreateScheduleAndTasks - login failed. See inner errors ");
			}		
			if(subscriptionType.equalsIgnoreCase("Workbook"))
			{
				String workbookId = getIdForWorkbook();
				cSubResponse = m_webSubscriptionApi.createSubscription(m_scheduleId, ld.getName(), "Workbook", workbookId, 
						null, StringConstants.dataConditionTypeAlways, null);
			}
			else if(subscriptionType.equalsIgnoreCase("View"))
			{
				String viewId = getIdForView();
				cSubResponse = m_webSubscriptionApi.createSubscription(m_scheduleId, ld.getName(), "View", viewId, 
						null, StringConstants.dataConditionTypeAlways, null);
			}else{
				throw new Exception("SubscriptionTo must be either Workbook or View ");
			}
			if (VizPortalPerfHelper.hasErrors(cSubResponse)) {
				throw new Exception("crete schedule failed " + cSubResponse.responseCode);
			}
		}
    }		

	/**
	 * Builds the schedule only once per instance; the early return makes later calls a no-op while
	 * the id is set.
	 */
	private void createScheduleSaveScheduleId() throws Exception 
	{	
		if (m_scheduleId != null)
			return;

		String scheduleName = m_testParams.get("scheduleName").toString();
		String scheduleType = m_testParams.get("scheduleType").toString();
		String scheduledAction = m_testParams.get("scheduledAction").toString();		
		// Defaults are parallel execution at priority 50; only Execution equal to Serial, ignoring
		// case, turns parallel off.
		boolean parallel = true;
		int priority = 50;
		String executionType = m_testParams.get("Execution").toString();
		if(executionType.equalsIgnoreCase("Serial"))			
			parallel = false;

		ScheduleDetails scd = new ScheduleDetails(0, 0, 60, null, null );
		WebClientResponse<ScheduleViewModel> createResponse = m_webApi.createSchedule(scheduleName, scheduledAction, priority,
				parallel, scheduleType, scd);

		if (VizPortalPerfHelper.hasErrors(createResponse)) {
			throw new Exception("crete schedule failed " + createResponse.responseCode);
		}		
		
		// Waits for the created schedule to be listed under its name before looking its id up; if
		// it never shows, the build fails here.
		boolean scheduleInsolr = VizPortalPerfHelper.waitForSolrCatchup(m_webApi, null, scheduleName, VizPortalPerfHelper.SolrObjectType.Schedule);
		if(!scheduleInsolr)
		{
			throw new Exception("Created schedule doesnt show up in Vizportal");
		}
		
		m_scheduleId = getScheduleIdGivenName(scheduleName);
		if(m_scheduleId == null)
		{
			throw new Exception("ScheduleId is still null - created one didn't show up in get call");
		}
		
		// Disabling and task creation sit in this try so that any failure clears m_scheduleId; the
		// next runTest call then takes the first-run path, deletes the schedule by name and builds
		// it again.
		try
		{
		// disable schedule
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(m_scheduleId);
		// The schedule is disabled before tasks are added; runs of it come from runScheduleNow.
		WebClientResponse<ErrorListViewModel> disableResponse = m_webApi.setEnabledStatusForSchedules(ids, "false");
		if (VizPortalPerfHelper.hasErrors(disableResponse)) {
			throw new Exception("disabling schedule failed " + disableResponse.responseCode);
		}
		
		createTask();
		}
		catch(Exception ex){
			m_scheduleId = null;
			throw ex;
		}

	}
	
	/**
	 * Only the first 100 workbooks matching typeKeyword are searched; the first whose name equals
	 * WorkbookName ignoring case wins, and no match throws.
	 */
	private String getIdForWorkbook() throws Exception{
		String wbKeyword = m_testParams.get("typeKeyword").toString();	
		String workbookName = m_testParams.get("WorkbookName").toString();
		WebClientResponse<WorkbookListViewModel> wResponse = null;
		FilterClause wbFilterClause = ApiFilterParamBuilder.constructSingleValueClause(wbKeyword, FilterClause.Operator.MATCHES);
		FilterParams filter = ApiFilterParamBuilder.constructFilter(wbFilterClause);

		// Get list of Workbooks that match Keyword
		wResponse = m_webClientApi.getWorkbooks(filter, new PagingParams(0, 100), null, 0);

		// Find the right Workbook
		for (int i = 0; i < wResponse.viewModel.workbooks.size(); i++) {
			if (wResponse.viewModel.workbooks.get(i).name.equalsIgnoreCase(workbookName)) {
				return wResponse.viewModel.workbooks.get(i).id.toString();
			}
		}
		throw new Exception(String.format("Can't find workbook. keyword= %s workbookname= %s ", wbKeyword, workbookName));
	}
	/**
	 * Picks one of five fixed ids at random; nextInt's upper bound 5 is exclusive, giving indexes
	 * 0 to 4. ViewName in the parameters is not consulted.
	 */
	private String getIdForView() throws Exception{
		int index = ThreadLocalRandom.current().nextInt(0, 5);
		Integer[] arrayIds = {9253, 9270, 9302, 9700, 9664};
		return arrayIds[index].toString();

	}
	/**
	 * Same search as getIdForWorkbook but over data sources, with a second clause keeping only
	 * published ones; names compare ignoring case within the first 100 results.
	 */
	private String getIdForDS() throws Exception{
		String dsKey = m_testParams.get("typeKeyword").toString();	
		String dsName = m_testParams.get("DataSourceName").toString();		

		WebClientResponse<DatasourceListViewModel> dsResponse = null;
		FilterClause dsNameFilter = ApiFilterParamBuilder.constructSingleValueClause(dsKey, FilterClause.Operator.MATCHES);
		FilterClause isPublishedFilter = ApiFilterParamBuilder.constructSingleValueClause("isPublished", "true", FilterClause.Operator.EQUALS);
		List<FilterClause> clauses = new ArrayList<FilterClause>();
		clauses.add(dsNameFilter);
		clauses.add(isPublishedFilter);
		FilterParams filter = ApiFilterParamBuilder.constructFilter(clauses);
		dsResponse = m_webClientApi.getDatasources(filter, new PagingParams(0, 100), null,
				0);

		// Find the right datasource
		for (int i = 0; i < dsResponse.viewModel.datasources.size(); i++) {
			if (dsResponse.viewModel.datasources.get(i).name.equalsIgnoreCase(dsName))
				return dsResponse.viewModel.datasources.get(i).id.toString();
		}	

		throw new Exception(String.format("Can't find datsource. keyword= %s workbookname= %s ", dsKey, dsName));		
	}
	
	/**
	 * Deletes the schedule named scheduleName if listed, then polls until the listing no longer
	 * shows it: 10 polls 30 s apart give the 5-minute limit, after which it throws.
	 */
	private void deleteScheduleIfAlreadyExists() throws Exception 
	{	
		String scheduleName = m_testParams.get("scheduleName").toString();
		String schId = getScheduleIdGivenName(scheduleName);
		if(schId == null)
			return;

		// delete it
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(schId);
		WebClientResponse<ErrorListViewModel> deleteResponse = m_webApi.deleteSchedules(ids);
		if (VizPortalPerfHelper.hasErrors(deleteResponse)) {
			throw new Exception("delete schedule failed " + deleteResponse.responseCode);
		}		
		
		// wait up to 5 mins for the deletion to show up
		for(int i=0; i < 10; ++i){
			try{Thread.sleep(30*1000);}catch(InterruptedException ex){};
			schId = getScheduleIdGivenName(scheduleName);
			if(schId == null)
				return;
		}
		throw new Exception("Even after 5 mins - deleted schedule still shows up in get call. SOLR issues.");
	}
	
	/**
	 * Scans up to 1000 schedules from one page and returns the id of the first whose name matches
	 * ignoring case, or null when none does; a listing error throws rather than returning null.
	 */
	private String getScheduleIdGivenName(String scheduleName) throws Exception 
	{	
		// find if old one exists or not
		WebClientResponse<ScheduleListViewModel> schResponse = m_webApi.getSchedules(null, new PagingParams(0, 1000), null,
				0);
		if (VizPortalPerfHelper.hasErrors(schResponse)) {
			throw new Exception("get schedules call failed " + schResponse.responseCode);
		}
		for (int i = 0; i < schResponse.viewModel.schedules.size(); i++) 
		{
			if (schResponse.viewModel.schedules.get(i).name.equalsIgnoreCase(scheduleName)) 
				return schResponse.viewModel.schedules.get(i).id.toString();
		}
		return null;
	}
	
	/**
	 * Reads at most 10 extract tasks for this schedule on site 1 and compares the first task's
	 * lastRunAt, parsed as ISO-8601, with the kickoff time; an empty task list throws from get(0),
	 * which runTest logs and treats as not done.
	 */
	private boolean isScheduleDone(String schId, Date kickoffTime) throws Exception
	{
		FilterClause siteFilter = ApiFilterParamBuilder.constructSingleValueClause("siteId", "1", FilterClause.Operator.MATCHES);
		FilterClause schFiler = ApiFilterParamBuilder.constructSingleValueClause("scheduleId", schId, FilterClause.Operator.EQUALS);
		List<FilterClause> clauses = new ArrayList<FilterClause>();
		clauses.add(siteFilter);
		clauses.add(schFiler);
		FilterParams filter = ApiFilterParamBuilder.constructFilter(clauses);
		WebClientResponse<TaskListViewModel> taskResponse = m_webApi.getExtractTasks(filter, new PagingParams(0, 10), null,
				0);
		if (VizPortalPerfHelper.hasErrors(taskResponse)) {
			throw new Exception("get extract tasks call failed " + taskResponse.responseCode);
		}
		m_sdf.setTimeZone(TimeZone.getTimeZone("UTC"));	
		return m_sdf.parse(taskResponse.viewModel.tasks.get(0).lastRunAt).after(kickoffTime);
	}
	
	/**
	 * Sample parameter set for a workbook extract refresh, for running this class directly without
	 * YAML.
	 */
	private void populateTestParams()
	{
		// populate manually for testing this file
		m_testParams.put("scheduleName", "BG_extract_refresh_1");
		m_testParams.put("scheduleType", "Hourly");
		m_testParams.put("scheduledAction", "Extract");
		m_testParams.put("recurrenceMinutes", "2");
		m_testParams.put("InitialWaitTimeMins","0");
		m_testParams.put("Execution","parallel");		
		m_testParams.put("MaxIterations", "2");
		m_testParams.put("typeKeyword", "Commercial Scorecard");
		m_testParams.put("ExtractType","Workbook");
		m_testParams.put("WorkbookName", "Commercial Scorecard");
	}
	
	/**
	 * Sample set for view subscriptions, used by main; MaxIterations 4 means four subscriptions
	 * and at most four runs.
	 */
	private void testParamsSubscription()
	{
		m_testParams.put("scheduleName", "BG_view_subscription_blah");
		m_testParams.put("scheduleType", "Hourly");
		m_testParams.put("scheduledAction", "Subscription");
		m_testParams.put("recurrenceMinutes", "1");
		m_testParams.put("InitialWaitTimeMins","0");
		m_testParams.put("Execution","parallel");	
		m_testParams.put("SubscriptionTo","View");
		m_testParams.put("WorkbookName", "Commercial Scorecard");
		m_testParams.put("typeKeyword", "Commercial Scorecard");
		m_testParams.put("ViewName", "CommercialScorecard");

		m_testParams.put("MaxIterations", "4");	
	}
	
	/**
	 * Sample set for a data source extract refresh.
	 */
	private void testParamsForDataSoruce()
	{
		m_testParams.put("scheduleName", "BG_ds_refresh_1");
		m_testParams.put("scheduleType", "Hourly");
		m_testParams.put("scheduledAction", "Extract");
		m_testParams.put("recurrenceMinutes", "2");
		m_testParams.put("InitialWaitTimeMins","0");
		m_testParams.put("Execution","parallel");	
		m_testParams.put("typeKeyword", "Assets");
		m_testParams.put("ExtractType", "DataSource");
		m_testParams.put("DataSourceName", "Assets");
	}
	
	/**
	 * Logs in as a fixed workgroup admin account instead of the configured server admin.
	 */
	private void login(){

		User ld = new User("workgroupadmin", "<password>", "workgroupadmin", "admin@example.com");
		setTestMustLoginToServer(true);
		setLoginOnceToServer(false);
		loginToTableauServer(ld);
		
	}
	

		
	/**
	 * Runs one sampler call locally: session setup, then setupTest, runTest and teardownTest on
	 * this instance. The context has no ParamsKeyValue, so runTest gets an empty string and keeps
	 * the parameters from testParamsSubscription.
	 */
	public static void main(String args[]) throws Exception{
		
		CreateScheduleAndTasks schTasks = new CreateScheduleAndTasks();
		schTasks.testParamsSubscription();
		Arguments defaultArgs = new Arguments();
		defaultArgs.addArgument("ConfigFolderPath", "D:\\product-tests\\tools\\performance\\tabjolt\\local\\config");		
		defaultArgs.addArgument("ServerUrl", "http://perf-server-a.example");
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);		
		LoadSessionSetup loadSessionSetup = new LoadSessionSetup();
		loadSessionSetup.runTest(context);
		schTasks.setupTest(context);
		
		schTasks.runTest(context);
		schTasks.teardownTest(context);
	}
}
