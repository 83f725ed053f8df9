/*
 * Runs one JMeter sample that logs in if needed, loads a viz from the pool, waits a think time,
 * performs random interactions on it and reports a timed pass or fail result. setLoginParameters
 * runs before getVizAndLoginIfNecessary, and try-with-resources closes the viz on both paths. If
 * the run fails, the catch block uses the session identifiers captured after load to clear that
 * server session. main chains LoadSessionSetup, setupTest, runTest and teardownTest for a
 * standalone run.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.tabObjects.Viz;

import java.util.HashMap;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * Perf test runner that continuously picks a random viz from pool and randomly
 * performs toolbar operations and viz interactions.
 */
public class InteractVizTest extends VizInteractionTestBase {
    /**
     * Scout is excluded here; the value is passed into randomInteract, and subclasses override it
     * to return true.
     */
    @Override
    protected boolean getIncludeScout() {
        return false;
    }

    protected static Logger s_logger = Logger.getLogger(InteractVizTest.class);

    /**
     * JMeter test entry point supplied from base class
     */
    @Override
    public SampleResult runTest(JavaSamplerContext context) {
        setLoginParameters(context);
        JmeterTimer testTimer = JmeterTimer.start("Interact Viz Test");
        String jmeterResultMsg = "";
        boolean succeeded = false;

        // Declared outside the try so the catch block can still report and clear the session; they
        // stay null if the failure happens before load returns.
        String hostUrl = null;
        String workbookName = null;
        String vizName = null;
        String sessionId = null;
        String siteName = null;

        try (Viz v = getVizAndLoginIfNecessary(context))
        {
            // IsPublic defaults to false when custom params are absent or lack the key, and
            // Boolean.parseBoolean also gives false for any value other than "true" in any letter
            // case.
            Boolean isPublic = false;
            HashMap<String, String> customParamsMap = PerfTestConfig.getInstance().getCustomParams();
            if (customParamsMap != null) {
                isPublic = Boolean.parseBoolean(
                        customParamsMap.getOrDefault("IsPublic", "false").toString());

                s_logger.debug("IsPublic set to " + isPublic);
            }

            v.load(true, isPublic);

            // Captured right after load so that the catch block can target the same server session
            // by its id.
            hostUrl = v.gethostUrl();
            workbookName = v.getworkbookName();
            vizName = v.getvizName();
            sessionId = v.getSessionInfo().getXSessionid();
            siteName = v.getSiteName();

            waitThinkTimeBeforeInteraction();
            v.randomInteract(getIncludeScout());

            // after user interaction is complete, clear the session if force clear was set
            if (PerfTestConfig.getInstance().getForceClearVizqlSession()) {
                v.clearSession();
            }

            jmeterResultMsg = getJmeterResultMessage(v);
            succeeded = true;

        } catch (Exception ex) {
            jmeterResultMsg = getJmeterFailureMessage(workbookName, vizName, siteName, context, ex);
            s_logger.error(jmeterResultMsg);
            s_logger.debug(ex);
            ex.printStackTrace();
            for (StackTraceElement ste : ex.getStackTrace()) {
                System.out.println(ste);
                s_logger.error(ste);
            }
            
            // Receives whatever identifiers were captured, so all of them are still null when load
            // itself failed.
            clearSessionBestEffort(hostUrl, siteName, workbookName, vizName, sessionId);
        } finally {
            // Returning from finally makes the timer result the sample on both paths, and it
            // discards any exception still propagating from the catch block.
            waitThinkTimeBetweenTests();
            return testTimer.stop(jmeterResultMsg, succeeded);
        }
    }
    
    public static void main(String[] args){

        InteractVizTest ivt = new InteractVizTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "D:\\Tabjolt\\config");
        defaultArgs.addArgument("ServerUrl", "http://localhost");

        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);

        // Runs first because it loads the configuration, the user pool and the view pool that the
        // test draws on.
        LoadSessionSetup lls = new LoadSessionSetup();
        lls.runTest(context);
    
        ivt.setupTest(context);
        ivt.runTest(context);
        ivt.teardownTest(context);
    }
}
