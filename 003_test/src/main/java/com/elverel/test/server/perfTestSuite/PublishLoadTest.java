/*
 * Publishes every file in a local directory to the server as one load sample. runTest signs in as
 * the configured server admin through the desktop API. publishTest then creates a test project
 * once per instance and publishes each plain file from the folder named by the "Workbook"
 * parameter into that project. Project creation and each publish are timed separately and checked
 * against the expected response code and the returned name. The first mismatch throws, which ends
 * the loop and marks the whole sample as failed.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.test.server.vizPortalScenarioTestSuite.PublishScenarioTest;
import com.elverel.vizportal.test.desktopapi.publicApi.CreateProjectResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishWorkbookResponse;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

public class PublishLoadTest extends VizPortalLoginBase {
    /**
     * The logger is keyed on PublishScenarioTest, so messages appear under that class's logger
     * category.
     */
    protected static Logger s_logger = Logger.getLogger(PublishScenarioTest.class);
    private JmeterTimer m_apiCallTimer = null;
    /**
     * Empty until the first createProjectIfNecessary call, then reused, so later runTest calls on
     * the same instance publish into the same project.
     */
    private String m_projectName = "";
    
    public SampleResult runTest(JavaSamplerContext context) {
        // Here "Workbook" holds a directory path, defaulting to "PublishLoadTest", and it also
        // prefixes the sample timer's name.
        String workbook = context.getParameter("Workbook", "PublishLoadTest");
        JmeterTimer testTimer = JmeterTimer.start(workbook + "_PublishLoadTest");
        User user = VizPortalTestConfig.getServerAdmin();
        setTestMustLoginToServer(true);
        // A failed login returns a failed sample at once, without creating a project or
        // publishing.
        if (!loginToTableauServerViaDesktopApi(user)) {
            return testTimer.stop("Login failed. See inner errors.", false);
        }
        return publishTest(context, workbook, testTimer);
    }
    
    protected SampleResult publishTest(JavaSamplerContext context,
            String workbook, JmeterTimer testTimer) {
        try {
            createProjectIfNecessary();
            // Walk through directory and publish all files
            File[] files = new File(workbook).listFiles();
            for (File file : files) {
                // Subdirectories are skipped rather than walked, so only files directly inside the
                // folder are published.
                if (file.isDirectory()) {
                    continue;
                }
                // Only the file's name is passed, not its full path.
                publishWorkBookAndVerifyResponse(m_projectName, file.getName());
            }
            // Passes only when every file published; an empty directory also passes.
            return testTimer.stop("publishTest success ", true);
        } catch (Exception e) {
            s_logger.error(e.getMessage());
            return testTimer.stop("publishTest failed: " + e.toString(), false);
        }
    }
    
    private void createProjectIfNecessary() throws Exception {
        if (StringUtils.isBlank(m_projectName)) {
            // The suffix is Long.MAX_VALUE minus the current epoch millis, so later runs get
            // smaller numbers. For example, a millis value of 1000 gives
            // "ZZZZZZTestProject9223372036854774807".
            m_projectName = "ZZZZZZTestProject" + (Long.MAX_VALUE - DateTime.now().getMillis());
            String projectDescription = m_projectName + " description";
            m_apiCallTimer = JmeterTimer.start("CreateProject");
            CreateProjectResponse createResponse = m_desktopApi.createProject(m_projectName,
                                                        null, projectDescription);
            processCreateProjectResponse(createResponse, m_projectName, m_apiCallTimer);
        }
    }
    
    private void processCreateProjectResponse(
            CreateProjectResponse cResponse, String projectName,
            JmeterTimer timer) throws Exception {
        
        // Accepted only for response code 200 with a non-blank returned name equal to the
        // requested one, ignoring case. Otherwise the timer stops as failed and the exception
        // message carries the code and the name.
        if (cResponse.responseCode == 200
            && !StringUtils.isBlank(cResponse.projectName)
            && cResponse.projectName.equalsIgnoreCase(projectName)) {
           timer.stop("CreateProject success", true);
        } else {
            String errorMessage = String.format(
                    "Create project failed with responseCode: %s, projectName: %s",
                    cResponse.responseCode, cResponse.projectName);
            timer.stop(errorMessage, false);
            throw new Exception(errorMessage);
        }
    }
    
    private void publishWorkBookAndVerifyResponse(String projectName,
            String workbookName) throws Exception {
        
        m_apiCallTimer = JmeterTimer.start("PublishWorkbook_" + workbookName);
        PublishWorkbookResponse pWbResponse = m_desktopApi.publishWorkbook(projectName,
                workbookName, "file", null, workbookName,
                null, true, true, null, null);
        // Publishing expects 201, unlike project creation's 200, and the returned workbook name
        // must match the file name, ignoring case.
        if (pWbResponse.responseCode == 201
                && !StringUtils.isBlank(pWbResponse.workbookName)
                && pWbResponse.workbookName.equalsIgnoreCase(workbookName)) {
            m_apiCallTimer.stop("Publish workbook success", true);
        } else {
            String errorMessage = String.format(
                    "Publish workbook failed with responseCode: %s, name: %s",
                    pWbResponse.responseCode, pWbResponse.workbookName);
            m_apiCallTimer.stop(errorMessage, false);
            throw new Exception(errorMessage);
        }
    }
    
    public static void main(final String[] args) {
        String workbook = "Schedule1BackgroundRefreshExtract";
        workbook = "D:\\product-tests\\tools\\performance\\tabjolt\\local\\workbooks";
        String view = "view";
        String actions = "";
        PublishLoadTest publishTest = new PublishLoadTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "D:\\product-tests\\tools\\performance\\tabjolt\\local\\config");
        defaultArgs.addArgument("ServerUrl", "http://perf-host-c.example");
        defaultArgs.addArgument("Workbook", workbook);
        defaultArgs.addArgument("View", view);
        defaultArgs.addArgument("RenderMode", "default");
        defaultArgs.addArgument("Actions", actions);
        defaultArgs.addArgument("ReusePresModels", "true");
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        
        // LoadSessionSetup runs with the same context before setupTest, runTest and teardownTest.
        LoadSessionSetup loadSessionSetup = new LoadSessionSetup();
        loadSessionSetup.runTest(context);
              
        publishTest.setupTest(context);
         
        publishTest.runTest(context);
        publishTest.teardownTest(context);
    }
}
