package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.viewmodels.ServerSettingsUnauthenticatedViewModel;

import org.apache.commons.lang3.StringUtils;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

/**
 * Base of the samplers that open a random view of the pool (ViewFetcher) and may interact with
 * it: the login the server asks for, the think times of PerfTestConfig and the sample messages.
 */
public abstract class VizInteractionTestBase extends VizPortalLoginBase
{
    protected static Logger s_logger = Logger.getLogger(VizInteractionTestBase.class);
    protected static final String ARG_NAME_IS_PUBLIC = "IsPublic";
    protected static final String ARG_NAME_TOP_VIEWS = "TopViews";

    /**
     * Whether random interactions include the scout interactions; off unless a test says so.
     */
    protected boolean getIncludeScout()
    {
        return false;
    }

    /**
     * Picks a random view of the pool and logs in when the server has guest access off or the
     * config forces a login (then with a random user on every call), or when the test's own
     * MustLogin parameter asks for it.
     */
    protected Viz getVizAndLoginIfNecessary(JavaSamplerContext context) throws Exception
    {
        // Throws IllegalStateException if ViewFetcher was not initialized by the session setup.
        Viz v = ViewFetcher.getInstance().getRandomView();
        ServerSettingsUnauthenticatedViewModel serverSetting = ServerSettingsFetcher.getServerSetting();
        // Null settings (not read, or the read failed) count as guest access on, so only
        // ForceLogin or the MustLogin parameter then bring a login. Nothing here turns the login
        // flags back off.
        if ((serverSetting != null && !serverSetting.guestEnabled) || PerfTestConfig.getInstance().getForceLogin())
        {
            setTestMustLoginToServer(true);
            // Login-once goes off together with the login flag whenever the server or config asks
            // for a login.
            setLoginOnceToServer(false);
        }
        if (getTestMustLoginToServer())
        {
            // A null user means the config names none; that is a setup error, not a failed login.
            User ld = VizPortalTestConfig.getRandomUser();
            if (ld == null)
            {
                throw new IllegalStateException("Please provide user name and password to log into server in the config file");
            }
            if (!loginToTableauServer(ld))
            {
                throw new IllegalStateException("Login failed. See inner errors.");
            }
        }
        return v;
    }

    /**
     * The think time of PerfTestConfig between loading a view and interacting with it, recorded as
     * its own "ViewThinkTime" sample when think times are logged as samples.
     */
    protected void waitThinkTimeBeforeInteraction()
    {
        waitThinkTime("ViewThinkTime", PerfTestConfig.getInstance().getLogThinkTimeAsJmeterSample());
    }

    /**
     * The think time of PerfTestConfig between two tests of a thread, always recorded as a
     * "BetweenTestThinkTime" sample.
     */
    protected void waitThinkTimeBetweenTests()
    {
        waitThinkTime("BetweenTestThinkTime", true);
    }

    /**
     * Both think times sleep the same getThinkTimeBetweenTest value; only the label and whether a
     * sample is recorded differ. Zero or less skips the wait and records no sample.
     */
    private void waitThinkTime(String label, boolean recordSample)
    {
        int thinkTime = PerfTestConfig.getInstance().getThinkTimeBetweenTest();
        if (thinkTime <= 0)
        {
            return;
        }
        JmeterTimer timer = recordSample ? JmeterTimer.start(label) : null;
        try
        {
            Thread.sleep(thinkTime);
        }
        catch (InterruptedException e)
        {
            // the think time ends early
        }
        // An interrupted wait still stops the timer, so the sample records the shortened time.
        if (timer != null)
        {
            // Think time samples are always marked successful.
            timer.stop(label, true);
        }
    }

    /**
     * v must carry its session info. Example: "Site: s; Workbook: w; View: v; SessionId: 42".
     */
    protected String getJmeterResultMessage(Viz v)
    {
        return String.format("Site: %s; Workbook: %s; View: %s; SessionId: %s", v.getSiteName(), v.getworkbookName(),
                v.getvizName(), v.getSessionInfo().getXSessionid());
    }

    /**
     * v is null when the failure came before a view was picked.
     */
    protected String getJmeterFailureMessage(Viz v, JavaSamplerContext context, Exception ex)
    {
        return v == null ? getJmeterFailureMessage(null, null, null, context, ex)
            : getJmeterFailureMessage(v.getworkbookName(), v.getvizName(), v.getSiteName(), context, ex);
    }

    /**
     * Null names print as empty text. IsPublic prints false unless the parameter is "true" in any
     * letter case. A blank TopViews leaves its part out, e.g. "Site: ; Workbook: w; View: v;
     * IsPublic: false;  Exception: ..." with two spaces.
     */
    protected String getJmeterFailureMessage(String workbookName, String vizName, String siteName,
            JavaSamplerContext context, Exception ex)
    {
        String topViews = context.getParameter(ARG_NAME_TOP_VIEWS);
        String topViewStr = StringUtils.isBlank(topViews) ? "" : "TopViews: " + topViews;
        return String.format("Site: %s; Workbook: %s; View: %s; IsPublic: %s; %s Exception: %s",
                StringUtils.defaultString(siteName), StringUtils.defaultString(workbookName),
                StringUtils.defaultString(vizName), Boolean.parseBoolean(context.getParameter(ARG_NAME_IS_PUBLIC)),
                topViewStr, ex.toString());
    }

    /**
     * Clears the session of a view if one was opened. Clearing is best effort: a failure must not
     * cost the sample, so it is only logged.
     */
    protected void clearSessionBestEffort(String hostUrl, String siteName, String workbookName, String vizName,
            String sessionId)
    {
        // A null or empty session id makes no call at all.
        if (StringUtils.isEmpty(sessionId))
        {
            return;
        }
        try
        {
            Viz.clearSession(hostUrl, siteName, workbookName, vizName, sessionId);
        }
        catch (Exception ex)
        {
            // Debug level only, so a failed clear does not show as an error.
            s_logger.debug(ex.getMessage());
        }
    }
}
