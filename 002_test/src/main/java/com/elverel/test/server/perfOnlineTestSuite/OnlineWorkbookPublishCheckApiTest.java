package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.configuration.Site;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.AbstractPerfTestBase;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.desktopapi.onlineApi.OnlineDesktopApi;
import com.elverel.vizportal.test.desktopapi.onlineApi.WorkbookPublishCheckResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;

import java.io.File;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * JMeter test that makes Publish Workbook check requests to VizPortal API
 */
public class OnlineWorkbookPublishCheckApiTest extends AbstractPerfTestBase {
    
    // Logger
    protected static Logger s_logger = Logger.getLogger(OnlineWorkbookPublishCheckApiTest.class);
    
    // Workbook index to use for the publish check.
    private static int s_workbookIndex = 0;
    
    /**
     * These statics are shared by every instance and thread, and each runTest call overwrites
     * them.
     */
    private static int s_numberofpublishchecks = 0;
    private static long s_sleeptime = 0;
    
    protected OnlineDesktopApi m_onlineDesktopApi = null;
    private JmeterTimer m_apiCallTimer = null;
    private String m_projectName = "default";
    
    // JMeter parameter names used by this test
    protected static final String ARG_PROJECT = "Project";
    protected static final String ARG_WORKBOOK = "Workbook";
    protected static final String ARG_SLEEP = "SleepTime";
    protected static final String ARG_NUMBEROFPUBLISHCHECKS = "NumberofPublishes";
    
    public static void main(String[] args) {

        String workbook = "C:\\Users\\perfuser\\Downloads\\data\\server\\workbooks"; 
        OnlineWorkbookPublishCheckApiTest onlineWbPublishCheck = new OnlineWorkbookPublishCheckApiTest();

        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "C:\\config");
        defaultArgs.addArgument("ServerUrl", "https://qa-online.example");
        defaultArgs.addArgument("Workbook", workbook);
        defaultArgs.addArgument("Project", "default");
        defaultArgs.addArgument("SleepTime", "5000");
        defaultArgs.addArgument("NumberofPublishes", "1");

        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        OnlineLoadSessionSetup onlineLoadSessionSetup = new OnlineLoadSessionSetup();
        onlineLoadSessionSetup.runTest(context);

        onlineWbPublishCheck.setupTest(context);
        onlineWbPublishCheck.runTest(context);
        onlineWbPublishCheck.teardownTest(context);
    }
    
    /**
     * Entrypoint for JMeter when running this test
     * @param context the test case context.
     * @return the time taken to just perform a publish workbook check via api.
     */
    public SampleResult runTest(JavaSamplerContext context) {
        
        // Workbook folder path; also used to name the sample timer
        String workbook = context.getParameter(ARG_WORKBOOK, "PublishWorkbookCheckApiLoadTest");
        // The label is the folder path plus a suffix, e.g.
        // "C:\config\wb_PublishWorkbookCheckApiLoadTest".
        JmeterTimer testTimer = JmeterTimer.start(workbook + "_PublishWorkbookCheckApiLoadTest");

        // For this test, we need to login to the server first.
        m_onlineDesktopApi = OnlineDesktopApi.getNewInstance();

        // Get the next user and its site from the user pool (wraps around at the end).
        OnlineVizPortalTestConfig.UserSiteTuple userSiteTuple = OnlineVizPortalTestConfig.getUserSiteTuple();

        User user = userSiteTuple.getUser();
        Site site = userSiteTuple.getSite();

        //------------- PUBLIC API - Log In ------------- //
        String siteName = site.getName();
        UserLoginResponse desktopLoginResponse = m_onlineDesktopApi.userLogin(user.getName(), user.getPassword(), siteName);
        // A failed login ends the sample before any test parameters are read.
        if (desktopLoginResponse.responseCode != 200) {
            return testTimer.stop(String.format("Login to Tableau server via desktop api failed: user:%s site:%s", user.getName(), siteName), false);
        }

        // Project, NumberofPublishes and SleepTime have no fallbacks. These reads are outside any
        // try block, so a missing or non-numeric value throws out of runTest.
        m_projectName = context.getParameter(ARG_PROJECT);
        s_numberofpublishchecks = context.getIntParameter(ARG_NUMBEROFPUBLISHCHECKS);
        s_sleeptime = Long.parseLong(context.getParameter(ARG_SLEEP));
       
        return publishCheckTest(context, workbook, testTimer);
    }
    
    /**
     * Main method for publishing check workbook to server
     * @param context - context
     * @param workbook - workbook path
     * @param testTimer - the timer used to measure the overall time taken by publish
     * @return overall time it took to run the publish checks
     */
    protected SampleResult publishCheckTest(JavaSamplerContext context,String workbook, JmeterTimer testTimer)
    {  
        // listFiles returns null when the path is not a directory, so files.length throws. An
        // empty folder makes files[0] throw. Either way the catch records a failed sample, but
        // only when at least one check is requested.
        try {

        	// Read the list of files in directory.
        	File[] files = new File(workbook).listFiles();
        	
        	// s_workbookIndex is static, so the rotation continues across calls. With 3 files and
        	// 2 checks per call, the first call uses files 0 and 1, and the next uses 2 and 0.
        	for(int num = 0; num < s_numberofpublishchecks; num++)
        	{
        		int index;
        		synchronized (OnlineWorkbookPublishCheckApiTest.class)
        		{
        			// Reset to first file.
        			if (s_workbookIndex >= files.length)
        				s_workbookIndex = 0;
        			index = s_workbookIndex++;
        		}
        		
        		//------------- PUBLIC API - Publish Workbook Check ------------- //
        		publishCheckWorkBookAndVerifyResponse(m_projectName, files[index].getName());
        		
        		// The sleep also follows the last check, so a sample takes at least count ×
        		// SleepTime ms, e.g. 1 × 5000 ms = 5 s.
        		Thread.sleep(s_sleeptime);
        	}

        	// This is reached only if every check passed, because the first failed check throws
        	// and ends the loop.
        	return testTimer.stop("publish check test success ", true);
        	
        } catch (Exception e) {
			s_logger.error(e.getMessage(), e);
            return testTimer.stop("publish check test failed: " + e.toString(), false);
        } 
    }

    /**
     * Helper for publishing workbook check and verify response
     */
    private void publishCheckWorkBookAndVerifyResponse( String projectName,
                                               String workbookName
                                               ) throws Exception {

        // Each check gets its own sample named after the file, separate from the overall test
        // timer.
        m_apiCallTimer = JmeterTimer.start("PublishCheckWorkbook_" + workbookName);
        WorkbookPublishCheckResponse pWbCheckResponse = m_onlineDesktopApi.publishWorkbookcheck(projectName, workbookName, "file", null, workbookName, null, true);

        // Fail the test if publish workbook check failed.
        if (pWbCheckResponse.responseCode != 200) {

            String errorMessage = String.format("Publish workbook check failed with responseCode: %s", pWbCheckResponse.responseCode);
            // Stop the publish workbook timer
            m_apiCallTimer.stop(errorMessage, false);
            // Stopping the per-call timer first records the failure in its own sample. The throw
            // then fails the overall sample in publishCheckTest as well.
            throw new Exception(errorMessage);
            
        }

        // Stop the publish workbook timer with success
        m_apiCallTimer.stop("Publish workbook check success", true);
    }
}
