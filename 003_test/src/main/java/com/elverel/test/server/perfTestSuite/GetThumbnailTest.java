/*
 * Times one mobile-client thumbnail request per JMeter iteration, turning any exception into a
 * failed sample that carries the exception text, and a normal return into a successful one.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.perfLib.AbstractPerfTest;
import com.elverel.test.server.perfLib.JmeterTimer;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;

public class GetThumbnailTest extends AbstractPerfTest {

	/**
	 * Static, so every instance of this sampler uses the one client returned by
	 * getSingletonInstance.
	 */
	private static MobileClientApi s_mobileClientApi = MobileClientApi
			.getSingletonInstance();

	@Override
	public SampleResult runTest(JavaSamplerContext context) {
		JmeterTimer testTimer = JmeterTimer.start("GetThumbnail Test");
		try {
			s_mobileClientApi.getThumbnailMethod();
		} catch (Exception ex) {
			String msg = String.format(
					"Failed to finish GetThumbnail Test: %s", ex.toString());
			return testTimer.stop(msg, false);
		}
		return testTimer.stop(
				"Successfully finished GetThumbnail Test", true);
	}
	
	/**
	 * Runs the test outside JMeter: a load session is set up and the mobile login sampler runs
	 * with the same context before the thumbnail request, which takes no arguments of its own.
	 */
	public static void main(String args[]) {
		GetThumbnailTest getThumbnailTest = new GetThumbnailTest();
		Arguments defaultArgs = new Arguments();
		
		defaultArgs.addArgument("ConfigFolderPath", "D:\\Tabjolt176\\config");
		defaultArgs.addArgument("ServerUrl", "http://load-host-b.example");
	
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);

		LoadSessionSetup jjsr = new LoadSessionSetup();
		jjsr.runTest(context);
		
		LogInTest mobileLogIn = new LogInTest();
		mobileLogIn.setupTest(context);
		mobileLogIn.runTest(context);
		
		getThumbnailTest.setupTest(context);
		getThumbnailTest.runTest(context);
		getThumbnailTest.teardownTest(context);
	}

}
