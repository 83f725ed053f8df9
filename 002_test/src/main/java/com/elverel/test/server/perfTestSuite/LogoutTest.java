/*
 * Sends a single logout request through the web client API and reports it as a timed JMeter
 * sample. The sample passes when the call returns and fails with the exception text when it
 * throws. main runs LoadSessionSetup and then setupTest, runTest and teardownTest for a standalone
 * run.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.perfLib.AbstractPerfTestBase;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ResultListViewModel;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;

/**
 * Log out Mobile Client
 */
public class LogoutTest extends AbstractPerfTestBase {

    private static ServerStateManager s_stateMgr = new ServerStateManager();
    /**
     * Each test instance gets its own client from getNewInstance.
     */
    protected WebClientApi m_webClientApi = WebClientApi.getNewInstance();

    /**
     * JMeter test entry point supplied from base class
    */

    @Override
    public SampleResult runTest(JavaSamplerContext context) {
        JmeterTimer testTimer = JmeterTimer.start("Logout Test");
        // Declared before the try so that the catch block can put it in the failure message; it is
        // still null whenever logout itself threw.
        WebClientResponse<ResultListViewModel> response  = null;
        try {
            response = m_webClientApi.logout();

            // Success only means that logout returned without throwing; the response is not
            // inspected.
            return testTimer.stop(String.format("Successfully finished Logout Test."), true);

        } catch (Exception ex) {
           String msg = String.format("Failed to finish Logout Test. %s Exception: %s", response, ex.toString());
           return testTimer.stop(msg, false);
        }
    }

    public static void main(String[] args){

        LogoutTest mobileLogout = new LogoutTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "D:\\Tabjolt\\config");
        defaultArgs.addArgument("ServerUrl", "http://host-b.example");

        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        // Runs the run setup before this test's own setup, as a JMeter run would.
        LoadSessionSetup loadSessionSetup = new LoadSessionSetup();
        loadSessionSetup.runTest(context);
        mobileLogout.setupTest(context);
        mobileLogout.runTest(context);
        mobileLogout.teardownTest(context);
    }
}
