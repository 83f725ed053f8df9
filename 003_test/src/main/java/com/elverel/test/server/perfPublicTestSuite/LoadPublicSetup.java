package com.elverel.test.server.perfPublicTestSuite;

import com.elverel.test.server.perfLib.AbstractPerfRunSetup;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.publicLib.PublicRandomProfileFetcher;
import com.elverel.test.server.publicLib.PublicTestConfig;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * Setup the public test suite by initializing the public profile fetcher.
 *
 */
public class LoadPublicSetup extends AbstractPerfRunSetup {
	protected static final String ARG_DATA_TOP_ROWS = "DataTopRows";

	@Override
	public Arguments getDefaultParameters() {
		Arguments defaultParameters = new Arguments();
		defaultParameters.addArgument(ARG_DATA_TOP_ROWS, "${DataTopRows}");
		defaultParameters.addArgument("ConfigFolderPath", "${ConfigFolderPath}");
		return defaultParameters;
	}
	
	/**
	 * Order matters: base configuration, then public configuration, then the fetcher, which the
	 * view tests use through getInstance. Returns null on success.
	 */
	@Override
	public SampleResult runTest(JavaSamplerContext context) {
		
		try {
			// load the base configuration
			loadConfiguration(context);
			
			// load the configuration for public tests
			if( context.getParameter("ConfigFolderPath") != null) {
				// For example, folder "conf" gives "conf/PublicTestConfig.yaml".
				String yamlFilePath = String.format("%s/%s", context.getParameter("ConfigFolderPath"),"PublicTestConfig.yaml");
				PublicTestConfig.loadConfiguration(yamlFilePath);
			} else {
				// when no config folder path is specified, using default configuration
				PublicTestConfig.loadConfiguration(null);
			}
			
			
			// number of rows load from database to run the test
			int numTopRows = 1000;	// default
			// Absent means 1000 rows. A non-numeric value throws NumberFormatException, which is
			// reported below as a setup failure.
			if( context.getParameter(ARG_DATA_TOP_ROWS) != null) {
				numTopRows = 
						Integer.parseInt(context.getParameter(ARG_DATA_TOP_ROWS));
			}
			
			// initializing the public profile fetcher
			PublicRandomProfileFetcher.initialize(numTopRows);
			
			return null;
		}
		catch(Exception e) {
			Logger logger = Logger.getLogger(this.getClass());
			logger.fatal("Failed to set up load test session. Stopping the test run.", e);

			// The timer only serves to build a failed sample and times no work.
			JmeterTimer timer = JmeterTimer.start("setup load test");
			return timer.stop(
					String.format(
							"Fail to perform test run initialization task. Stoping the test run. Excpetion: %s",
							e.toString()),
					false);
		}
	}
}
