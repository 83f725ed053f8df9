/*
 * A JMeter Java sampler in which each run takes the next configured user, signs in through
 * WebClientApi, loads a random view Repeat times and logs out, returning one timed sample for the
 * whole session. Each load in loadViz picks a random workbook view and loads its full image. It
 * then runs the Actions script with SleepTime between steps if the script is non-empty, clears the
 * session and records its own sample. An exception from any step is caught in loadVizAndInteract,
 * logged with its stack trace and returned as a failed sample. main runs session setup, then
 * setup, test and teardown once for local use.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.onlineObjects.OnlineViz;
import com.elverel.test.server.perfLib.AbstractPerfTestBase;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.perfTestSuite.LoadSessionSetup;
import com.elverel.test.server.perfTestSuite.ViewFetcher;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.WebClientApi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

/**
 * OnlineAuthViewVizTest uses WebClient APIs and logs in to the server with the user information in the userdb.
 * Then it drives them in the same way as unauthenticated view test would.
 *
 */
public class OnlineAuthViewVizTest extends AbstractPerfTestBase{
	protected static Logger s_logger  = Logger.getLogger(OnlineAuthViewVizTest.class);
	/**
	 * These names are the sampler parameters that loadVizAndInteract reads.
	 */
	protected static final String ARG_ACTIONS = "Actions";
    protected static final String ARG_SLEEP = "SleepTime";
    protected static final String ARG_REPEAT = "Repeat";
    /**
     * One WebClientApi per sampler instance, reused across runTest calls; each run signs in and
     * logs out on it.
     */
    protected WebClientApi m_webClientApi = WebClientApi.getNewInstance();

	@Override
	public Arguments getDefaultParameters() {
		// The defaults are JMeter variable references, so the values come from test-plan variables
		// with the same names.
		final Arguments defaultParameters = new Arguments();
        defaultParameters.addArgument(ARG_ACTIONS, "${Actions}");
        defaultParameters.addArgument(ARG_SLEEP, "${SleepTime}");
        defaultParameters.addArgument(ARG_REPEAT, "${Repeat}");
        return defaultParameters;
	}

	/*
     * Signs in to the user's site with WebClientApi, loads random views the requested number of times
     * and logs out again.
     */
    @SuppressWarnings("PMD.SystemPrintln")
    protected SampleResult loadVizAndInteract(JavaSamplerContext context, User userInfo) {
    	// When a parameter is absent, the defaults are "[]" for actions, 2000 ms for sleep and 3
    	// repeats; a non-numeric sleep or repeat makes parseInt throw before the try block, so no
    	// sample is produced.
    	String actions = context.getParameter(ARG_ACTIONS, "[]");
        int sleep = Integer.parseInt(context.getParameter(ARG_SLEEP, "2000"));
        int repeat = Integer.parseInt(context.getParameter(ARG_REPEAT, "3"));
        JmeterTimer testTimer = null;
        String siteName = null;
        try {
        	siteName = userInfo.getSite();
        	s_logger.info(String.format("Online log-in: userName: %s and siteName: %s", userInfo.getName(), siteName));
        	testTimer = JmeterTimer.start("Start: Online Auth View Viz Test.");
        	m_webClientApi.signIn(userInfo.getName(), userInfo.getPassword(), siteName, "default");
            int timeToLoadViz = 0;
            // The comparison uses the value before the increment: with repeat 3 it checks 0, 1 and
            // 2, which pass, then 3, which fails, giving three loads. A repeat of zero or less
            // loads nothing.
            while(timeToLoadViz++ < repeat){            	
                loadViz(userInfo, actions, sleep);
            }
            m_webClientApi.logout();
            return testTimer.stop("End: Online Auth View Viz Test.", true);
        } catch (Exception ex) {
        	// The stack trace is printed into a string so it can go into both the log and the
        	// failed sample's message.
        	Writer result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result, true);
            ex.printStackTrace(printWriter);
            String msg = String.format("Failed to finish Online View Viz Test. UserName: %s and siteName: %s; Exception: %s", userInfo.getName(), siteName, ex.getMessage());
            s_logger.error(msg);
        	msg = String.format("Failed to finish Online View Viz Test. UserName: %s and siteName: %s; Stacktrace: %s", userInfo.getName(), siteName, result.toString());
            s_logger.error(msg);
        	return testTimer.stop(msg, false);
        }               
    }

    /**
     * Loads an instance of Online Viz
     *
     * @param userInfo the user whose site the Viz is loaded from
     * @param actions the actions to run on the Viz
     * @param userThinkTime the sleep time between Viz actions
     * @throws Exception if network io errors happen while getting viz image or elements
     */
    @SuppressWarnings("PMD.SystemPrintln")
	protected void loadViz(User userInfo, String actions, int userThinkTime) throws Exception {
        OnlineViz v = null;
        
        // Each load picks a fresh random view from the shared ViewFetcher, so repeated loads in a
        // session can show different views.
        Viz randomView = ViewFetcher.getInstance().getRandomView();
        String workbook = randomView.getworkbookName();
        String view = randomView.getvizName();
        
        String siteName = userInfo.getSite();
        v = new OnlineViz(siteName, workbook, view, ServerTestConfig.getInstance().getHostUri());
        s_logger.info(String.format("Load viz: %s/%s for userName: %s and siteName: %s", workbook, view, userInfo.getName(), siteName));
        JmeterTimer testTimer = JmeterTimer.start(workbook + "_" + view);
        v.load(true /*loadFullImage*/);
        s_logger.info(String.format("Finish loading viz: %s/%s for userName: %s and siteName: %s", workbook, view, userInfo.getName(), siteName));
        // Any non-empty text counts, so the default "[]" still runs the interaction step.
        if (actions.length() > 0){
            v.nonRandomInteract(actions, userThinkTime);
        }
        // The session is cleared after the interactions and before any think time.
        v.clearSession();

        // Think time is recorded as its own sample only when the config flag is set; otherwise
        // there is no pause here.
        if (PerfTestConfig.getInstance().getLogThinkTimeAsJmeterSample())
        {
            JmeterTimer thinkTimeTimer = JmeterTimer.start("ViewThinkTime");
            Thread.sleep(userThinkTime);
            thinkTimeTimer.stop("ViewThinkTime", true);
        }

        // This timer stops after the think-time sleep, so when the flag is set the view's sample
        // includes that sleep.
        testTimer.stop(workbook + "_" + view, true);
    }

    @Override
    public SampleResult runTest(JavaSamplerContext context) {
    	// Each call takes the next user, so successive runs rotate through the configured users.
    	User userInfo = VizPortalTestConfig.getNextUser();
        return loadVizAndInteract(context, userInfo);
    }
    
    @SuppressWarnings("PMD.SystemPrintln")
    public static void main(String[] args){
    	// Local driver: prepares the load session, then runs setup, one test and teardown with
    	// fixed arguments.
    	OnlineAuthViewVizTest onlineAuthViewVizTest = new OnlineAuthViewVizTest();
    	Arguments defaultArgs = new Arguments();
		defaultArgs.addArgument("ConfigFolderPath", "C:\\OnlineTabjolt\\config");
		defaultArgs.addArgument("ServerUrl", "https://test-server.example");
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        LoadSessionSetup loadSessionSetup = new LoadSessionSetup();
        loadSessionSetup.runTest(context);
        onlineAuthViewVizTest.setupTest(context);
        onlineAuthViewVizTest.runTest(context);
        onlineAuthViewVizTest.teardownTest(context);
    }
}
