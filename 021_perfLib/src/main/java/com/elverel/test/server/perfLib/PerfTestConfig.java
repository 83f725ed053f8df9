/*
 * Holds perf-test settings read from a YAML file by AbstractConfig.loadConfiguration and keeps the
 * loaded object as one shared static instance. loadConfiguration picks the path, using
 * PerfTestConfig.yaml when the path is blank, records it and replaces the instance. Both
 * getInstance methods load only if nothing is loaded yet. The recorded path also anchors the two
 * CSV path getters, which place their files in the YAML file's folder. The other members are
 * getters and setters, and a few fields also have a second accessor.
 */
package com.elverel.test.server.perfLib;

import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;
import com.elverel.test.server.configuration.DatabaseConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public final class PerfTestConfig extends AbstractConfig {

    /**
     * The shared instance is null until the first load, and every later loadConfiguration call
     * replaces it.
     */
    private static PerfTestConfig s_perfTestConfig;
    /**
     * Holds the path last given to loadConfiguration, after a blank path is replaced by the
     * default; both CSV path getters take its parent folder.
     */
    private static String s_filePath;

    private String m_vizDataSource;
    private String m_csvFileName;
    private String m_loginUsersCsvFileName;
    private HashMap<String, String> m_customParams;
    /**
     * These flags and counts are wrapper types; those with initializers, like this one, start at
     * the value shown, and the rest start null.
     */
    private Boolean m_forceLogin = false;
    private Integer m_thinkTimeBetweenTest = 0;
    /**
     * Has no initializer, so it is null until set; unboxing it into an int before then throws
     * NullPointerException.
     */
    private Integer m_maxVizes;
    private Integer m_viewHistoryQueryLimit;
    private Boolean m_forceClearVizqlSession = false;
    private DatabaseConnection m_testResultOutputDatabase;
    private Boolean m_refreshCache = false;
    private Boolean m_logThinkTimeAsJmeterSample = false;
    private String m_interactionsMix;
    private Boolean m_reusePresModels = false;
    /**
     * Defaults to 1, unlike the other counts here, which start at 0 or null.
     */
    private Integer m_interactRepeats = 1;
    private Boolean m_renderMapsClientSide = false;
    private Integer m_sleepBetweenHttpRequestsInSingleViewVizTest = 0;
    private Integer m_consecutiveErrorsInvalidRun = 0;
    private Integer m_maximumErrorsInvalidRun = 0;
    private Boolean m_invalidateRunAfterMaxErrors = false;
    private Boolean m_insertOnlyParentSamples = false;
    private Boolean m_storeServerConfig = false;
    /**
     * The only Boolean here without an initializer, so getPerformJmxPortLookup returns null until
     * a value is set.
     */
    private Boolean m_performJmxPortLookup;

    /**
     * Used as the whole path when loadConfiguration gets a blank path, and AbstractPerfRunSetup
     * uses it as the file name inside the config folder.
     */
    public static final String PERF_TEST_CONFIG_NAME = "PerfTestConfig.yaml";

    /**
     * Private, so no other class can create instances with new.
     */
    private PerfTestConfig() {

    }

    /**
     * Synchronized, so concurrent calls run one at a time; each call reads the file again and
     * replaces the shared instance even when one is already loaded.
     */
    public static synchronized void loadConfiguration(String filePath) {

        // isBlank treats null, empty and whitespace-only paths alike, so the null passed by
        // getInstance() and by AbstractPerfRunSetup both end up here.
        if (StringUtils.isBlank(filePath)) {
            filePath = PERF_TEST_CONFIG_NAME;
        }

        // The path is recorded before the load, so if loading throws, s_filePath names the new
        // file while s_perfTestConfig still holds any earlier instance.
        s_filePath = filePath;

        try {
            // The loader returns the general config type, and the cast relies on it having built
            // the class passed as the second argument.
            s_perfTestConfig = (PerfTestConfig) AbstractConfig.loadConfiguration(s_filePath, PerfTestConfig.class);
        } catch (FileNotFoundException ex) {
            // The method declares no checked exceptions, so the missing file is rethrown wrapped
            // in ConfigurationException, which must therefore be unchecked.
            throw new ConfigurationException(ex);
        }
    }

    public static PerfTestConfig getInstance() {
        // Loads only when nothing is loaded yet; after that every call returns the same object
        // until loadConfiguration replaces it.
        if (s_perfTestConfig == null) {
            loadConfiguration(null);
        }
        return s_perfTestConfig;
    }

    /**
     * Loads from filePath on the first call only; later calls return the loaded config.
     */
    public static PerfTestConfig getInstance(String filePath) {
        // filePath is ignored once a config is loaded: after getInstance("b.yaml"), a call to
        // getInstance("a.yaml") still returns the b.yaml settings.
        if (s_perfTestConfig == null) {
            loadConfiguration(filePath);
        }
        return s_perfTestConfig;
    }

    /**
     * Splits "key1=value1,key2=value2" into a map; an entry without '=' maps the whole entry to an
     * empty value.
     */
    public static HashMap<String, String> parseKeyValuePairs(String keyValuePairs) {
        // Example: "a=1, b = 2,c,,d=x=y" gives a->1, b->2, c->"" and d->"x=y"; keyValuePairs must
        // not be null, because split is called on it directly.
        HashMap<String, String> map = new HashMap<>();
        for (String pair : keyValuePairs.split(",")) {
            // Skips the empty piece left between consecutive commas and any whitespace-only piece.
            if (StringUtils.isBlank(pair)) {
                continue;
            }
            // The limit of 2 splits at the first '=' only, so any later '=' stays in the value.
            String[] keyValue = pair.split("=", 2);
            // Both sides are trimmed; if a key repeats, the last value wins because put
            // overwrites.
            map.put(keyValue[0].trim(), keyValue.length > 1 ? keyValue[1].trim() : "");
        }
        return map;
    }

    public String getVizDataSource() {
        return m_vizDataSource;
    }

    public void setVizDataSource(String vizDataSource) {
        this.m_vizDataSource = vizDataSource;
    }

    public String getCsvFilePath() {
        // The CSV is expected beside the YAML file. With the default bare name there is no
        // parent, so "." is used, giving "./<name>"; for example, "cfg/PerfTestConfig.yaml" with
        // name "a.csv" gives "cfg/a.csv".
        String root = StringUtils.defaultString(new File(s_filePath).getParent(), ".");
        return String.format("%s/%s", root, m_csvFileName);
    }

    public String getCsvFileName() {
        return m_csvFileName;
    }

    public void setCsvFileName(String csvFileName) {
        this.m_csvFileName = csvFileName;
    }

    public String getLoginUsersCsvFileName() {
        return m_loginUsersCsvFileName;
    }

    public void setLoginUsersCsvFileName(String loginUsersCsvFileName) {
        this.m_loginUsersCsvFileName = loginUsersCsvFileName;
    }

    /**
     * The login user pool CSV, beside the YAML file like getCsvFilePath.
     */
    public String getLoginUserPoolCsvFilePath() {
        // Example: with s_filePath "cfg/PerfTestConfig.yaml" and login file name "users.csv" this
        // returns "cfg/users.csv"; the bare default path gives "./users.csv".
        String root = StringUtils.defaultString(new File(s_filePath).getParent(), ".");
        return String.format("%s/%s", root, m_loginUsersCsvFileName);
    }

    /**
     * Parameters a particular test reads, or null when none are set.
     */
    public HashMap<String, String> getCustomParams() {
        // Returns the stored map itself, so a caller's changes to it change the shared config.
        return m_customParams;
    }

    public void setCustomParams(HashMap<String, String> customParams) {
        this.m_customParams = customParams;
    }

    public Boolean getForceLogin() {
        return m_forceLogin;
    }

    public void setForceLogin(Boolean forceLogin) {
        this.m_forceLogin = forceLogin;
    }

    /**
     * Milliseconds to sleep between two tests of a thread.
     */
    public Integer getThinkTimeBetweenTest() {
        return m_thinkTimeBetweenTest;
    }

    public void setThinkTimeBetweenTest(Integer thinkTimeBetweenTest) {
        this.m_thinkTimeBetweenTest = thinkTimeBetweenTest;
    }

    public Integer getMaxVizes() {
        return m_maxVizes;
    }

    public void setMaxVizes(Integer maxVizes) {
        this.m_maxVizes = maxVizes;
    }

    public Integer getViewHistoryQueryLimit() {
        return m_viewHistoryQueryLimit;
    }

    public void setViewHistoryQueryLimit(Integer viewHistoryQueryLimit) {
        this.m_viewHistoryQueryLimit = viewHistoryQueryLimit;
    }

    public Boolean getForceClearVizqlSession() {
        return m_forceClearVizqlSession;
    }

    public void setForceClearVizqlSession(Boolean forceClearVizqlSession) {
        this.m_forceClearVizqlSession = forceClearVizqlSession;
    }

    public DatabaseConnection getTestResultOutputDatabase() {
        return m_testResultOutputDatabase;
    }

    public void setTestResultOutputDatabase(DatabaseConnection testResultOutputDatabase) {
        this.m_testResultOutputDatabase = testResultOutputDatabase;
    }

    /**
     * Reads the same field as getRefreshCache, so both names return the same value.
     */
    public Boolean refreshCache() {
        return m_refreshCache;
    }

    public Boolean getRefreshCache() {
        return m_refreshCache;
    }

    public void setRefreshCache(Boolean refreshCache) {
        this.m_refreshCache = refreshCache;
    }

    public Boolean getLogThinkTimeAsJmeterSample() {
        return m_logThinkTimeAsJmeterSample;
    }

    public void setLogThinkTimeAsJmeterSample(Boolean logThinkTimeAsJmeterSample) {
        this.m_logThinkTimeAsJmeterSample = logThinkTimeAsJmeterSample;
    }

    /**
     * JSON object of interaction weights, or null for a uniform random choice.
     */
    public String interactionsMix() {
        // Reads the same field as getInteractionsMix, so the two accessors are interchangeable.
        return m_interactionsMix;
    }

    public String getInteractionsMix() {
        return m_interactionsMix;
    }

    public void setInteractionsMix(String interactionsMix) {
        this.m_interactionsMix = interactionsMix;
    }

    public Boolean getReusePresModels() {
        return m_reusePresModels;
    }

    public void setReusePresModels(Boolean reusePresModels) {
        this.m_reusePresModels = reusePresModels;
    }

    public Integer getInteractRepeats() {
        return m_interactRepeats;
    }

    public void setInteractRepeats(Integer interactRepeats) {
        this.m_interactRepeats = interactRepeats;
    }

    /**
     * Reads the same field as getRenderMapsClientSide.
     */
    public Boolean renderMapsClientSide() {
        return m_renderMapsClientSide;
    }

    public Boolean getRenderMapsClientSide() {
        return m_renderMapsClientSide;
    }

    public void setRenderMapsClientSide(Boolean renderMapsClientSide) {
        this.m_renderMapsClientSide = renderMapsClientSide;
    }

    public Integer getSleepBetweenHttpRequestsInSingleViewVizTest() {
        return m_sleepBetweenHttpRequestsInSingleViewVizTest;
    }

    public void setSleepBetweenHttpRequestsInSingleViewVizTest(Integer sleepBetweenHttpRequestsInSingleViewVizTest) {
        this.m_sleepBetweenHttpRequestsInSingleViewVizTest = sleepBetweenHttpRequestsInSingleViewVizTest;
    }

    public Integer getConsecutiveErrorsInvalidRun() {
        return m_consecutiveErrorsInvalidRun;
    }

    public void setConsecutiveErrorsInvalidRun(Integer consecutiveErrorsInvalidRun) {
        this.m_consecutiveErrorsInvalidRun = consecutiveErrorsInvalidRun;
    }

    public Integer getMaximumErrorsInvalidRun() {
        return m_maximumErrorsInvalidRun;
    }

    public void setMaximumErrorsInvalidRun(Integer maximumErrorsInvalidRun) {
        this.m_maximumErrorsInvalidRun = maximumErrorsInvalidRun;
    }

    /**
     * Reads the same field as getInvalidateRunAfterMaxErrors.
     */
    public Boolean invalidateRunAfterMaxErrors() {
        return m_invalidateRunAfterMaxErrors;
    }

    public Boolean getInvalidateRunAfterMaxErrors() {
        return m_invalidateRunAfterMaxErrors;
    }

    public void setInvalidateRunAfterMaxErrors(Boolean invalidateRunAfterMaxErrors) {
        this.m_invalidateRunAfterMaxErrors = invalidateRunAfterMaxErrors;
    }

    public Boolean getInsertOnlyParentSamples() {
        return m_insertOnlyParentSamples;
    }

    public void setInsertOnlyParentSamples(Boolean insertOnlyParentSamples) {
        this.m_insertOnlyParentSamples = insertOnlyParentSamples;
    }

    public Boolean getStoreServerConfig() {
        return m_storeServerConfig;
    }

    public void setStoreServerConfig(Boolean storeServerConfig) {
        this.m_storeServerConfig = storeServerConfig;
    }

    /**
     * May return null, since m_performJmxPortLookup has no default, so check it before unboxing.
     */
    public Boolean getPerformJmxPortLookup() {
        return m_performJmxPortLookup;
    }

    public void setPerformJmxPortLookup(Boolean performJmxPortLookup) {
        this.m_performJmxPortLookup = performJmxPortLookup;
    }
}
