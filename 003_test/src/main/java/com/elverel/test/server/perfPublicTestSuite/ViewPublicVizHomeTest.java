package com.elverel.test.server.perfPublicTestSuite;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * Sampler that loads a random viz home page chosen among the top m_numTopDataPoints entries.
 */
public class ViewPublicVizHomeTest extends AbstractPublicProfileTest {
	protected static Logger s_logger = Logger.getLogger(ViewPublicVizHomeTest.class);
	
	// argument names
	protected static final String ARG_NAME_SEO_FLAG = "SeoFlag";
	protected static final String ARG_NAME_TOP_VIZES = "TopVizes";
	
	@Override
	public Arguments getDefaultParameters() {
		Arguments defaultParameters = new Arguments();
		defaultParameters.addArgument(ARG_NAME_SEO_FLAG, "${SeoFlag}");
		defaultParameters.addArgument(ARG_NAME_TOP_VIZES, "${TopVizes}");
		return defaultParameters;
	}
	
	@Override
	public SampleResult runTest(JavaSamplerContext context) {
		// getting the seo flag from parameter
		m_seoFlag = "_escaped_fragment_";
		// Only an absent parameter gives "_escaped_fragment_". An empty value stays empty.
		if( context.getParameter(ARG_NAME_SEO_FLAG) != null) {
			m_seoFlag = context.getParameter(ARG_NAME_SEO_FLAG);
		}
		
		// get the number of top profiles to get viz from
		m_numTopDataPoints = 1000;
		// Absent means 1000. A non-numeric value throws NumberFormatException out of runTest,
		// uncaught by runTestBase.
		if( context.getParameter(ARG_NAME_TOP_VIZES) != null) {
			m_numTopDataPoints = 
					Integer.parseInt(context.getParameter(ARG_NAME_TOP_VIZES));
		}

		// run the test
		m_testName = "VizHomePage View";
		// The type selects getRandomVizHome and a log line with profile, workbook and viz.
		m_testType = TestType.VIZHOME_VIEW;
		return runTestBase(context);
	}

	/**
	 * Local run. The setup must come first so the fetcher exists.
	 */
	public static void main(String[] args) {
		ViewPublicVizHomeTest profileTest = new ViewPublicVizHomeTest();
		
		// add arguments
		Arguments defaultArgs = new Arguments();
		defaultArgs.addArgument(ARG_NAME_SEO_FLAG, "");
		defaultArgs.addArgument("ConfigFolderPath", "D:\\tools\\Tabjolt\\config");
		defaultArgs.addArgument(ARG_NAME_TOP_VIZES, "1");
		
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
