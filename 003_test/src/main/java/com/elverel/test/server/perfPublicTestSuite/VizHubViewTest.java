package com.elverel.test.server.perfPublicTestSuite;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * Sampler for a random public viz. It takes no SEO flag, so m_seoFlag is never set here.
 */
public class VizHubViewTest extends AbstractPublicProfileTest {
	protected static Logger s_logger = Logger.getLogger(VizHubViewTest.class);
	
	// argument names
	protected static final String ARG_NAME_TOP_VIZES = "TopVizes";
	
	@Override
	public Arguments getDefaultParameters() {
		Arguments defaultParameters = new Arguments();
		defaultParameters.addArgument(ARG_NAME_TOP_VIZES, "${TopVizes}");
		return defaultParameters;
	}
	
	@Override
	public SampleResult runTest(JavaSamplerContext context) {
		// get the number of top profiles to get viz from
		m_numTopDataPoints = 1000;
		// Absent means 1000. A non-numeric value throws NumberFormatException before runTestBase.
		if( context.getParameter(ARG_NAME_TOP_VIZES) != null) {
			m_numTopDataPoints = 
					Integer.parseInt(context.getParameter(ARG_NAME_TOP_VIZES));
		}

		// run the test
		m_testName = "VizHub Viz View";
		// This type fetches through getRandomPublicViz, which takes only the count.
		m_testType = TestType.VIZHUB_VIZ_VIEW;
		return runTestBase(context);
	}

	/**
	 * Local run. The setup must come first so the fetcher is initialized.
	 */
	public static void main(String[] args) {
		VizHubViewTest publicViewVizTest = new VizHubViewTest();
		
		// add arguments
		Arguments defaultArgs = new Arguments();
		defaultArgs.addArgument("ConfigFolderPath", "D:\\tools\\Tabjolt\\config");
		defaultArgs.addArgument(ARG_NAME_TOP_VIZES, "1");
		
		// create the context
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
		
		// initialize configuration based on config yaml file
		LoadPublicSetup setupTest = new LoadPublicSetup();
		setupTest.runTest(context);
		
		// initialize the session
		publicViewVizTest.setupTest(context);
		
		// run the actual test
		publicViewVizTest.runTest(context);
		
		// clean up the session
		publicViewVizTest.teardownTest(context);
	}
}
