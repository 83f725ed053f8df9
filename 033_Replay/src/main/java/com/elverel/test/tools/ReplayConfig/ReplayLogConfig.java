package com.elverel.test.tools.ReplayConfig;

import com.elverel.test.server.configuration.AbstractConfig;

import java.io.FileNotFoundException;

/**
 * Settings of the session replay (PlayBack), loaded once from ReplayLogConfig.yaml like the other
 * configs: the account it signs in with, where chromedriver is, how the sessions are replayed
 * (HTTP requests or a browser, load, play speed, threads) and the filters not given on the command
 * line. Values left out are null (AbstractPlayBack then keeps its defaults), so a section named by
 * java.test.config.override changes only the values it sets.
 */
public final class ReplayLogConfig extends AbstractConfig {

    public static final String REPLAY_LOG_CONFIG_NAME = "ReplayLogConfig.yaml";

    /**
     * Set only under getInstance's lock.
     */
    private static ReplayLogConfig s_replayLogConfig;

    private String m_user;
    private String m_pass;
    private String m_chromeDriverName;
    /** the folder of chromedriver, under the working directory */
    private String m_chromeDriverLocation;
    /** true: HTTP requests (vizql commands, portal API calls); false: a browser */
    private Boolean m_httpRequests;
    /** how many times the recorded traffic is replayed at once; below 1 a part of it */
    private Double m_load;
    /** 1 keeps the recorded pace, 2 is twice as fast; 0 does not wait between requests */
    private Double m_playSpeed;
    /** sessions replayed at once by the HTTP replay of several sessions */
    private Integer m_maxSessionSize;
    private Integer m_timeOutMultiplier;
    private Long m_sessionRandomNumSeed;
    private Boolean m_samlLogging;
    /** sign in as the users of config/userpool.csv (PerfTestConfig's loginUsersCsvFileName) */
    private Boolean m_multiUserAuth;
    private Boolean m_appendOriginRequestID;
    private Boolean m_randomizeLoadEvenly;
    private Boolean m_skipRedirectedRequests;
    private String m_filterUser;
    private String m_urlPartsFilter;
    private Integer m_minInteractions;

    /**
     * Private, so getInstance hands out the one shared instance.
     */
    private ReplayLogConfig() {
    }

    /**
     * Loaded at the first call, and every later caller gets the same object. A missing
     * ReplayLogConfig.yaml throws FileNotFoundException, and since nothing is stored, the next
     * call tries to load again.
     */
    public static synchronized ReplayLogConfig getInstance() throws FileNotFoundException {
        if (s_replayLogConfig == null) {
            s_replayLogConfig = loadConfiguration(REPLAY_LOG_CONFIG_NAME, ReplayLogConfig.class);
        }
        return s_replayLogConfig;
    }

    public String getUser() {
        return m_user;
    }

    /**
     * Setters change the shared instance for every caller; nothing is read from the file again
     * afterwards.
     */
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

    /**
     * Every getter may return null; unboxing it straight into a primitive throws a
     * NullPointerException.
     */
    public Boolean getHttpRequests() {
        return m_httpRequests;
    }

    public void setHttpRequests(Boolean httpRequests) {
        m_httpRequests = httpRequests;
    }

    public Double getLoad() {
        return m_load;
    }

    public void setLoad(Double load) {
        m_load = load;
    }

    public Double getPlaySpeed() {
        return m_playSpeed;
    }

    public void setPlaySpeed(Double playSpeed) {
        m_playSpeed = playSpeed;
    }

    public Integer getMaxSessionSize() {
        return m_maxSessionSize;
    }

    public void setMaxSessionSize(Integer maxSessionSize) {
        m_maxSessionSize = maxSessionSize;
    }

    public Integer getTimeOutMultiplier() {
        return m_timeOutMultiplier;
    }

    public void setTimeOutMultiplier(Integer timeOutMultiplier) {
        m_timeOutMultiplier = timeOutMultiplier;
    }

    public Long getSessionRandomNumSeed() {
        return m_sessionRandomNumSeed;
    }

    public void setSessionRandomNumSeed(Long sessionRandomNumSeed) {
        m_sessionRandomNumSeed = sessionRandomNumSeed;
    }

    public Boolean getSamlLogging() {
        return m_samlLogging;
    }

    public void setSamlLogging(Boolean samlLogging) {
        m_samlLogging = samlLogging;
    }

    public Boolean getMultiUserAuth() {
        return m_multiUserAuth;
    }

    public void setMultiUserAuth(Boolean multiUserAuth) {
        m_multiUserAuth = multiUserAuth;
    }

    public Boolean getAppendOriginRequestID() {
        return m_appendOriginRequestID;
    }

    public void setAppendOriginRequestID(Boolean appendOriginRequestID) {
        m_appendOriginRequestID = appendOriginRequestID;
    }

    public Boolean getRandomizeLoadEvenly() {
        return m_randomizeLoadEvenly;
    }

    public void setRandomizeLoadEvenly(Boolean randomizeLoadEvenly) {
        m_randomizeLoadEvenly = randomizeLoadEvenly;
    }

    public Boolean getSkipRedirectedRequests() {
        return m_skipRedirectedRequests;
    }

    public void setSkipRedirectedRequests(Boolean skipRedirectedRequests) {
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

    public Integer getMinInteractions() {
        return m_minInteractions;
    }

    public void setMinInteractions(Integer minInteractions) {
        m_minInteractions = minInteractions;
    }
}
