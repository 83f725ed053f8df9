package com.elverel.test.server.configuration;

import java.io.FileNotFoundException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Configures log4j once from a log4j.properties found where the test configs are looked up
 * (config.dir, a "config" folder above the code, the code location, the class path). Without
 * such a file log4j keeps its own default set-up.
 */
public final class ServerTestLog4jHelper
{
    private static final String LOG4J_CONFIG_NAME = "log4j.properties";
    private static final Logger s_logger = Logger.getLogger(ServerTestLog4jHelper.class);
    private static boolean s_loaded = false;

    private ServerTestLog4jHelper()
    {
    }

    /**
     * Only the first call's class decides where the file is looked for; every later call returns
     * at once.
     */
    public static synchronized void loadLog4jConfig(Class<?> classType)
    {
        if (s_loaded)
        {
            return;
        }
        // Set before the lookup, so a missing file is not searched for again and a concurrent
        // caller never configures twice.
        s_loaded = true;

        try
        {
            URL log4jConfig = AbstractConfig.getResource(LOG4J_CONFIG_NAME, classType);
            PropertyConfigurator.configure(log4jConfig);
            s_logger.debug("Loaded log4j settings from " + log4jConfig);
        }
        catch (FileNotFoundException e)
        {
            s_logger.debug("No " + LOG4J_CONFIG_NAME + " found, keeping the log4j defaults");
        }
    }
}
