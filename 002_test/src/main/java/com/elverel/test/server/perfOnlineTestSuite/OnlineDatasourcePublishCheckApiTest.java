/*
 * Runs a JMeter sampler that logs a randomly chosen configured user into the desktop API, then
 * sends repeated publish checks for the datasource files found in one folder. runTest logs in,
 * reads the project, check count and sleep time from the context, then hands off to
 * publishCheckTest. publishCheckTest loops over files picked round-robin through a class-wide
 * index shared by all threads. Each check is timed on its own by
 * publishCheckDatasourceAndVerifyResponse. Any exception or non-200 reply ends the loop and stops
 * the overall sample as failed.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.configuration.Site;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.AbstractPerfTestBase;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.desktopapi.onlineApi.DatasourcePublishCheckResponse;
import com.elverel.vizportal.test.desktopapi.onlineApi.OnlineDesktopApi;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;

import java.io.File;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class OnlineDatasourcePublishCheckApiTest extends AbstractPerfTestBase{

    protected static final String ARG_PROJECT = "Project";
    protected static final String ARG_DATASOURCE = "Datasource";
    protected static final String ARG_SLEEP = "SleepTime";
    protected static final String ARG_NUMBEROFPUBLISHCHECKS = "NumberofPublishes";
    protected static Logger s_logger = Logger.getLogger(OnlineDatasourcePublishCheckApiTest.class);

    /**
     * Next file position, shared by every instance and thread; it is read and advanced only inside
     * the class lock in publishCheckTest.
     */
    private static int s_datasourceIndex = 0;
    /**
     * Set from the context on every runTest call and shared by all instances, so the values from
     * the most recent caller apply to every running loop.
     */
    private static long s_sleeptime = 0;
    private static int s_numberofpublishchecks = 0;

    protected OnlineDesktopApi m_onlineDesktopApi = null;
    private JmeterTimer m_apiCallTimer = null;
    private String m_projectName = "default";

    /**
     * Runs one pass outside JMeter: the session setup sampler runs first, then setupTest, one
     * runTest and teardownTest, in that order.
     */
    public static void main(String[] args) {
        String datasource = "C:\\Users\\testuser\\Documents\\datasources\\";
        OnlineDatasourcePublishCheckApiTest onlineDsPubishCheck = new OnlineDatasourcePublishCheckApiTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "C:\\config");
        defaultArgs.addArgument("ServerUrl","https://pod-a.dev.example");
        defaultArgs.addArgument(OnlineDatasourcePublishCheckApiTest.ARG_DATASOURCE, datasource);
        defaultArgs.addArgument(OnlineDatasourcePublishCheckApiTest.ARG_PROJECT, "default");
        defaultArgs.addArgument(OnlineDatasourcePublishCheckApiTest.ARG_SLEEP, "5000");
        defaultArgs.addArgument(OnlineDatasourcePublishCheckApiTest.ARG_NUMBEROFPUBLISHCHECKS, "1");
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        OnlineLoadSessionSetup onlineLoadSessionSetup = new OnlineLoadSessionSetup();
        onlineLoadSessionSetup.runTest(context);
        onlineDsPubishCheck.setupTest(context);
        onlineDsPubishCheck.runTest(context);
        onlineDsPubishCheck.teardownTest(context);
    }

    public SampleResult runTest(JavaSamplerContext context) {
        // The Datasource parameter is a folder path; its files are listed later, and each file's
        // name is sent as a datasource name.
        String datasource = context.getParameter(ARG_DATASOURCE, "PublishDatasourceCheckApiLoadTest");
        JmeterTimer testTimer = JmeterTimer.start(datasource+"_"+"PublishDatasourceCheckApiLoadTest");
        m_onlineDesktopApi = OnlineDesktopApi.getNewInstance();

        OnlineVizPortalTestConfig.UserSiteTuple userSiteTuple = OnlineVizPortalTestConfig.getUserSiteTuple();
        User user = userSiteTuple.getUser();
        Site site = userSiteTuple.getSite();
        String siteName = site.getName();

        // Login to DesktopAPI
        UserLoginResponse desktopLoginResponse = m_onlineDesktopApi.userLogin(user.getName(), user.getPassword(), siteName);
        // A failed login returns here, before the project, count and sleep parameters are read, so
        // the check loop never starts.
        if(desktopLoginResponse.responseCode != 200)
        {
            return testTimer.stop(String.format("Login to Tableau server via desktop api failed: user:%s site:%s",user.getName(), siteName), false);
        }

        m_projectName = context.getParameter(ARG_PROJECT);
        s_numberofpublishchecks = context.getIntParameter(ARG_NUMBEROFPUBLISHCHECKS);
        s_sleeptime = Long.parseLong(context.getParameter(ARG_SLEEP));

        // Now let us run the datasource publish checks
        return publishCheckTest(context, datasource, testTimer);
    }

    protected SampleResult publishCheckTest( JavaSamplerContext context, String datasource,
                                            JmeterTimer testTimer)
    {
        try {

            // listFiles returns null when the path is not a readable directory, and an empty
            // folder makes files[0] out of range; both exceptions are caught below and reported as
            // a failed sample.
            File[] files = new File(datasource).listFiles();
            for (int num = 0; num < s_numberofpublishchecks; num++) {

                int index;
                synchronized (OnlineDatasourcePublishCheckApiTest.class) {
                    // Wrap back the index
                    index = s_datasourceIndex >= files.length ? 0 : s_datasourceIndex;
                    s_datasourceIndex = index + 1;
                }
                publishCheckDatasourceAndVerifyResponse(m_projectName, files[index].getName());
                // Sleeps after every check, including the last, so the overall sample time
                // includes each pause.
                Thread.sleep(s_sleeptime);
            }
            return testTimer.stop("publish check test success ", true);
        }
        catch (Exception e) {
            s_logger.error(e.getMessage(), e);
            return testTimer.stop("publish check test failed: " + e.toString(), false);
        }
    }

    /**
     * Times one check under its own label, built from the datasource name. A non-200 reply stops
     * that timer as failed and throws, which ends the caller's loop. Only the file name, not its
     * full path, is passed to the API.
     */
    private void publishCheckDatasourceAndVerifyResponse(String projectName, String datasourceName) throws Exception {
        m_apiCallTimer = JmeterTimer.start("PublishCheckDatasource_"+ datasourceName);

        DatasourcePublishCheckResponse pDsCheckResponse = m_onlineDesktopApi.publishDatasourcecheck(
                projectName, datasourceName, "file", null, datasourceName, null, true);
        if (pDsCheckResponse.responseCode != 200) {
            String errorMessage = String.format("Publish datasource check failed with responseCode: %s",
                    pDsCheckResponse.responseCode);
            m_apiCallTimer.stop(errorMessage, false);
            throw new Exception(errorMessage);
        }
        m_apiCallTimer.stop("Publish datasource check success", true);
    }
}
