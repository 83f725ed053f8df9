/*
 * Prepares a load-test run before the samplers start. It applies an environment override for
 * configuration and loads the configuration, then applies custom-parameter overrides for the viz
 * and user pool files. It then loads the user pool, applies a server setting for non-public runs,
 * and initializes ViewFetcher with the viz limit. The order matters: configuration must load
 * before any PerfTestConfig getter is read, and the file-name overrides are applied before the
 * pools load. It returns null on success and a failed timed sample on any exception.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.perfLib.AbstractPerfRunSetup;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;

import java.nio.file.Paths;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * Initializes Tabjolt load test by fetching a list of dashboards and corresponding user accounts.
 */
public class LoadSessionSetup extends AbstractPerfRunSetup {
    /**
     * Viz limit used when the configuration gives no max viz count.
     */
    private static final int DEFAULT_MAX_VIZES = 100000;
    protected static Logger s_logger = Logger.getLogger(LoadSessionSetup.class);

    /**
     * JMeter test entry point supplied by AbstractPerfTestBase.
     */
    @Override
    public SampleResult runTest(JavaSamplerContext context) {
        try {
            // Copied into a system property before loadConfiguration, so the override is in place
            // while configuration is read.
            String perfTestConfigOverrideSection = System
                    .getenv("PerfTestConfigOverride");

            if (!StringUtils.isBlank(perfTestConfigOverrideSection)) {
                System.setProperty("java.test.config.override",
                        perfTestConfigOverrideSection);
            }

            loadConfiguration(context);
            // Read only after loadConfiguration; either value may be null, and both cases are
            // handled below.
            Integer maxVizes = PerfTestConfig.getInstance().getMaxVizes();
            Integer viewHistoryQueryLimit = PerfTestConfig.getInstance().getViewHistoryQueryLimit();
            
            String customParams = context.getParameter("CustomParams");
            boolean isPublic = false;
            
            // The string only decides whether overrides apply; the values themselves come from the
            // map that PerfTestConfig holds.
            if (!StringUtils.isBlank(customParams)) {
                s_logger.debug("Custom params string: " + customParams);
                HashMap<String, String> customParamsMap =
                        PerfTestConfig.getInstance().getCustomParams();
                isPublic = Boolean.parseBoolean(
                        customParamsMap.getOrDefault("IsPublic", "false").toString());

                // Replaces the configured viz pool CSV name before ViewFetcher is initialized.
                if (customParamsMap.containsKey("vizPoolFile")) {
                    s_logger.info("Overriding vizPoolFile as specified in custom parameters to " +
                            customParamsMap.get("vizPoolFile").toString());
                    PerfTestConfig.getInstance().setCsvFileName(
                            customParamsMap.get("vizPoolFile").toString());
                }
                
                if (customParamsMap.containsKey("userPoolFile")) {
                    String userPoolFile = customParamsMap.get("userPoolFile").toString();
                    s_logger.info("Overriding userPoolFile as specified in custom parameters to " +
                            userPoolFile);
                    PerfTestConfig.getInstance().setLoginUsersCsvFileName(userPoolFile);
                }
            }

            if (maxVizes == null) {
                maxVizes = DEFAULT_MAX_VIZES;
            }

            // The folder parameter is used only when it is present, does not start with "$", and a
            // user file name is configured; for example, folder "cfg" and file "users.csv" resolve
            // to the absolute path of cfg/users.csv. Otherwise the configured pool path is used.
            if (context.getParameter("ConfigFolderPath") != null
                    && !context.getParameter("ConfigFolderPath").startsWith("$")
                    && PerfTestConfig.getInstance().getLoginUsersCsvFileName() != null) {
                String userCsvPoolFilePath = Paths.get(
                        context.getParameter("ConfigFolderPath"),
                        PerfTestConfig.getInstance().getLoginUsersCsvFileName())
                        .toAbsolutePath().toString();
                VizPortalTestConfig.loadUserCsvFile(userCsvPoolFilePath);
            } else {
                // Get list of users specified in configuration.
                VizPortalTestConfig.loadUserCsvFile(
                        PerfTestConfig.getInstance().getLoginUserPoolCsvFilePath());
            }

            // Set Server Setting
            if (!isPublic) {
                ServerSettingsFetcher.setServerSetting();
            }

            // Get list of views.
            if (viewHistoryQueryLimit == null) {
                ViewFetcher.initialize(maxVizes);
            } else {
                ViewFetcher.initialize(maxVizes, viewHistoryQueryLimit);
            }

            // A null result means a successful setup records no sample.
            return null;

        } catch (Exception e) {
            s_logger.fatal("Failed to set up load test session. Stopping the test run.", e);
            // A timer is started only to produce a failed SampleResult that carries the exception
            // text.
            JmeterTimer timer = JmeterTimer.start("setup load test");
            return (timer.stop(String.format(
                    "Fail to perform test run initialization task. Stopping the test run. Exception: %s",
                    e.toString()), false));
        }
    }
}
