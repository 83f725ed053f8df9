/*
 * Loads the server and perf-test YAML configurations for JMeter samplers from a folder given by
 * the sampler parameter ConfigFolderPath. Subclasses pass their sampler context to
 * loadConfiguration, and both files are read from that same folder.
 */
package com.elverel.test.server.perfLib;

import com.elverel.test.server.configuration.ServerTestConfig;

import java.io.FileNotFoundException;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.AbstractJavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;

/**
 * Provides APIs to be used when setting up any perf test run.
 */
public abstract class AbstractPerfRunSetup extends AbstractJavaSamplerClient {

    protected static final String CONFIG_FOLDER_PATH = "ConfigFolderPath";

    @Override
    public Arguments getDefaultParameters() {
        Arguments defaultParameters = new Arguments();
        // The default is a JMeter variable reference, so the test plan can supply the folder as
        // the variable ConfigFolderPath.
        defaultParameters.addArgument(CONFIG_FOLDER_PATH, "${ConfigFolderPath}");

        return defaultParameters;
    }

    protected void loadConfiguration(JavaSamplerContext context) throws FileNotFoundException {
        // Example: with folder cfg the files read are cfg/ServerTestConfig.yaml and
        // cfg/PerfTestConfig.yaml.
        if (context.getParameter(CONFIG_FOLDER_PATH) != null) {
            String serverTestConfigPath =
                    String.format("%s/%s", context.getParameter(CONFIG_FOLDER_PATH), "ServerTestConfig.yaml");
            ServerTestConfig.loadConfiguration(serverTestConfigPath);

            String perfTestConfigPath =
                    String.format("%s/%s", context.getParameter(CONFIG_FOLDER_PATH), PerfTestConfig.PERF_TEST_CONFIG_NAME);
            PerfTestConfig.loadConfiguration(perfTestConfigPath);
        }
        else {
            // Without the parameter each loader gets null; PerfTestConfig turns that into the bare
            // file name PerfTestConfig.yaml.
            ServerTestConfig.loadConfiguration(null);
            PerfTestConfig.loadConfiguration(null);
        }
    }
}
