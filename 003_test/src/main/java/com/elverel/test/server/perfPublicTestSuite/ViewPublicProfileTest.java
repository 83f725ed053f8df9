package com.elverel.test.server.perfPublicTestSuite;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * Sampler that loads a random profile page drawn from the top m_numTopDataPoints profiles.
 */
public class ViewPublicProfileTest extends AbstractPublicProfileTest {
	protected static Logger s_logger = Logger.getLogger(ViewPublicProfileTest.class);
	
	// argument names
	protected static final String ARG_NAME_SEO_FLAG = "SeoFlag";
	protected static final String ARG_NAME_TOP_PROFILES = "TopProfiles";
	
	@Override
	public Arguments getDefaultParameters() {
		Arguments defaultParameters = new Arguments();
		defaultParameters.addArgument(ARG_NAME_SEO_FLAG, "${SeoFlag}");
		defaultParameters.addArgument(ARG_NAME_TOP_PROFILES, "${TopProfiles}");
		return defaultParameters;
	}
	
	@Override
	public SampleResult runTest(JavaSamplerContext context) {
		// getting the seo flag from parameter
		m_seoFlag = "_escaped_fragment_";
		// Only an absent parameter gives "_escaped_fragment_". An empty value is kept as empty, as
		// main does.
		if( context.getParameter(ARG_NAME_SEO_FLAG) != null) {
			m_seoFlag = context.getParameter(ARG_NAME_SEO_FLAG);
		}
		
		// get the number of top profiles to get object from
		m_numTopDataPoints = 1000;
		// Absent means 1000. A non-numeric value throws NumberFormatException out of runTest,
		// before runTestBase can catch it.
		if( context.getParameter(ARG_NAME_TOP_PROFILES) != null) {
			m_numTopDataPoints = 
					Integer.parseInt(context.getParameter(ARG_NAME_TOP_PROFILES));
		}
		
		// run the test
		m_testName = "Profile View";
		// The type picks both the fetcher call and the log message format.
		m_testType = TestType.PROFILE_VIEW;
		return runTestBase(context);
	}
	
	
	/**
	 * Local run. The setup must run first so the fetcher is initialized before runTest.
	 */
	public static void main(String[] args) {
		ViewPublicProfileTest profileTest = new ViewPublicProfileTest();
		
		// add arguments
		Arguments defaultArgs = new Arguments();
		defaultArgs.addArgument(ARG_NAME_SEO_FLAG, "");
		defaultArgs.addArgument("ConfigFolderPath", "D:\\tools\\Tabjolt\\config");
		// "1" limits the choice to the single top profile.
		defaultArgs.addArgument(ARG_NAME_TOP_PROFILES, "1");
		
		// create the context
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
		
		// initialize configuration based on config yaml file
		LoadPublicSetup setupTest = new LoadPublicSetup();
		setupTest.runTest(context);
		
		// initialize the session
		profileTest.setupTest(context);
		
		// run the actual test
		profileTest.runTest(context);
		
		// clean up the session
		profileTest.teardownTest(context);
	}
}
