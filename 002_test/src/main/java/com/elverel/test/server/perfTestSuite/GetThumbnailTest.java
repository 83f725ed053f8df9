/*
 * Times a single thumbnail request through a shared mobile client API as one JMeter sample,
 * reporting success or the caught exception's text.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.perfLib.AbstractPerfTestBase;
import com.elverel.test.server.perfLib.JmeterTimer;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;

public class GetThumbnailTest extends AbstractPerfTestBase
{
    /**
     * Static, so every instance in the JVM uses the same client.
     */
    private static MobileClientApi s_mobileClientApi = MobileClientApi.getSingletonInstance();

    /**
     * Any exception from the call becomes a failed sample carrying its message instead of
     * propagating to JMeter.
     */
    public SampleResult runTest(JavaSamplerContext context)
    {
        JmeterTimer testTimer = JmeterTimer.start("GetThumbnail Test");

        try
        {
            s_mobileClientApi.getThumbnailMethod();
            return testTimer.stop("Successfully finished GetThumbnail Test", true);
        }
        catch (Exception ex)
        {
            String Msg = String.format("Failed to finish GetThumbnail Test: %s", ex.toString());
            return testTimer.stop(Msg, false);
        }
    }

    /**
     * Local run in order: load session setup, mobile login, then this test's setup, run and
     * teardown, so the thumbnail request is made after the login step.
     */
    public static void main(String args[]) 
    {
    	GetThumbnailTest getThumbnailTest = new GetThumbnailTest();
    	Arguments defaultArgs = new Arguments();
    	defaultArgs.addArgument("ConfigFolderPath", "D:\\Tabjolt176\\config");		
    	defaultArgs.addArgument("ServerUrl", "http://perf-server-b.example");

		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);		
		LoadSessionSetup loadSessionSetup = new LoadSessionSetup();
		loadSessionSetup.runTest(context);
		
		LogInTest mobileLogIn = new LogInTest();
		mobileLogIn.setupTest(context);
		mobileLogIn.runTest(context);
		//GetThumbnailTest executes thumbnail specific call
		getThumbnailTest.setupTest(context);
		getThumbnailTest.runTest(context);
		getThumbnailTest.teardownTest(context);
    }
}
