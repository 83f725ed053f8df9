/*
 * One-time setup for an online load run that loads the test configuration, then the user pool CSV,
 * and then applies the server settings, in that order. On any exception it logs a fatal message
 * and returns a failed sample from a timer that is started and stopped at once. On success it
 * returns null.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.perfLib.AbstractPerfRunSetup;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.perfTestSuite.ServerSettingsFetcher;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;

import java.nio.file.Paths;

import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class OnlineLoadSessionSetup extends AbstractPerfRunSetup {
    @Override
    public SampleResult runTest( JavaSamplerContext context ) {
        try {
            // Load the test configuration
            loadConfiguration(context);

            // A value starting with "$" is treated as unset, since JMeter passes an unresolved
            // ${...} reference through literally; otherwise the configured CSV file name is
            // resolved inside the given folder and made absolute.
            if ( context.getParameter("ConfigFolderPath") != null &&
            		!context.getParameter("ConfigFolderPath").startsWith("$") && PerfTestConfig.getInstance().getLoginUsersCsvFileName()!=null )
            {  // Overwrite the UserPoolCsv loaded from the configuration file if ConfigFolderPath is set
                String userCsvPoolFilePath =  Paths.get(context.getParameter("ConfigFolderPath"),PerfTestConfig.getInstance().getLoginUsersCsvFileName()).toAbsolutePath().toString();
                VizPortalTestConfig.loadUserCsvFile(userCsvPoolFilePath);
            }
            else
            {
                // Load user csv file
                VizPortalTestConfig.loadUserCsvFile(PerfTestConfig.getInstance().getLoginUserPoolCsvFilePath());
            }
            // Runs only after the user pool is loaded; a failure in either earlier step skips it
            // and falls into the catch.
            ServerSettingsFetcher.setServerSetting();
            return null;
        } catch (Exception e) {
            Logger logger = Logger.getLogger(getClass());
            logger.fatal("Failed to set up load test session. Stopping the test run.", e);
            
            JmeterTimer timer = JmeterTimer.start("setup load test");
            return timer.stop(String.format("Fail to perform test run initialization task. Stopping the test run. Exception: %s", e.toString()), false);
        }
    }

}
