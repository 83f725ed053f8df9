package com.elverel.test.tools.Replay;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.SamlLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.scpAuth.LoginPage;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.tools.ReplayConfig.ReplayLogConfig;
import com.elverel.vizportal.test.webClientApi.SignInResponse;
import com.elverel.vizportal.test.webClientApi.WebClientApi;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * What every session replay shares: the run settings (from ReplayLogConfig.yaml), the sign-in to
 * the server over HTTP or in the browser, and the JMeter timing of a load pass. A subclass reads
 * the sessions of a replay file and replays them.
 */
public abstract class AbstractPlayBack {

    private static Logger s_logger = Logger.getLogger(AbstractPlayBack.class);

    /**
     * The sample of the load pass running on this thread: the samples of its sessions are added to
     * it when the pass is stopped.
     */
    public static class PassTimer {
        /**
         * Filled only through the synchronized addSubResults.
         */
        private final List<SampleResult> m_subResults = new ArrayList<SampleResult>();

        public synchronized void addSubResults(List<SampleResult> subResults) {
            m_subResults.addAll(subResults);
        }
    }

    private final ReplayRunValue m_replayRunValues = new ReplayRunValue();
    private final ReplayUtils m_replayUtils = new ReplayUtils();
    private final WebClientApi m_webClientApi = WebClientApi.getNewInstance();
    private final Random m_randnum = new Random();
    /**
     * Per thread, so load passes running on separate threads keep their samples apart.
     */
    private final ThreadLocal<PassTimer> m_passTimer = new ThreadLocal<PassTimer>();
    /** the site this thread signed in to over HTTP, for login-once */
    private final ThreadLocal<String> m_signedInSite = new ThreadLocal<String>();

    private boolean m_bHttpRequests = true;
    private double m_dLoad = 1;
    private double m_playSpeed = 1;
    private int m_maxSessionSize = 10;
    private int m_timeOutMultiplier = 1;
    private long m_sessionRandomNumSeed;
    private boolean m_samlLogging;
    private boolean m_userMultiUserAuth;
    private boolean m_bAppendOriginRequestID;
    private boolean m_bRandomlizeLoadEvenly;
    private boolean m_bSkipRedirectedRequests;
    private boolean m_multiSession;
    private boolean m_bLoginInOnce;
    private String m_browserToolPath;
    /**
     * Volatile, so a cancel or a fail count set on one thread is seen by the replay threads.
     */
    private volatile boolean m_bCancelReplay;
    private volatile int m_loadFailCount;

    /**
     * Takes the run settings that ReplayLogConfig.yaml sets; the others, or all without the file,
     * keep the defaults above.
     */
    protected AbstractPlayBack() {
        // The field initializers have already run here, so orDefault falls back to them for each
        // setting the file leaves out.
        try {
            ReplayLogConfig config = ReplayLogConfig.getInstance();
            m_bHttpRequests = orDefault(config.getHttpRequests(), m_bHttpRequests);
            m_dLoad = orDefault(config.getLoad(), m_dLoad);
            m_playSpeed = orDefault(config.getPlaySpeed(), m_playSpeed);
            m_maxSessionSize = orDefault(config.getMaxSessionSize(), m_maxSessionSize);
            m_timeOutMultiplier = orDefault(config.getTimeOutMultiplier(), m_timeOutMultiplier);
            // The seed stays 0 when the file does not set it.
            m_sessionRandomNumSeed = orDefault(config.getSessionRandomNumSeed(), m_sessionRandomNumSeed);
            m_samlLogging = orDefault(config.getSamlLogging(), m_samlLogging);
            m_userMultiUserAuth = orDefault(config.getMultiUserAuth(), m_userMultiUserAuth);
            m_bAppendOriginRequestID = orDefault(config.getAppendOriginRequestID(), m_bAppendOriginRequestID);
            m_bRandomlizeLoadEvenly = orDefault(config.getRandomizeLoadEvenly(), m_bRandomlizeLoadEvenly);
            m_bSkipRedirectedRequests = orDefault(config.getSkipRedirectedRequests(), m_bSkipRedirectedRequests);
            // The filters are taken as they are, null included.
            m_replayRunValues.m_filterUser = config.getFilterUser();
            m_replayRunValues.m_urlPartsFilter = config.getUrlPartsFilter();
            // With no value in the file, sessions need at least 0 interactions.
            m_replayRunValues.m_minInteractions = orDefault(config.getMinInteractions(), 0);
        } catch (FileNotFoundException e) {
            s_logger.warn("No " + ReplayLogConfig.REPLAY_LOG_CONFIG_NAME + ", replay settings keep their defaults: "
                    + e.getMessage());
        }
    }

    private static <T> T orDefault(T value, T defaultValue) {
        return value == null ? defaultValue : value;
    }

    protected abstract void printFilters();

    public abstract void replayFromJson(String jsonFile, String machineName) throws Exception;

    /**
     * Brings the start times of the sessions read from a replay file to the full ISO form with
     * milliseconds, so that they parse and sort alike.
     */
    protected void fixSessionsValues(List<ISession> sessions) {
        // The sessions are changed in place.
        for (ISession session : sessions) {
            session.setSessionStartTime(ReplayUtils.dateTimeFixMiliSecs(session.getSessionStartTime()));
        }
    }

    /**
     * The account of ReplayLogConfig.yaml becomes the server config's sign-in (administrator)
     * account.
     */
    protected void setSignInUserinServerConfig() throws FileNotFoundException {
        ReplayLogConfig config = ReplayLogConfig.getInstance();
        // This overwrites the administrator account in the shared ServerTestConfig for everything
        // that reads it later.
        ServerTestConfig.getInstance().setAdminUsername(config.getUser());
        ServerTestConfig.getInstance().setAdminPassword(config.getPass());
    }

    public void loginToServer(String site, String machineName) throws FileNotFoundException {
        loginToServer(site, machineName, false);
    }

    /**
     * Signs in to the site over HTTP (the session cookies are kept per thread), as the next user of
     * the user pool with multi-user auth, else as the account of ReplayLogConfig.yaml. With
     * bLoginOnceAllowed and login-once on, a thread that is signed in to the site already stays so.
     */
    public void loginToServer(String site, String machineName, boolean bLoginOnceAllowed)
            throws FileNotFoundException {
        // A null site is taken as "", so null and "" count as the same site for login-once.
        String siteName = site == null ? "" : site;
        // Skipping the sign-in needs both the caller's permission and login-once turned on.
        if (bLoginOnceAllowed && m_bLoginInOnce && siteName.equals(m_signedInSite.get())) {
            return;
        }
        String user;
        String pass;
        if (isUserMultiUserAuth()) {
            // Each sign-in takes the next pool user, so repeated calls sign in as different users.
            User poolUser = VizPortalTestConfig.getNextUser();
            user = poolUser.getName();
            pass = poolUser.getPassword();
        } else {
            user = ReplayLogConfig.getInstance().getUser();
            pass = ReplayLogConfig.getInstance().getPass();
        }
        s_logger.info(String.format("Sign in as %s to site '%s' on %s", user, siteName, machineName));
        SignInResponse response = getWebClientApi().signIn(user, pass, siteName);
        // Only 200 counts as success. On failure the remembered site is cleared, so the next call
        // signs in again.
        if (response.responseCode != 200) {
            m_signedInSite.remove();
            throw new RuntimeException(String.format("Sign in as %s to site '%s' failed with status %d", user,
                    siteName, response.responseCode));
        }
        // Recorded only after a successful sign-in.
        m_signedInSite.set(siteName);
    }

    /**
     * Signs in on the sign-in page the browser shows and waits until the browser has left that
     * page's address or the page shows the failure.
     */
    protected void loginAttemptAndWaitForSigin(String user, String pass) {
        // Captured before the login so the wait can tell when the browser has moved on.
        String signInUrl = WebDriverInstance.getDriver().getCurrentUrl();
        LoginPage loginPage = new LoginPage();
        loginPage.login(user, pass);
        // 30 seconds scaled by the timeout multiplier, for example 90 seconds with multiplier 3.
        // WebDriverWait throws a TimeoutException when neither condition comes true.
        new WebDriverWait(WebDriverInstance.getDriver(), 30L * getTimeOutMultiplier())
                .until(driver -> loginPage.didLoginFail() || !driver.getCurrentUrl().equals(signInUrl));
        // A failed sign-in is only logged, not thrown.
        if (loginPage.didLoginFail()) {
            s_logger.warn(String.format("Sign in as %s failed: %s", user, loginPage.getFailureMessage()));
        }
    }

    /**
     * Signs in on the SAML identity provider's page the browser shows.
     */
    protected void samlSignIn(String user, String pass) {
        new SamlLoginPage().login(user, pass, false);
    }

    /**
     * Starts the timer of a load pass on this thread.
     */
    protected JmeterTimer jmeterStart(String label) {
        // Replaces any pass left on this thread. The pass must be stopped on the same thread.
        m_passTimer.set(new PassTimer());
        return JmeterTimer.start(label);
    }

    /**
     * Stops the timer of the load pass on this thread with the samples of its sessions under it,
     * and logs the pass.
     */
    protected void jmeterStop(String label, boolean bSuccess, JmeterTimer timer) {
        PassTimer passTimer = m_passTimer.get();
        // Removed before the early returns, so the thread never keeps a finished pass.
        m_passTimer.remove();
        // With no timer or no result, the session samples are dropped and nothing is logged.
        SampleResult result = timer == null ? null : timer.stop(label, bSuccess);
        if (result == null) {
            return;
        }
        int failed = 0;
        if (passTimer != null) {
            for (SampleResult subResult : passTimer.m_subResults) {
                result.addSubResult(subResult);
                if (!subResult.isSuccessful()) {
                    failed++;
                }
            }
        }
        // The session count comes from the result's sub results; failed counts only the session
        // samples that were unsuccessful.
        s_logger.info(String.format("%s: %d ms, success %s, %d sessions, %d failed", label, result.getTime(),
                bSuccess, result.getSubResults().length, failed));
    }

    /**
     * The timer of the load pass running on this thread, or null outside a pass.
     */
    public PassTimer getJmeterTimer() {
        // Null outside a pass, including after jmeterStop.
        return m_passTimer.get();
    }

    public ReplayRunValue getReplayRunValues() {
        return m_replayRunValues;
    }

    public ReplayUtils getReplayUtils() {
        return m_replayUtils;
    }

    public WebClientApi getWebClientApi() {
        return m_webClientApi;
    }

    public Random getRandnum() {
        return m_randnum;
    }

    public long getSessionRandomNumSeed() {
        return m_sessionRandomNumSeed;
    }

    public boolean isbHttpRequests() {
        return m_bHttpRequests;
    }

    public double getdLoad() {
        return m_dLoad;
    }

    public double getPlaySpeed() {
        return m_playSpeed;
    }

    public int getMaxSessionSize() {
        return m_maxSessionSize;
    }

    public int getTimeOutMultiplier() {
        return m_timeOutMultiplier;
    }

    public boolean isSamlLogging() {
        return m_samlLogging;
    }

    public boolean isUserMultiUserAuth() {
        return m_userMultiUserAuth;
    }

    public void setUserMultiUserAuth(boolean userMultiUserAuth) {
        m_userMultiUserAuth = userMultiUserAuth;
    }

    public boolean isbAppendOriginRequestID() {
        return m_bAppendOriginRequestID;
    }

    public boolean isbRandomlizeLoadEvenly() {
        return m_bRandomlizeLoadEvenly;
    }

    public boolean isbSkipRedirectedRequests() {
        return m_bSkipRedirectedRequests;
    }

    public boolean isMultiSession() {
        return m_multiSession;
    }

    public void setMultiSession(boolean multiSession) {
        m_multiSession = multiSession;
    }

    public void setLoginInOnce(boolean bLoginInOnce) {
        m_bLoginInOnce = bLoginInOnce;
    }

    public void setBrowserToolPath(String browserToolPath) {
        m_browserToolPath = browserToolPath;
    }

    public boolean isbCancelReplay() {
        return m_bCancelReplay;
    }

    public void setbCancelReplay(boolean bCancelReplay) {
        m_bCancelReplay = bCancelReplay;
    }

    public int getLoadFailCount() {
        return m_loadFailCount;
    }

    public void setLoadFailCount(int loadFailCount) {
        m_loadFailCount = loadFailCount;
    }
}
