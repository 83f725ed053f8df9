/*
 * Runs as a JMeter Java sampler that signs a user into the online server, loads one workbook view,
 * optionally replays scripted actions, and times the whole sequence. runTest starts a timer named
 * after the workbook and view, takes the next configured user, and passes both to
 * loadVizAndInteract. That method stops the same timer with a pass or fail message and returns its
 * SampleResult. Exceptions inside that sequence are caught and reported as a failed sample. main
 * runs one iteration outside JMeter.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.onlineObjects.OnlineClientApi;
import com.elverel.test.server.onlineObjects.OnlineViz;
import com.elverel.test.server.perfLib.AbstractPerfTest;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.perfTestSuite.LoadSessionSetup;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class OnlineViewVizTest extends AbstractPerfTest {
	protected static Logger s_logger = Logger.getLogger(OnlineViewVizTest.class);
	protected static final String ARG_WORKBOOK = "Workbook";
	protected static final String ARG_VIEW = "View";
	protected static final String ARG_RENDER_MODE = "RenderMode";
	protected static final String ARG_ACTIONS = "Actions";
	protected static final String ARG_SLEEP = "SleepTime";

	/**
	 * Provides the list of parameters that this test accepts
	 */
	public Arguments getDefaultParameters() {
		// Each value is a JMeter variable reference, resolved by JMeter from the variable of the
		// same name.
		Arguments defaultParameters = new Arguments();
		defaultParameters.addArgument(ARG_WORKBOOK, "${Workbook}");
		defaultParameters.addArgument(ARG_VIEW, "${View}");
		defaultParameters.addArgument(ARG_RENDER_MODE, "${RenderMode}");
		defaultParameters.addArgument(ARG_ACTIONS, "${Actions}");
		defaultParameters.addArgument(ARG_SLEEP, "${SleepTime}");
		return defaultParameters;
	}

	protected SampleResult loadVizAndInteract(JavaSamplerContext context, JmeterTimer testTimer, User userInfo) {
		// Get parameters
		String workbook = context.getParameter(ARG_WORKBOOK, "Flights_20M_Rows_dashboard");
		String view = context.getParameter(ARG_VIEW, "TestMeDashboard");
		String actions = context.getParameter(ARG_ACTIONS, "[]");
		// Sleep is in milliseconds and is parsed before the try block, so a non-numeric value
		// throws out of runTest instead of producing a failed sample.
		int sleep = Integer.parseInt(context.getParameter(ARG_SLEEP, "0"));
		OnlineViz viz = null;

		try {
			// Login
			OnlineClientApi user = new OnlineClientApi(ServerTestConfig.getInstance().getHostUri());
			s_logger.info(String.format("Online log-in: userName: %s and siteName: %s", userInfo.getName(), ""));
			// This fixed five-second pause falls inside the timer started in runTest, so it counts
			// toward the reported time.
			Thread.sleep(5000);
			user.signIn(userInfo.getName(), userInfo.getPassword(), "", false);	

			// Create OnlineViz.
			viz = new OnlineViz("", workbook, view, user.getFinalUrl());
			viz.setViewUrl(user.getViewUrl());
			viz.setVizqlUrl(user.getVizqlUrl());

			// Load viz and logout
			s_logger.info(String.format("Load viz: %s/%s for userName: %s and siteName: %s", workbook, view, userInfo.getName(), ""));
			viz.load(true);
			user.logout();

			// Sleep
			if (PerfTestConfig.getInstance().getLogThinkTimeAsJmeterSample()) {
				JmeterTimer thinkTimeTimer = JmeterTimer.start("ViewThinkTime");
				Thread.sleep(sleep);
				thinkTimeTimer.stop("ViewThinkTime", true);
			} else {
				Thread.sleep(sleep);
			}

			// Interact
			if (actions.length() > 0) {
				viz.nonRandomInteract(actions, sleep);
			}

			// Clear Session
			viz.clearSession();

			return testTimer.stop(String.format("Successfully finish Online View Viz Test. Workbook: %s; View: %s;", viz.getworkbookName(), viz.getvizName()), true);
		} catch (Exception ex) {
			// viz is still null if anything before its construction failed, so the names fall back
			// to blank.
			String workbookName = viz == null ? "" : viz.getworkbookName();
			String vizName = viz == null ? "" : viz.getvizName();
			String msg = String.format("Failed to finish Online View Viz Test. Workbook: %s; View: %s; Exception: %s", workbookName, vizName, ex.toString());
			s_logger.error(msg);
			return testTimer.stop(msg, false);
		}
	}

	@Override
	public SampleResult runTest(JavaSamplerContext context) {
		String workbook = context.getParameter(ARG_WORKBOOK, "Flights_20M_Rows_dashboard");
		String view = context.getParameter(ARG_VIEW, "TestMeDashboard");
		JmeterTimer testTimer = JmeterTimer.start(workbook + "_" + view);

		// Get next user
		User loadedUser = VizPortalTestConfig.getNextUser();

		return loadVizAndInteract(context, testTimer, loadedUser);
	}

	public static void main(String[] args) {
		String workbook = "Flights_20M_Rows_dashboard";
		String view = "TestMeDashboard";
		OnlineViewVizTest onlineViewVizTest = new OnlineViewVizTest();
		
		Arguments defaultArgs = new Arguments();
		// Actions and SleepTime are not set, so the run uses the defaults "[]" and 0.
		defaultArgs.addArgument("ConfigFolderPath", "C:\\dev\\Tabjolt\\config");
		defaultArgs.addArgument("ServerUrl", "https://online.example");
		defaultArgs.addArgument(ARG_WORKBOOK, workbook);
		defaultArgs.addArgument(ARG_VIEW, view);
		defaultArgs.addArgument(ARG_RENDER_MODE, "default");
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
		
		LoadSessionSetup loadSessionSetup = new LoadSessionSetup();
		// Session setup runs first, then setupTest, one runTest and teardownTest, in that order.
		loadSessionSetup.runTest(context);
		onlineViewVizTest.setupTest(context);

		onlineViewVizTest.runTest(context);

		onlineViewVizTest.teardownTest(context);
	}
}
