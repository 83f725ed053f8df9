/*
 * Runs as a JMeter Java sampler that loads one view per call, picking it and logging in through
 * getVizAndLoginIfNecessary from the base class, optionally clearing its vizql session, and
 * reporting the outcome through a timer.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.tabObjects.Viz;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * Tests by viewing vizes
 */
public class ViewVizTest extends VizInteractionTestBase
{
    protected static Logger s_logger = Logger.getLogger(ViewVizTest.class);

    @Override
    public SampleResult runTest(JavaSamplerContext context)
    {
        // The timer starts before the view is picked, so picking and logging in count toward the
        // sample time.
        JmeterTimer testTimer = JmeterTimer.start("View Viz Test");
        // parseBoolean gives false for a missing IsPublic parameter.
        Boolean isPublic = Boolean.parseBoolean(context.getParameter("IsPublic"));
        String jmeterResultMsg = "";
        boolean succeeded = false;

        // Track current viz for later logging.
        Viz v = null;
        try
        {
            v = getVizAndLoginIfNecessary(context);
            v.load(true, isPublic);

            // Clear vizql session if needed.
            if (PerfTestConfig.getInstance().getForceClearVizqlSession())
            {
                v.clearSession();
            }

            jmeterResultMsg = getJmeterResultMessage(v);
            succeeded = true;
        }
        catch (Exception ex)
        {
            jmeterResultMsg = getJmeterFailureMessage(v, context, ex);
            s_logger.error(jmeterResultMsg, ex);
        }
        finally
        {
            waitThinkTimeBetweenTests();
            // Returning from finally reports a sample even when the try or catch throws, and
            // discards whatever was thrown.
            return testTimer.stop(jmeterResultMsg, succeeded);
        }
    }

    /**
     * Runs the sampler for ten samples outside JMeter, with IsPublic set to true.
     */
    public static void main(String[] args)
    {
        ViewVizTest vvt = new ViewVizTest();
        
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "e:\\Tabjolt\\config");
        defaultArgs.addArgument("ServerUrl", "https://public.load.example");
        defaultArgs.addArgument("IsPublic", "true");
        defaultArgs.addArgument("PickViewSequentially", "true");
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        
        // Read in the config json file.
        LoadSessionSetup lss = new LoadSessionSetup();
        lss.runTest(context);
        vvt.setupTest(context);
        
        for (int i = 0; i < 10; i++)
        {
            vvt.runTest(context);
        }

        vvt.teardownTest(context);           
    }
}
