/*
 * Signs in as the configured server admin through the base class and then downloads eight XML
 * listings: users, workbooks, data sources, projects, tasks, views, schedules and groups. Each
 * download is timed as its own sample. A non-200 code marks only that sample as failed and throws
 * nothing, so later downloads still run and runTest can still report overall success. The
 * m_responseCode and m_scenarioTimer fields are overwritten by each download in turn.
 */
package com.elverel.test.server.wgXmlSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;

import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class WgUsersXmlApiTest extends WgXmlApiBase{
	private static Logger s_logger = Logger.getLogger(WgUsersXmlApiTest.class);
	
	private JmeterTimer m_scenarioTimer=null; 
	private int	m_responseCode;
	User m_ld = null;
	
	
	public SampleResult runTest(JavaSamplerContext context) {
		m_ld=VizPortalTestConfig.getServerAdmin(); 
		JmeterTimer testTimer =JmeterTimer.start(WgUsersXmlApiTest.class.toString());
		try {
			
			// The empty site name is passed to the base class unchanged, so sign-in receives "" as
			// its site.
			this.runTest("", m_ld.getName(), m_ld.getPassword());
			
			String msg = String.format(
					"Successfully finished WgUsersXmlApiTest  SiteName: %s; userName: %s;", "", m_ld.getName());
			return testTimer.stop(msg, true);
		} catch (Exception ex) {
			String msg = String.format(
					"Failed WgUsersXmlApiTest  SiteName: %s; userName: %s; Exception:%s", "", m_ld.getName(),ex.getMessage());
			s_logger.error(msg,ex);
			return testTimer.stop(msg, false);
		}
	}
	

	@Override
	protected void runSpecificTest() {
		// Each download follows the same pattern: start a named timer, call the API, then let
		// processDownloadResponse close the timer using the returned code.
		m_scenarioTimer = JmeterTimer.start("DownloadUserXML");
		m_responseCode = m_webXmlApi.getUsersXml("");
		processDownloadResponse(m_responseCode,m_scenarioTimer, "DownloadUserXML");
		
		m_scenarioTimer = JmeterTimer.start("DownloadWorkbooksXML");
		m_responseCode = m_webXmlApi.getWorkbooksXml("");
		processDownloadResponse(m_responseCode,m_scenarioTimer, "DownloadWorkbooksXML");
		
		m_scenarioTimer = JmeterTimer.start("DownloadDatasourcesXML");
		m_responseCode = m_webXmlApi.getDatasourcesXml("");
		processDownloadResponse(m_responseCode,m_scenarioTimer, "DownloadDatasourcesXML");
		
		m_scenarioTimer = JmeterTimer.start("DownloadProjectsXML");
		m_responseCode = m_webXmlApi.getProjectsXml("");
		processDownloadResponse(m_responseCode,m_scenarioTimer, "DownloadProjectsXML");
		
		m_scenarioTimer = JmeterTimer.start("DownloadTasksXML");
		m_responseCode = m_webXmlApi.getTasksXml("");
		processDownloadResponse(m_responseCode,m_scenarioTimer, "DownloadTasksXML");
		
		m_scenarioTimer = JmeterTimer.start("DownloadViewsXML");
		m_responseCode = m_webXmlApi.getViewsXml("");
		processDownloadResponse(m_responseCode,m_scenarioTimer, "DownloadViewsXML");

		m_scenarioTimer = JmeterTimer.start("DownloadSchedulesXML");
		m_responseCode = m_webXmlApi.getSchedulesXml("");
		processDownloadResponse(m_responseCode,m_scenarioTimer, "DownloadSchedulesXML");
		
		m_scenarioTimer = JmeterTimer.start("DownloadGroupsXML");
		m_responseCode = m_webXmlApi.getGroupsXml("");
		processDownloadResponse(m_responseCode,m_scenarioTimer, "DownloadGroupsXML");
	}
	
	/**
	 * The code 200 counts as success. Any other code, for example 404, produces a failed sample
	 * labelled "DownloadUserXML fail. errorcode: 404".
	 */
	private void processDownloadResponse(int responseCode, JmeterTimer timer, String test) {
		if (responseCode == 200) {
			timer.stop(test + " success", true);
		} else {
			timer.stop(test + " fail. errorcode: " + responseCode, false);
		}
		
	}
}
