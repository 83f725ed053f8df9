package com.elverel.test.tools.ReplayConfig;

import com.elverel.test.server.configuration.AbstractConfig;

import java.io.FileNotFoundException;

/**
 * Settings of the session replay (PlayBack), loaded once from ReplayLogConfig.yaml like the other
 * configs: the account it signs in with, where chromedriver is, how the sessions are replayed
 * (HTTP requests or a browser, load, play speed, threads) and the filters not given on the command
 * line. Values left out keep the defaults below.
 */
public final class ReplayLogConfig extends AbstractConfig {

    public static final String REPLAY_LOG_CONFIG_NAME = "ReplayLogConfig.yaml";

    private static ReplayLogConfig s_replayLogConfig;

    private String m_user;
    private String m_pass;
    private String m_chromeDriverName = "chromedriver";
    /** the folder of chromedriver, under the working directory */
    private String m_chromeDriverLocation = ".";
    /** true: HTTP requests (vizql commands, portal API calls); false: a browser */
    private boolean m_httpRequests = true;
    /** how many times the recorded traffic is replayed at once; below 1 a part of it */
    private double m_load = 1;
    /** 1 keeps the recorded pace, 2 is twice as fast; 0 does not wait between requests */
    private double m_playSpeed = 1;
    /** sessions replayed at once by the HTTP replay of several sessions */
    private int m_maxSessionSize = 10;
    private int m_timeOutMultiplier = 1;
    private long m_sessionRandomNumSeed;
    private boolean m_samlLogging;
    /** sign in as the users of config/userpool.csv (PerfTestConfig's loginUsersCsvFileName) */
    private boolean m_multiUserAuth;
    private boolean m_appendOriginRequestID;
    private boolean m_randomizeLoadEvenly;
    private boolean m_skipRedirectedRequests;
    private String m_filterUser;
    private String m_urlPartsFilter;
    private int m_minInteractions;

    private ReplayLogConfig() {
    }

    public static synchronized ReplayLogConfig getInstance() throws FileNotFoundException {
        if (s_replayLogConfig == null) {
            s_replayLogConfig = loadConfiguration(REPLAY_LOG_CONFIG_NAME, ReplayLogConfig.class);
        }
        return s_replayLogConfig;
    }

    public String getUser() {
        return m_user;
    }

    public void setUser(String user) {
        m_user = user;
    }

    public String getPass() {
        return m_pass;
    }

    public void setPass(String pass) {
        m_pass = pass;
    }

    public String getChromeDriverName() {
        return m_chromeDriverName;
    }

    public void setChromeDriverName(String chromeDriverName) {
        m_chromeDriverName = chromeDriverName;
    }

    public String getChromeDriverLocation() {
        return m_chromeDriverLocation;
    }

    public void setChromeDriverLocation(String chromeDriverLocation) {
        m_chromeDriverLocation = chromeDriverLocation;
    }

    public boolean getHttpRequests() {
        return m_httpRequests;
    }

    public void setHttpRequests(boolean httpRequests) {
        m_httpRequests = httpRequests;
    }

    public double getLoad() {
        return m_load;
    }

    public void setLoad(double load) {
        m_load = load;
    }

    public double getPlaySpeed() {
        return m_playSpeed;
    }

    public void setPlaySpeed(double playSpeed) {
        m_playSpeed = playSpeed;
    }

    public int getMaxSessionSize() {
        return m_maxSessionSize;
    }

    public void setMaxSessionSize(int maxSessionSize) {
        m_maxSessionSize = maxSessionSize;
    }

    public int getTimeOutMultiplier() {
        return m_timeOutMultiplier;
    }

    public void setTimeOutMultiplier(int timeOutMultiplier) {
        m_timeOutMultiplier = timeOutMultiplier;
    }

    public long getSessionRandomNumSeed() {
        return m_sessionRandomNumSeed;
    }

    public void setSessionRandomNumSeed(long sessionRandomNumSeed) {
        m_sessionRandomNumSeed = sessionRandomNumSeed;
    }

    public boolean getSamlLogging() {
        return m_samlLogging;
    }

    public void setSamlLogging(boolean samlLogging) {
        m_samlLogging = samlLogging;
    }

    public boolean getMultiUserAuth() {
        return m_multiUserAuth;
    }

    public void setMultiUserAuth(boolean multiUserAuth) {
        m_multiUserAuth = multiUserAuth;
    }

    public boolean getAppendOriginRequestID() {
        return m_appendOriginRequestID;
    }

    public void setAppendOriginRequestID(boolean appendOriginRequestID) {
        m_appendOriginRequestID = appendOriginRequestID;
    }

    public boolean getRandomizeLoadEvenly() {
        return m_randomizeLoadEvenly;
    }

    public void setRandomizeLoadEvenly(boolean randomizeLoadEvenly) {
        m_randomizeLoadEvenly = randomizeLoadEvenly;
    }

    public boolean getSkipRedirectedRequests() {
        return m_skipRedirectedRequests;
    }

    public void setSkipRedirectedRequests(boolean skipRedirectedRequests) {
        m_skipRedirectedRequests = skipRedirectedRequests;
    }

    public String getFilterUser() {
        return m_filterUser;
    }

    public void setFilterUser(String filterUser) {
        m_filterUser = filterUser;
    }

    public String getUrlPartsFilter() {
        return m_urlPartsFilter;
    }

    public void setUrlPartsFilter(String urlPartsFilter) {
        m_urlPartsFilter = urlPartsFilter;
    }

    public int getMinInteractions() {
        return m_minInteractions;
    }

    public void setMinInteractions(int minInteractions) {
        m_minInteractions = minInteractions;
    }
}
