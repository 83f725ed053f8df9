/*
 * Runs as a JMeter Java sampler that loads the shared server test configuration before a load test
 * starts. The ConfigFolderPath parameter decides which YAML file ServerTestConfig reads. On
 * success runTest returns no SampleResult. Only a failure produces a failed sample and a fatal log
 * entry.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.perfLib.JmeterTimer;

import java.io.FileNotFoundException;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.AbstractJavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class VizPortalScenarioSetup extends AbstractJavaSamplerClient {

	protected static final String CONFIG_FOLDER_PATH = "ConfigFolderPath";
	@Override
	public Arguments getDefaultParameters() {
        Arguments defaultParameters = new Arguments();
        // The default is the JMeter variable reference itself, so an unset variable reaches
        // loadConfiguration as literal text beginning with "$".
        defaultParameters.addArgument(CONFIG_FOLDER_PATH, "${" + CONFIG_FOLDER_PATH + "}");
        return defaultParameters;
    }
	
	protected void loadConfiguration(JavaSamplerContext context) throws FileNotFoundException
	{
		// A missing parameter or an unresolved "${ConfigFolderPath}" both lead to the null branch.
		// A resolved folder such as "/cfg" becomes "/cfg/ServerTestConfig.yaml".
		if(context.getParameter(CONFIG_FOLDER_PATH)!=null && !context.getParameter(CONFIG_FOLDER_PATH).startsWith("$")){
			ServerTestConfig.loadConfiguration(String.format("%s/%s", context.getParameter(CONFIG_FOLDER_PATH),"ServerTestConfig.yaml"));
		}else
		{
			ServerTestConfig.loadConfiguration(null);
		}
	}
	
	public SampleResult runTest(JavaSamplerContext context) {
		try {
			loadConfiguration(context);
			return null;
		} catch (Exception e) {
			Logger logger = Logger.getLogger(this.getClass()); 
			logger.fatal("Failed to set up load test session. Stopping the test run.",e);
			// The timer is started just before it is stopped, so its elapsed time is near zero. It
			// exists only to emit a failed sample that carries the exception text.
			JmeterTimer timer =JmeterTimer.start("setup load test");
			return timer.stop(String.format(
					"Fail to perform test run initialization task. Stoping the test run. Excpetion: %s", e.toString()), false);
		}
	}
	
	
}
