/*
 * Holds the site, project, workbook, extract, data source, subscription and schedule names that
 * reliability tests use, loaded from a YAML file into one shared static instance. getInstance
 * first makes OnlineTestConfig load, then loads this config from the default file on first use.
 * Calling loadConfiguration earlier with another path sets the instance instead. Users are not
 * stored here: getUser always reads them from OnlineTestConfig.
 */
package com.elverel.test.online.onlineLib.configuration;

import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.configuration.UserRole;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public final class OnlineReliabilityTestConfig extends AbstractConfig {

    /**
     * Private, so code outside the class obtains instances only through getInstance or
     * loadConfiguration.
     */
    private OnlineReliabilityTestConfig() {
    }
    
    /**
     * Each of these names is null until its setter runs.
     */
    private String m_testSiteName;
    private String m_testProjectName;
    private String m_testWorkbookName1;
    private String m_testWorkbookName2;
    private String m_testExtractFull;
    private String m_testExtractIncrement;
    private String m_testExtractExtra;
    private String m_testDatasourceFull;
    private String m_testDatasourceIncrement;
    private String m_testDatasourceExtra;
    private String m_testSubscriptionSubject;
    private String m_testScheduleId;
    private String m_testScheduleName;
    private String m_testSubscriptionAdminScheduleId;

    /**
     * Null until the first successful load, and each later successful load replaces it, so
     * references already handed out keep the older values.
     */
    private static OnlineReliabilityTestConfig s_onlineReliabilityTestConfig;

    /**
     * Default file name, used when the given path is null, empty or whitespace only.
     */
    private static final String ONLINE_RELIABILITY_TEST_CONFIG_FILE = "OnlineReliabilityTestConfig.yaml";

    /**
     * Synchronized, so only one thread runs a load at a time. A blank path falls back to the
     * default: loadConfiguration("  ") reads OnlineReliabilityTestConfig.yaml.
     */
    public static synchronized void loadConfiguration(String configFile) {
        if (StringUtils.isBlank(configFile)) {
            configFile = ONLINE_RELIABILITY_TEST_CONFIG_FILE;
        }

        try {
            // The two-argument loadConfiguration, not declared in this class, parses the file into
            // the class passed in; its result is cast back and stored only if it returns without
            // throwing, so a failed load leaves any earlier instance in place.
            OnlineReliabilityTestConfig config = (OnlineReliabilityTestConfig) OnlineReliabilityTestConfig.loadConfiguration(configFile, OnlineReliabilityTestConfig.class);
            s_onlineReliabilityTestConfig = config;
        } catch (IOException ex) {
            throw new ConfigurationException(ex);
        }
    }

    public static OnlineReliabilityTestConfig getInstance() {
        // Make sure the onlineConfig is loaded first
        OnlineTestConfig.getInstance();
        
        // Loads lazily with the default file; if loadConfiguration already ran with another path,
        // that instance is kept.
        if (s_onlineReliabilityTestConfig == null) {
            loadConfiguration(null);
        }
        return s_onlineReliabilityTestConfig;

    }

    /**
     * SystemAdmin is special-cased to getSystemAdmin; every other role, including null, goes to
     * the base config's getUser.
     */
    public User getUser(UserRole role) {
        // Users are taken from the base online configuration
        OnlineTestConfig baseConfig = OnlineTestConfig.getInstance();
        if (role == UserRole.SystemAdmin) {
            return baseConfig.getSystemAdmin();
        }

        return baseConfig.getUser(role);
    }
    
    public String getTestSiteName() {
        return m_testSiteName;
    }
    
    public void setTestSiteName(String testSiteName) {
        m_testSiteName = testSiteName;
    }
    
    public String getTestProjectName() {
        return m_testProjectName;
    }
    
    public void setTestProjectName(String testProjectName) {
        m_testProjectName = testProjectName;
    }
    
    public String getTestWorkbookName1() {
        return m_testWorkbookName1;
    }
    
    public void setTestWorkbookName1(String testWorkbookName1) {
        m_testWorkbookName1 = testWorkbookName1;
    }
    
    public String getTestWorkbookName2() {
        return m_testWorkbookName2;
    }
    
    public void setTestWorkbookName2(String testWorkbookName2) {
        m_testWorkbookName2 = testWorkbookName2;
    }
    
    public String getTestExtractFull() {
        return m_testExtractFull;
    }
    
    public void setTestExtractFull(String testExtractFull) {
        m_testExtractFull = testExtractFull;
    }
    
    public String getTestExtractIncrement() {
        return m_testExtractIncrement;
    }
    
    public void setTestExtractIncrement(String testExtractIncrement) {
        m_testExtractIncrement = testExtractIncrement;
    }
    
    public String getTestExtractExtra() {
        return m_testExtractExtra;
    }
    
    public void setTestExtractExtra(String testExtractExtra) {
        m_testExtractExtra = testExtractExtra;
    }
    
    public String getTestDatasourceFull() {
        return m_testDatasourceFull;
    }
    
    public void setTestDatasourceFull(String testDatasourceFull) {
        m_testDatasourceFull = testDatasourceFull;
    }
    
    public String getTestDatasourceIncrement() {
        return m_testDatasourceIncrement;
    }
    
    public void setTestDatasourceIncrement(String testDatasourceIncrement) {
        m_testDatasourceIncrement = testDatasourceIncrement;
    }
    
    public String getTestDatasourceExtra() {
        return m_testDatasourceExtra;
    }
    
    public void setTestDatasourceExtra(String testDatasourceExtra) {
        m_testDatasourceExtra = testDatasourceExtra;
    }
    
    public String getTestSubscriptionSubject() {
        return m_testSubscriptionSubject;
    }
    public void setTestScheduleId(String testScheduleId){
        m_testScheduleId = testScheduleId;
    }

    public void setTestScheduleName(String scheduleName){
        m_testScheduleName = scheduleName;
    }
    public String getTestScheduleId(){
        return m_testScheduleId;
    }
    public String getTestScheduleName(){
        return m_testScheduleName;
    }



    public void setTestSubscriptionSubject(String testSubscriptionSubject) {
        m_testSubscriptionSubject = testSubscriptionSubject;
    }

    /**
     * Stored separately from m_testScheduleId; nothing in this class links the two values.
     */
    public void setTestSubscriptionAdminScheduleId(String testSubscriptionAdminScheduleId){
        m_testSubscriptionAdminScheduleId = testSubscriptionAdminScheduleId;
    }
    public String getTestSubscriptionAdminScheduleId(){
        return m_testSubscriptionAdminScheduleId;
    }
}
