/*
 * Shared driver for online publish load tests. Each runTest logs in a publisher user through a
 * fresh desktop API client, reads the project, publish count and sleep time from the sampler, and
 * then publishes files from a resource folder in a loop. Subclasses supply the actual publish call
 * through publishResourceAndVerifyResponse. The file index, count and sleep settings are static,
 * so all instances and threads in the JVM share them. The index is advanced under a class-level
 * lock to spread publishes across the folder's files.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.AbstractPerfTestBase;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.desktopapi.onlineApi.OnlineDesktopApi;
import com.elverel.vizportal.test.desktopapi.publicApi.CreateProjectResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

public abstract class OnlinePublishResourceBase extends AbstractPerfTestBase {
    protected static final String ARG_PROJECT = "Project";
    protected static final String ARG_NUMBEROFPUBLISHES = "NumberofPublishes";
    protected static final String ARG_RESOURCE = "resource";
    protected static final String ARG_SLEEP = "SleepTime";
    
    protected static Logger s_logger = Logger.getLogger(OnlinePublishResourceBase.class);
    private static int s_resourceIndex = 0;
    /**
     * Static, so each runTest overwrites this and the publish count below for every instance in
     * the JVM.
     */
    private static long s_sleeptime = 0;
    private static int s_numberofpublishes = 0;
    
    /**
     * Replaced and logged in on every runTest; subclasses use it for their publish calls.
     */
    protected OnlineDesktopApi m_onlineDesktopApi = null;
    private JmeterTimer m_apiCallTimer = null;
    private String m_projectName = "default";

    /**
     * Default sampler parameters of the publish test
     */
    public Arguments getDefaultParameters() {
        Arguments defaultParameters = new Arguments();
        // The ${...} values are JMeter variable references resolved from the test plan when the
        // sampler runs.
        defaultParameters.addArgument(ARG_PROJECT, "${Project}");
        defaultParameters.addArgument(ARG_RESOURCE, "${Resource}");
        defaultParameters.addArgument(ARG_SLEEP, "${SleepTime}");
        defaultParameters.addArgument(ARG_NUMBEROFPUBLISHES, "${NumberofPublishes}");
        return defaultParameters;
    }

    /**
     * Starts publish load tests
     */ 
    @Override
    public SampleResult runTest( JavaSamplerContext context ) {
        String resource = context.getParameter(ARG_RESOURCE, "OnlinePublishResourceLoadTest");

        JmeterTimer testTimer = JmeterTimer.start(resource + "_OnlinePublishResourceLoadTest");
        
        m_onlineDesktopApi = OnlineDesktopApi.getNewInstance();
        User user = VizPortalTestConfig.getPublisherOnly();
        UserLoginResponse desktopLoginResponse = m_onlineDesktopApi.userLogin(user.getName(), user.getPassword(), user.getSite());
        // A non-200 login returns a failed sample at once, before any parameter is read or any
        // file is published.
        if(desktopLoginResponse.responseCode != 200){
            return testTimer.stop(String.format("Login to Tableau server via desktop api failed: user:%s site:%s",
                                            user.getName(), user.getSite()),false);
        }
        // A missing or blank project makes createProjectIfNecessary create a new project and use
        // it for every publish in this run.
        m_projectName = context.getParameter(ARG_PROJECT);
        // A missing or non-numeric count or sleep value throws NumberFormatException here, outside
        // the try in publishTest.
        s_numberofpublishes = Integer.parseInt(context.getParameter(ARG_NUMBEROFPUBLISHES));
        s_sleeptime = Long.parseLong(context.getParameter(ARG_SLEEP));
        
        return publishTest(resource, testTimer);
    }

    protected SampleResult publishTest(String resource,JmeterTimer testTimer ) {
        try {
            createProjectIfNecessary();
            // The resource is used as a folder. If it is not a directory, listFiles returns null
            // and the first length check throws, which the catch turns into a failed sample. An
            // empty folder fails the same way at files[0].
            File[] files = new File(resource).listFiles();
            for (int num = 0; num < s_numberofpublishes; num ++){
                //Max usage of workbooks/datasources from the folder
                //For e.g. there are 4 wb's in a folder then 1th wb will be used for 1st & 5th publishes
                int index;
                // The lock covers both the wrap-around check and the post-increment, so concurrent
                // threads never read the same counter value or step past the last file.
                synchronized (OnlinePublishResourceBase.class) {
                    if(s_resourceIndex >= files.length){
                        s_resourceIndex = 0;
                    }
                    index = s_resourceIndex++;
                }
                publishResourceAndVerifyResponse(m_projectName, files[index].getName());
                // The pause follows every publish, including the last one.
                Thread.sleep(s_sleeptime);
            }
            m_onlineDesktopApi.logout();
            return testTimer.stop("publishTest success ", true);
        } catch (Exception e) {
            s_logger.error(e.getMessage(),e);
            return testTimer.stop("publishTest failed: " + e.toString(),false);
        } 
    }
    
    /**
     * Only a blank project name triggers creation; the generated name then replaces m_projectName
     * for the rest of the run.
     */
    private void createProjectIfNecessary() throws Exception{
        if(StringUtils.isBlank(m_projectName)){
            //Use a large project name which is sorted last in any project list. 
            //Hence we don't have to move through many project pages to find the project which is created
            m_projectName = "ZZZZZZTestProject" +  (Long.MAX_VALUE - DateTime.now().getMillis());
            String projectDescription = m_projectName + " description";
            m_apiCallTimer = JmeterTimer.start("CreateProject");
            CreateProjectResponse createResponse = m_onlineDesktopApi.createProject(m_projectName, null, projectDescription);
            processCreateProjectResponse(createResponse, m_projectName,m_apiCallTimer);
        }
    }
    
    private void processCreateProjectResponse(CreateProjectResponse cResponse, String projectName,JmeterTimer timer) throws Exception {
        if(cResponse.responseCode == 200 && 
                !StringUtils.isBlank(cResponse.projectName) && cResponse.projectName.equalsIgnoreCase(projectName)){
            timer.stop("CreateProject success", true);
        }
        else{
            String errorMessage = String.format("Create project failed with responseCode: %s, projectName: %s", cResponse.responseCode, cResponse.projectName);
            timer.stop(errorMessage, false);
            throw new Exception(errorMessage);
        }
    }
    /**
     * Publishes resource
     */
    protected abstract void publishResourceAndVerifyResponse(String projectName, String resourceName) throws Exception;
}
