package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.onlineObjects.OnlineClientApi;
import com.elverel.test.server.onlineObjects.OnlineViz;
import com.elverel.test.server.perfLib.AbstractPerfTestBase;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.perfTestSuite.LoadSessionSetup;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * JMeter test that loads a viz and performs actions on it 
 */
public class OnlineViewVizTest extends AbstractPerfTestBase {
    protected static Logger s_logger = Logger.getLogger(OnlineViewVizTest.class);

    // JMeter parameter names used by this test
    protected static final String ARG_WORKBOOK = "Workbook";
    protected static final String ARG_VIEW = "View";
    protected static final String ARG_RENDER_MODE = "RenderMode";
    protected static final String ARG_ACTIONS = "Actions";
    protected static final String ARG_SLEEP = "SleepTime";

    /**
     * Each parameter defaults to a JMeter variable of the same name, e.g. "${Workbook}", so the
     * values come from the test plan's variables.
     */
    public Arguments getDefaultParameters() {
        Arguments defaultParameters = new Arguments();
        defaultParameters.addArgument(ARG_WORKBOOK, "${"+ARG_WORKBOOK+"}");
        defaultParameters.addArgument(ARG_VIEW, "${"+ARG_VIEW+"}");
        defaultParameters.addArgument(ARG_RENDER_MODE, "${"+ARG_RENDER_MODE+"}");
        defaultParameters.addArgument(ARG_ACTIONS, "${"+ARG_ACTIONS+"}");
        defaultParameters.addArgument(ARG_SLEEP, "${"+ARG_SLEEP+"}");
        return defaultParameters;
    }

    /**
     * Main body of the test that loads a viz and performs actions on it
     * @param context the test case context
     * @param testTimer the timer object used for logging time
     * @param userInfo the user to sign in with
     * @return the time taken to load a viz and interact with it.
     */
    protected SampleResult loadVizAndInteract(JavaSamplerContext context, JmeterTimer testTimer, User userInfo) {
        String workbook = context.getParameter(ARG_WORKBOOK, "Flights_20M_Rows_dashboard");
        String view = context.getParameter(ARG_VIEW, "TestMeDashboard");
        String actions = context.getParameter(ARG_ACTIONS, "[]");
        // SleepTime must parse as an int. This line is outside the try block, so a bad value
        // throws to the caller instead of producing a failed sample. A value of 0 means no think
        // time.
        int sleep = Integer.parseInt(context.getParameter(ARG_SLEEP, "0"));

        OnlineViz v = null;
        try {

            // Login to online account
            OnlineClientApi user = new OnlineClientApi(ServerTestConfig.getInstance().getHostUri());           
            s_logger.info(String.format("Online log-in: userName: %s and siteName: %s", userInfo.getName(), userInfo.getSite()));
            // This fixed 5000 ms pause runs inside the test timer started by runTest, so every
            // sample includes it.
            Thread.sleep(5000);
            user.signIn(userInfo.getName(), userInfo.getPassword(), userInfo.getSite(), false);

            // Create an object to keep track of what viz we are tormenting            
            v = new OnlineViz(userInfo.getSite(), workbook, view, user.getFinalUrl());
            // Both URLs come from the signed-in client, so they can only be set after signIn has
            // run.
            v.setViewUrl(user.getViewUrl());
            v.setVizqlUrl(user.getVizqlUrl());

            // Load the viz. This will issue the initial vizql requests necessary to
            // load the workbook (a bootstrapSession request)
            // The viz render time includes the time to render, but not the html/images.
            s_logger.info(String.format("Load viz: %s/%s for userName: %s and siteName: %s", workbook, view, userInfo.getName(), userInfo.getSite()));
            v.load(true);

            // Log off
            user.logout();

            // Think time for view
            if (PerfTestConfig.getInstance().getLogThinkTimeAsJmeterSample()) {
                JmeterTimer thinkTimeTimer = JmeterTimer.start("ViewThinkTime");
                Thread.sleep(sleep);
                thinkTimeTimer.stop("ViewThinkTime", true);
            }
            else {
                Thread.sleep(sleep);
            }
            
            // Perform any interactions (like changing a tab, filter, discovery...) that
            // use specific user actions from the actions string
            if (actions.length() > 0) {
                // The default actions "[]" has length 2, so this call is skipped only when Actions
                // is an empty string.
                v.nonRandomInteract(actions, sleep);
            }  

            // We are finished with the workbook and we should free server resources
            v.clearSession();     

            // The success sample is reported only after every step, clearSession included,
            // completed without an exception.
            return testTimer.stop(String.format("Successfully finish Online View Viz Test. Workbook: %s; View: %s;", v.getworkbookName(), v.getvizName()), true);
        }
        catch (Exception ex) {
            // v is still null if sign-in or construction threw, so the names fall back to empty
            // strings.
            String workbookName = (v == null) ? "" : v.getworkbookName();
            String vizName = (v == null) ? "" : v.getvizName();
            String msg = String.format("Failed to finish Online View Viz Test. Workbook: %s; View: %s; Exception: %s", workbookName, vizName, ex.toString());
            s_logger.error(msg);
            return testTimer.stop(msg, false);
        }
    }

    /**
     * Entrypoint for JMeter when running this test
     * @param context the test case context
     * @return the time taken to load a viz and interact with it.
     */
    public SampleResult runTest(JavaSamplerContext context) {
        // These are the same defaults as in loadVizAndInteract, giving a timer label such as
        // "Flights_20M_Rows_dashboard_TestMeDashboard".
        String workbook = context.getParameter(ARG_WORKBOOK, "Flights_20M_Rows_dashboard");
        String view = context.getParameter(ARG_VIEW, "TestMeDashboard");
        JmeterTimer testTimer = JmeterTimer.start(workbook + "_" + view);
        // Each run takes the next user from VizPortalTestConfig.
        User user = VizPortalTestConfig.getNextUser();
        return loadVizAndInteract(context, testTimer, user);
    }

    /**
     * Simple main method for running the test outside of JMeter
     * @param args
     */
    public static void main(String[] args) {
        String workbook = "Flights_20M_Rows_dashboard";
        String view = "TestMeDashboard";

        OnlineViewVizTest onlineViewVizTest = new OnlineViewVizTest();

        // Set up some default args for the test
        Arguments defaultArgs = new Arguments();
        // No Actions or SleepTime are set here, so the run uses the fallbacks "[]" and 0.
        defaultArgs.addArgument("ConfigFolderPath", "C:\\dev\\Tabjolt\\config");
        defaultArgs.addArgument("ServerUrl", "https://perf-online.example");
        defaultArgs.addArgument("Workbook", workbook);
        defaultArgs.addArgument("View", view);
        defaultArgs.addArgument("RenderMode", "default");
        
        // Build the context for this test
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);

        // Create a load session
        LoadSessionSetup loadSessionSetup = new LoadSessionSetup();
        // Session setup runs before setupTest, runTest and teardownTest.
        loadSessionSetup.runTest(context);

        // Perform any necessary test dependent init
        onlineViewVizTest.setupTest(context);

        // Run the test
        onlineViewVizTest.runTest(context);

        // Perform any necessary test dependent cleanup
        onlineViewVizTest.teardownTest(context);
    }
}
