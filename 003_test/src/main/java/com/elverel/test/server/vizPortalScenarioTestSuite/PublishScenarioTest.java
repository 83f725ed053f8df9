/*
 * Runs one JMeter sample of a publishing workload as the next configured site admin: log in
 * through the desktop API, create a freshly named project, then publish three data sources and
 * three workbooks into it. Each call gets its own timer, and a wrapping test timer reports the
 * whole run. The step helpers share m_desktopApi and m_apiCallTimer, so they only work after
 * loginAndPublish has replaced the API instance and logged in. Any failed check stops the current
 * timer as failed and throws, which skips the remaining steps and turns the whole sample into a
 * failure in runTest.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.AbstractPerfTest;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.desktopapi.publicApi.CreateProjectResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApi;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishDatasourceResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishWorkbookResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

public class PublishScenarioTest extends AbstractPerfTest {
	
	protected static Logger s_logger = Logger.getLogger(PublishScenarioTest.class);

	
	/**
	 * Replaced with a new instance on every loginAndPublish call, so each sample uses its own
	 * logged-in session.
	 */
	private DesktopApi m_desktopApi;
	/**
	 * Reassigned at the start of every API step; each helper stops it exactly once, on either the
	 * success path or the failure path.
	 */
	private JmeterTimer m_apiCallTimer = null;
	private JmeterTimer m_loginTimer = null;
	
	@Override
	public SampleResult runTest(JavaSamplerContext context) {
		
		JmeterTimer testTimer = JmeterTimer.start(PublishScenarioTest.class.toString());
		String testName = "PublishScenarioTest";

		User ld = VizPortalTestConfig.getNextSiteAdmin();
		
		try
		{
			// An empty site name reaches the else branch below, so login runs against the "" site.
			loginAndPublish("", ld.getName(), ld.getPassword()); 

			String msg = String.format("Successfully finished %s  SiteName: %s; userName: %s;", testName, "", ld.getName());
			return testTimer.stop(msg, true);
		}
		catch(Exception | AssertionError ex)
		{				
			// AssertionError is caught as well as Exception, so failed assertions become a failed
			// sample instead of escaping the sampler.
			String msg = String.format("Failed %s  SiteName: %s; userName: %s; exception: %s", testName, "", ld.getName(), ex.toString());
			s_logger.error(msg, ex);
			return testTimer.stop(msg, false);
		}
	}

	private void loginAndPublish(String siteName, String userName, String password) throws Exception
	{
		m_desktopApi = DesktopApi.getNewInstance();
		
		// Test login step
		m_loginTimer = JmeterTimer.start("VizPortal desktop user Login");
		UserLoginResponse response;
		// "Default", in any case, is turned into the empty site name, so "Default" and "" log in
		// the same way.
		if (siteName.equalsIgnoreCase("Default"))
			response = m_desktopApi.userLogin(userName, password, "");
		else
			response = m_desktopApi.userLogin(userName, password, siteName);

		// Only status 200 counts as a login; the login timer is stopped as failed before the
		// throw, so its sample is recorded even though the run aborts.
		if(response.responseCode != 200) {
			m_loginTimer.stop("Desktop login failed", false);
			throw new Exception("Desktop API user login failed ");
		}
		m_loginTimer.stop("Desktop login success", true);
		
		// The suffix shrinks as time advances, e.g. at 1,000 ms it is 9223372036854774807, so each
		// millisecond yields a distinct project name under the fixed prefix.
		String projectName = "ZZZZZZTestProject" + (Long.MAX_VALUE - DateTime.now().getMillis());
		String projectDescription = projectName +" description";
		// Test create project api
		m_apiCallTimer = JmeterTimer.start("CreateProject");
		CreateProjectResponse createResponse = m_desktopApi.createProject(projectName, null, projectDescription );
		processCreateProjectResponse(createResponse, projectName, m_apiCallTimer); 
		
		// With the above project, publish data sources first
		publishDataSourceAndVerifyResponse(projectName, ServerStateManager.DataSourceFile.EXCEL_EXTRACT);
		publishDataSourceAndVerifyResponse(projectName, ServerStateManager.DataSourceFile.GOOGLE_EXTRACT); 
		publishDataSourceAndVerifyResponse(projectName, ServerStateManager.DataSourceFile.MYSQL);
		
		// With the above project, publish some books
		publishWorkBookAndVerifyResponse(projectName, ServerStateManager.WorkbookFile.ONE_SHEETS_WORKBOOK);
		publishWorkBookAndVerifyResponse(projectName, ServerStateManager.WorkbookFile.THREE_SHEETS_WORKBOOK);
		publishWorkBookAndVerifyResponse(projectName, ServerStateManager.WorkbookFile.FIFTY_SHEETS_WORKBOOK);
	}
	
	/**
	 * Passes only when the status is 200 and the returned name is non-blank and matches the
	 * requested name, ignoring case; otherwise it records a failed sample and throws, so no data
	 * sources or workbooks are published.
	 */
	private void processCreateProjectResponse(CreateProjectResponse cResponse, String projectName, JmeterTimer timer) throws Exception {
		if( cResponse.responseCode == 200 && !StringUtils.isBlank(cResponse.projectName) 
			&& cResponse.projectName.equalsIgnoreCase(projectName)) {
			timer.stop("CreateProject success", true);
			return;
		}
		String errorMessage = String.format("Create project failed with responseCode: %s, projectName: %s", cResponse.responseCode, cResponse.projectName);
		timer.stop(errorMessage, false);
		throw new Exception(errorMessage);
	}
	
	/**
	 * A UUID string starts with eight hex digits, so the first five characters contain no hyphen,
	 * e.g. "3f2a9". The same suffix keeps both the data source name and its tag distinct across
	 * calls. Success requires status 201 and an echoed name that matches.
	 */
	private void publishDataSourceAndVerifyResponse(String projectName, ServerStateManager.DataSourceFile dataSource) throws Exception {
		final String suffix = UUID.randomUUID().toString().substring(0, 5);
		PublishDatasourceResponse pDSResponse = null;
		// The enum constant is mapped through the data source pool to a resource file name, which
		// is sent as the file to upload.
		String resourceFileName = ServerStateManager.DATASOURCE_POOL.get(dataSource).name;
		String name = "ZZZZZZTestDataSource" + suffix;
		
		m_apiCallTimer = JmeterTimer.start("PublishDataSource");
		pDSResponse = m_desktopApi.publishDatasource(projectName, name,  "file", null, resourceFileName, "tag excel" + suffix, true); 
		
		if( pDSResponse.responseCode == 201 && !StringUtils.isBlank(pDSResponse.datasourceName) 
			&& pDSResponse.datasourceName.equalsIgnoreCase(name)) {
				m_apiCallTimer.stop("Publish data source success", true);
				return;
			}
		String errorMessage = String.format("Publish data source failed with responseCode: %s, name: %s", pDSResponse.responseCode, pDSResponse.datasourceName);
		m_apiCallTimer.stop(errorMessage, false);
		throw new Exception(errorMessage);
	}
	
	/**
	 * substring(0, 8) takes exactly the first hyphen-free group of the UUID; as with data sources,
	 * success needs status 201 and the same name echoed back.
	 */
	private void publishWorkBookAndVerifyResponse(String projectName, ServerStateManager.WorkbookFile wbFile) throws Exception {	
		final String wbName = "ZZZZZZTestWorkbook" + UUID.randomUUID().toString().substring(0, 8);
		
		m_apiCallTimer = JmeterTimer.start("PublishWorkbook");
		PublishWorkbookResponse pWbResponse = m_desktopApi.publishWorkbook(projectName, wbName, "file", null, ServerStateManager.WORKBOOK_POOL.get(wbFile).name, null, true, 
				true, null, null); 
		
		if( pWbResponse.responseCode == 201 && !StringUtils.isBlank(pWbResponse.workbookName) 
				&& pWbResponse.workbookName.equalsIgnoreCase(wbName)) {
				m_apiCallTimer.stop("Publish workbook success", true);
				return;
		}
		
		String errorMessage = String.format("Publish workbook failed with responseCode: %s, name: %s", pWbResponse.responseCode, pWbResponse.workbookName);
		m_apiCallTimer.stop(errorMessage, false);
		throw new Exception(errorMessage);
	}
	
	/**
	 * Runs one setup, run and teardown cycle with empty Arguments, so the scenario can be run
	 * outside JMeter.
	 */
	public static void main(String[] args)
	{
		PublishScenarioTest vv = new PublishScenarioTest();
		
		Arguments defaultArgs = new Arguments();
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
		vv.setupTest(context);
		vv.runTest(context);
		vv.teardownTest(context);
	}
}
