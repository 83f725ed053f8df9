/*
 * Drives a JMeter Java-sampler scenario that logs in as a site admin and fetches projects,
 * workbooks and databases sorted on updatedAt. It then edits each selected item, renaming it or
 * changing its description, and pauses after every edit. setupTest reads the sampler parameters
 * into fields, so the call count, sleep time, enable flags, paging and sort clause are set before
 * runTest reaches runSpecificSteps. Each group follows the same path: a timed list request, a
 * count clamped to the call count, then a timed update per item. The scenario and per-call timers
 * are shared fields reassigned at each step.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.Database;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatabaseListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.Project;
import com.elverel.vizportal.test.webClientApi.viewmodels.ProjectListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class IndexingScenarioTest extends VizPortalPerfBaseTest
{
    protected static Logger s_logger = Logger.getLogger(IndexingScenarioTest.class);

    /**
     * Timer for the current scenario group; it is restarted at the start of each group and stopped
     * once that group's loop ends.
     */
    private JmeterTimer m_scenarioTimer = null;
    /**
     * Upper bound on how many items of each kind are edited; it stays 1 when the CallCount
     * parameter is absent.
     */
    private int m_callCount = 1;
    /**
     * Pause in milliseconds after each edit request.
     */
    private int m_sleeptime = 2000;
    /**
     * These three flags choose which groups runSpecificSteps runs; all three default to true.
     */
    private boolean m_projects = true;
    private boolean m_workbooks = true;
    private boolean m_databases = true;
    /**
     * Built during field initialization, when m_callCount is still 1 because initializers run in
     * textual order; initialize rebuilds it when CallCount is given.
     */
    private PagingParams m_pagingParams = new PagingParams(0, m_callCount);
    /**
     * Stays null until initialize sets a single clause on updatedAt, so setupTest must run before
     * any list request.
     */
    private List<SortOrderClause> m_sortOrderClauseList = null;

    // argument names
    protected final static String ARG_NAME_CALL_COUNT = "CallCount";
    protected final static String ARG_SLEEP = "SleepTime";
    protected final static String ARG_PROJECT_ENABLE = "ProjectEnable";
    protected final static String ARG_WORKBOOK_ENABLE = "WorkbookEnable";
    protected final static String ARG_DATABASE_ENABLE = "DatabaseEnable";

    /**
     * Each parameter defaults to a JMeter variable reference of the same name, so the values come
     * from the test plan's variables.
     */
    @Override
    public Arguments getDefaultParameters()
    {
        Arguments defaultParameters = new Arguments();
        defaultParameters.addArgument(ARG_NAME_CALL_COUNT, "${CallCount}");
        defaultParameters.addArgument(ARG_SLEEP, "${SleepTime}");
        defaultParameters.addArgument(ARG_PROJECT_ENABLE, "${ProjectEnable}");
        defaultParameters.addArgument(ARG_WORKBOOK_ENABLE, "${WorkbookEnable}");
        defaultParameters.addArgument(ARG_DATABASE_ENABLE, "${DatabaseEnable}");
        return defaultParameters;
    } 

    /**
     * Base setup runs first, then this scenario's own parameters are read.
     */
    @Override
    public void setupTest(final JavaSamplerContext context)
    {
        super.setupTest(context);
        initialize(context);
    }

    /**
     * Each parameter is applied only when present, and missing ones keep the field defaults. A
     * non-numeric CallCount or SleepTime makes Integer.parseInt throw, and Boolean.parseBoolean
     * turns any text other than true, ignoring case, into false.
     */
    private void initialize(JavaSamplerContext context)
    {
        if (null != context.getParameter(ARG_NAME_CALL_COUNT)) 
        { 
            m_callCount = Integer.parseInt(context.getParameter(ARG_NAME_CALL_COUNT));
            // Paging must be rebuilt here, because the field initializer used the old count of 1.
            m_pagingParams = new PagingParams(0, m_callCount);   
        }

        if (null != context.getParameter(ARG_SLEEP))
        {
            m_sleeptime = Integer.parseInt(context.getParameter(ARG_SLEEP));
        }

        if (null != context.getParameter(ARG_PROJECT_ENABLE))
        {
            m_projects = Boolean.parseBoolean(context.getParameter(ARG_PROJECT_ENABLE));
        }

        if (null != context.getParameter(ARG_WORKBOOK_ENABLE))
        {
            m_workbooks = Boolean.parseBoolean(context.getParameter(ARG_WORKBOOK_ENABLE));
        }

        if (null != context.getParameter(ARG_DATABASE_ENABLE))
        {
            m_databases = Boolean.parseBoolean(context.getParameter(ARG_DATABASE_ENABLE));
        }

        SortOrderClause sortOrderClause = new SortOrderClause("updatedAt", true);
        // Copied into an ArrayList so the clause list is mutable, unlike the singleton list.
        m_sortOrderClauseList = new ArrayList<SortOrderClause>(Collections.singletonList(sortOrderClause));
    }

    /**
     * Create a web client and send an API request.
     * 
     * @param context
     *            context about the test
     * @return SampleResult object about the performance test
     */
    @Override
    public SampleResult runTest(final JavaSamplerContext context)
    {
        // Times the whole run; the stopped timer becomes the sample result returned to JMeter,
        // marked success or failure.
        JmeterTimer testTimer = JmeterTimer.start(IndexingScenarioTest.class.toString());
        // Each run takes the next site admin from the test configuration.
        User ld = VizPortalTestConfig.getNextSiteAdmin();
        try
        {
            // An empty site name is passed, and the same empty name appears in both log messages.
            loginToVizPortalAndRunTest("", ld.getName(), ld.getPassword());
            String msg = String.format("Successfully finished IndexingScenarioTest  SiteName: %s; userName: %s;", "", ld.getName());
            return testTimer.stop(msg, true);
        }
        catch (Exception ex)
        {
            // Any exception from login or the steps is logged and reported as a failed sample
            // rather than rethrown.
            String msg = String.format("Failed IndexingScenarioTest  SiteName: %s; userName: %s;", "", ld.getName());
            s_logger.error(msg, ex);
            return testTimer.stop(msg, false);
        }
    }

    @Override
    protected String getApiTestName()
    {
        return ("IndexingScenarioTest");
    }

    /**
     * Groups run in fixed order, projects then workbooks then databases, each only when its flag
     * is set.
     */
    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception
    {
    	if (m_projects)
    	{
    		projectRenameTests();
    	}
    	if (m_workbooks)
    	{
    		workbookRenameTests();
    	}
    	if (m_databases)
    	{
    		databaseDescriptionChangeTests();
    	}
    }

    private void projectRenameTests() throws Exception
    {
    	// The timer starts before the list request, so the scenario time includes it.
    	m_scenarioTimer = JmeterTimer.start("SetProjectNameScenario");
    	WebClientResponse<ProjectListViewModel> pResponse = getProjects();
    	int totalContentItems = pResponse.viewModel.totalCount;
        // Takes the smaller of the reported total and the call count: a total of 3 with a call
        // count of 5 edits 3 items, and a total of 40 with 5 edits 5.
        int countToSelect = ((totalContentItems < m_callCount) ? totalContentItems : m_callCount);
        try
        {
        	for (int i = 0; i < countToSelect; i++)
            {
        		// find a project that is not the default project in order to change the name
        		Integer id = pResponse.viewModel.projects.get(i).id;
        		String name = pResponse.viewModel.projects.get(i).name;
        		// The project named Default is skipped but still uses up one slot, so with a call
        		// count of 1 and Default first, no project is renamed.
        		if (!name.equals("Default"))
        		{
        			renameProjectNameAndAllChildren(id);
        			Thread.sleep(m_sleeptime);
        		}
            }
        }
        catch (Exception e) 
        {
            // ignore exceptions from endpoints purposefully.                   
        }
        // Reached after the loop or after a caught exception, so the scenario is recorded as
        // successful either way; an exception from the list request itself is not caught here and
        // propagates.
        m_scenarioTimer.stop("SetProjectNameScenario successful", true);
    }

    /**
     * Requests projects with the shared paging and sort settings, and passes the response with the
     * call timer to the helper.
     */
    private WebClientResponse<ProjectListViewModel> getProjects() throws Exception
    {
        m_apiCallTimer = JmeterTimer.start("GetProjectApi");
        WebClientResponse<ProjectListViewModel> pResponse = m_webClientApi.getProjects(null, m_pagingParams, m_sortOrderClauseList, 0);
        VizPortalPerfHelper.processProjectsResponse(pResponse, m_apiCallTimer);
        return pResponse;
    }

    private void renameProjectNameAndAllChildren(Integer id) throws Exception
    {
        m_apiCallTimer = JmeterTimer.start("SetProjectName");
        // The new name is the current local date-time text, so each rename gives a distinct name.
        WebClientResponse<ErrorListViewModel> response = m_webClientApi.setProjectName(id.toString(),(LocalDateTime.now()).toString());
        VizPortalPerfHelper.processSetProjectNameResponse(response, m_apiCallTimer);
    }
    
    /**
     * Same flow as projectRenameTests, except that every selected workbook is renamed without a
     * name check.
     */
    private void workbookRenameTests() throws Exception
    {
    	m_scenarioTimer = JmeterTimer.start("RenameWorkbookScenario");
    	WebClientResponse<WorkbookListViewModel> wResponse = getWorkbooks();
    	int totalContentItems = wResponse.viewModel.totalCount;
        int countToSelect = ((totalContentItems < m_callCount) ? totalContentItems : m_callCount);
        try
        {
        	for (int i = 0; i < countToSelect; i++)
            {
        		Integer id = wResponse.viewModel.workbooks.get(i).id;
        		renameWorkbook(id);
        		Thread.sleep(m_sleeptime);
            }
        }
        catch (Exception e) 
        {
            // ignore exceptions from endpoints purposefully.                   
        }
        m_scenarioTimer.stop("RenameWorkbookScenario successful", true);
    }
    
    private WebClientResponse<WorkbookListViewModel> getWorkbooks() throws Exception
    {
        m_apiCallTimer = JmeterTimer.start("GetWorkbook");
        WebClientResponse<WorkbookListViewModel> wResponse = m_webClientApi.getWorkbooks(null, m_pagingParams, m_sortOrderClauseList, 0);
        VizPortalPerfHelper.processWorkbooksResponse(wResponse, m_apiCallTimer);
        return wResponse;
    }
    
    private void renameWorkbook(Integer id) throws Exception
    {
        m_apiCallTimer = JmeterTimer.start("RenameWorkbook");
        WebClientResponse<ErrorListViewModel> response = m_webClientApi.renameWorkbook(id.toString(), (LocalDateTime.now()).toString());
        VizPortalPerfHelper.processRenameWorkbookResponse(response, m_apiCallTimer);
    }
    
    /**
     * Builds each new description from the database's current one and sends it, one database at a
     * time with a pause after each.
     */
    private void databaseDescriptionChangeTests() throws Exception
    {
    	m_scenarioTimer = JmeterTimer.start("SetDatabaseDescriptionScenario");
    	WebClientResponse<DatabaseListViewModel> pResponse = getDatabases();
    	int totalContentItems = pResponse.viewModel.totalCount;
        int countToSelect = ((totalContentItems < m_callCount) ? totalContentItems : m_callCount);
        try
        {
        	for (int i = 0; i < countToSelect; i++)
            {
        		Integer id = pResponse.viewModel.databases.get(i).id;
        		String description = pResponse.viewModel.databases.get(i).description;
        		description = changeDescription(description);
        		setDatabaseDescription(id, description);
        		Thread.sleep(m_sleeptime);
            }
        }
        catch (Exception e) 
        {
            // ignore exceptions from endpoints purposefully.                   
        }
        m_scenarioTimer.stop("SetDatabaseDescriptionScenario successful", true);
    }
    
    /**
     * Appends a timestamped sentence to the existing description, but starts from empty when the
     * description is null or longer than 100 characters, so repeated runs cannot keep growing it.
     * For example, "Sales" becomes Sales, a space, then the sentence ending in the current
     * milliseconds, while a 120-character text is replaced by the sentence alone.
     */
    private String changeDescription(String description)
    {
    	if (description != null && description.length() <= 100)
		{
			description += " ";
		}
		else
		{
			description = "";
		}
		description += "Now this is a differant description " + System.currentTimeMillis() + ".";
		return description;
    }

    /**
     * Requests databases with the same paging and sort settings as the other two list calls.
     */
    private WebClientResponse<DatabaseListViewModel> getDatabases() throws Exception
    {
        m_apiCallTimer = JmeterTimer.start("GetDatabases");
        WebClientResponse<DatabaseListViewModel> wResponse = m_webClientApi.getDatabases(null, m_pagingParams, m_sortOrderClauseList, 0);
        VizPortalPerfHelper.processDatabasesResponse(wResponse, m_apiCallTimer);
        return wResponse;
    }
    
    /**
     * Sends one database's new description under its own call timer.
     */
    private void setDatabaseDescription(Integer id, String description) throws Exception
    {
        m_apiCallTimer = JmeterTimer.start("SetDatabaseDescriptionApi");
        WebClientResponse<ErrorListViewModel> response = m_webClientApi.setDatabaseDescription(id.toString(), description); 
        VizPortalPerfHelper.processRenameWorkbookResponse(response, m_apiCallTimer);
    }
    
    /**
     * Runs the scenario outside JMeter. VizPortalScenarioSetup runs first with the same context,
     * then setup, run and teardown follow in that order. CallCount is not supplied, so the default
     * of 1 stays.
     */
    public static void main(String[] args)
    {
        IndexingScenarioTest test = new IndexingScenarioTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument(ARG_SLEEP, "500");
        defaultArgs.addArgument(ARG_PROJECT_ENABLE, "true");
        defaultArgs.addArgument(ARG_WORKBOOK_ENABLE, "true");
        defaultArgs.addArgument(ARG_DATABASE_ENABLE, "true");
        defaultArgs.addArgument("ConfigFolderPath", "PATH_TO_CONFIG");

        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        VizPortalScenarioSetup setupTest = new VizPortalScenarioSetup();
        setupTest.runTest(context);
        test.setupTest(context);
        test.runTest(context);
        test.teardownTest(context);
    }
}
