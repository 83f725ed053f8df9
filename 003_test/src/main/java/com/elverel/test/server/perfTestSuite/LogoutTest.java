/*
 * Times a single logout request as a JMeter Java sampler, using this instance's own web client
 * API. runTest returns a passed sample when the logout call completes without throwing, and a
 * failed sample otherwise. main drives a local run, running LoadSessionSetup before calling
 * setupTest, runTest and teardownTest.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.perfLib.AbstractPerfTest;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ResultListViewModel;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;

public class LogoutTest extends AbstractPerfTest {
	private static ServerStateManager s_stateMgr = new ServerStateManager();

	/**
	 * getNewInstance gives each test instance its own WebClientApi rather than sharing one.
	 */
	protected WebClientApi m_webClientApi = WebClientApi.getNewInstance();

    public SampleResult runTest(JavaSamplerContext context) {
        JmeterTimer testTimer = JmeterTimer.start("Logout Test");       
        WebClientResponse<ResultListViewModel> response = null;
        try {           
			// Success depends only on logout not throwing; the returned response is not examined.
			response = m_webClientApi.logout();
			return testTimer.stop(String.format("Successfully finished Logout Test."), true);

        } catch (Exception ex) {
            // If logout itself threw, response is still null, so the message reads "Failed to
            // finish Logout Test. null Exception: ...".
            String msg = String.format(
                    "Failed to finish Logout Test. %s Exception: %s", response, ex.toString());
            return testTimer.stop(msg, false);
        }
    }
	
	public static void main(final String[] args) {
        LogoutTest mobileLogout = new LogoutTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "D:\\Tabjolt\\config");
        defaultArgs.addArgument("ServerUrl", "http://perf-host-b.example");

        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        
        // LoadSessionSetup runs once with the same context before this test's own lifecycle
        // methods.
        LoadSessionSetup jjsr = new LoadSessionSetup();
        jjsr.runTest(context);
               
        mobileLogout.setupTest(context);
         
        mobileLogout.runTest(context);
        
        mobileLogout.teardownTest(context);
    }
}
