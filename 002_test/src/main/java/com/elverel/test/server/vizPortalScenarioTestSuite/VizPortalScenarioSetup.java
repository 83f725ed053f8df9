/*
 * Prepares a JMeter load-test run by loading the shared test configuration and the login user
 * pool. The ConfigFolderPath parameter decides where ServerTestConfig.yaml and the user CSV are
 * read from. When that parameter is absent or still the unresolved ${...} text, both loaders fall
 * back to their own defaults. Setup errors are logged and turned into a failed sample.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;

import java.io.FileNotFoundException;
import java.nio.file.Paths;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.AbstractJavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class VizPortalScenarioSetup extends AbstractJavaSamplerClient {
    protected static final String CONFIG_FOLDER_PATH = "ConfigFolderPath";

    public Arguments getDefaultParameters() {
        Arguments defaultParameters = new Arguments();
        // JMeter leaves an undefined variable reference as literal text, so an unset
        // ConfigFolderPath arrives as "${ConfigFolderPath}", which the startsWith("$") checks
        // below treat as no folder.
        defaultParameters.addArgument(CONFIG_FOLDER_PATH, "${" + CONFIG_FOLDER_PATH + "}");
        return defaultParameters;
    }

    protected void loadConfiguration(JavaSamplerContext context) throws FileNotFoundException {
        if (context.getParameter(CONFIG_FOLDER_PATH) != null &&
                !context.getParameter(CONFIG_FOLDER_PATH).startsWith("$")) {
            ServerTestConfig.loadConfiguration(String.format(
                    "%s/%s",
                    context.getParameter(CONFIG_FOLDER_PATH),
                    "ServerTestConfig.yaml"));
        } else {
            ServerTestConfig.loadConfiguration(null);
        }

        // The CSV file name is read from PerfTestConfig after the YAML load above. With a folder
        // /cfg and a name users.csv, the pool is read from the absolute path of /cfg/users.csv;
        // otherwise it comes from PerfTestConfig's own pool path.
        if (context.getParameter(CONFIG_FOLDER_PATH) != null &&
                !context.getParameter(CONFIG_FOLDER_PATH).startsWith("$") &&
                PerfTestConfig.getInstance().getLoginUsersCsvFileName() != null) {
            String userCsvPoolFilePath = Paths.get(
                    context.getParameter(CONFIG_FOLDER_PATH),
                    PerfTestConfig.getInstance().getLoginUsersCsvFileName()).toAbsolutePath().toString();
            VizPortalTestConfig.loadUserCsvFile(userCsvPoolFilePath);
        } else {
            VizPortalTestConfig.loadUserCsvFile(PerfTestConfig.getInstance().getLoginUserPoolCsvFilePath());
        }
    }

    @Override
    public SampleResult runTest(JavaSamplerContext context) {
        try {
            loadConfiguration(context);
        } catch (Exception e) {
            Logger logger = Logger.getLogger(getClass());
            logger.fatal("Failed to set up load test session. Stopping the test run.", e);

            // The timer is started and stopped at once only to produce a SampleResult marked
            // failed that carries the exception text; a successful setup returns null instead.
            JmeterTimer timer = JmeterTimer.start("setup load test");
            return timer.stop(
                    String.format(
                            "Fail to perform test run initialization task. " +
                                    "Stoping the test run. Excpetion: %s",e.toString()),
                    false);
        }

        return null;
    }
}
