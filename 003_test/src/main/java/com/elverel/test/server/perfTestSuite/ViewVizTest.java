/*
 * Runs one JMeter Java sampler iteration that opens a random view from the shared ViewFetcher pool
 * and times it. A login happens per iteration only when the server reports guest access disabled
 * or the config forces login; otherwise the view loads without credentials. ViewFetcher must
 * already be initialized, or getInstance throws and the iteration is recorded as failed. Whatever
 * the outcome, the configured think time is slept and timed separately before the result is
 * returned.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.viewmodels.ServerSettingsUnauthenticatedViewModel;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class ViewVizTest extends VizPortalLoginBase {

    protected static Logger s_logger = Logger.getLogger(ViewVizTest.class);
    protected static final String ARG_NAME_IS_PUBLIC = "IsPublic";
    protected static final String ARG_NAME_TOP_VIEWS = "TopViews";

    /*
     * Default sampler parameters, resolved from JMeter variables of the same name.
     */
    @Override
    public Arguments getDefaultParameters() {
        Arguments defaultParameters = new Arguments();
        defaultParameters.addArgument(ARG_NAME_IS_PUBLIC, "${" + ARG_NAME_IS_PUBLIC + "}");
        defaultParameters.addArgument(ARG_NAME_TOP_VIEWS, "${" + ARG_NAME_TOP_VIEWS + "}");
        return defaultParameters;
    }

    @Override
    public SampleResult runTest(JavaSamplerContext context) {

        JmeterTimer testTimer = JmeterTimer.start("View Viz Test");
        
        // parseBoolean gives false for a null or unparsed value; the flag is reported in the
        // failure message.
        Boolean isPublic = Boolean.parseBoolean(context.getParameter(ARG_NAME_IS_PUBLIC));

        // Integer.getInteger looks up a system property named by the parameter's value and returns
        // null when there is none.
        Integer topViews = Integer.getInteger(context.getParameter(ARG_NAME_TOP_VIEWS));
        
        String jmeterResultMsg = "";
        boolean succeeded = false;
        Viz v = null;
        try {
            v = ViewFetcher.getInstance().getRandomView();
            ServerSettingsUnauthenticatedViewModel serverSetting = ServerSettingsFetcher.getServerSetting();
            // Log in per test when guest access is disabled or login is forced;
            // otherwise load the view without a login
            if ((serverSetting != null && !serverSetting.guestEnabled) || PerfTestConfig.getInstance().getForceLogin()) {
                setTestMustLoginToServer(true);
                setLoginOnceToServer(false);
                // A random configured user is picked on each iteration, so logins spread across
                // accounts.
                User ld = VizPortalTestConfig.getRandomUser();
                if (ld == null) {
                    return testTimer.stop("Please provide user name and password to log into server in the config file", succeeded);
                }
                if (!loginToTableauServer(ld)) {
                    return testTimer.stop("Login failed. See inner errors.", succeeded);
                }
                
            }

            v.load(true);

            v.clearSession();

            jmeterResultMsg = String.format("Successfully finish ViewViz Test."
                + "Site: %s; Workbook: %s; View: %s;", v.getSiteName(), v.getworkbookName(), v.getvizName());
            succeeded = true;
        } catch (Exception ex) {
            // v is still null when getInstance or getRandomView threw, so empty names are reported
            // instead.
            String workbookName = v == null ? "": v.getworkbookName(); 
            String vizName = v == null ? "" : v.getvizName();
            String siteName = v == null ? "" : v.getSiteName();
            String topViewStr = topViews == null ? "" : "TopViews: " + topViews;
            jmeterResultMsg = String.format("Failed to finish View Viz Test. "
                + "Site: %s; Workbook: %s; View: %s; IsPublic: %s; %s Exception: %s", siteName, workbookName, vizName, isPublic, topViewStr,  ex.toString());
            s_logger.error(jmeterResultMsg, ex);
        } finally {
            // Think time between tests
            if (PerfTestConfig.getInstance().getThinkTimeBetweenTest() > 0) {
                JmeterTimer vTimer = JmeterTimer.start("BetweenTestThinkTime");
                try {
                    Thread.sleep(PerfTestConfig.getInstance().getThinkTimeBetweenTest());
                } catch (InterruptedException e) { }
                vTimer.stop("Sleep between test", true);
            }
            // Because this return sits in finally, it supplies the sampler result on every path,
            // including exceptions not caught above.
            return testTimer.stop(jmeterResultMsg, succeeded);
        }
    }

    /**
     * Runs one iteration outside JMeter: LoadSessionSetup runs first with the config folder and
     * server URL arguments, then this sampler's setup, test and teardown, in that order.
     */
    public static void main(String[] args) {
        ViewVizTest vvt = new ViewVizTest();

        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "D:\\Tabjolt\\config");
        defaultArgs.addArgument("ServerUrl", "http://localhost");
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);

        LoadSessionSetup lss = new LoadSessionSetup();
        lss.runTest(context);

        vvt.setupTest(context);
        vvt.runTest(context);
        vvt.teardownTest(context);
    }
}
