/*
 * Holds the settings shared by every kind of test case, all kept as plain strings, including
 * numeric ones such as client count, run time and ramp-up, so values pass through unparsed.
 * PerfTestView and PerfTestMix extend it; they reach the protected fields directly and the private
 * ones through the accessors. Each field stays null until its setter runs, except think time and
 * the three login and run flags, which start with defaults.
 */
package com.elverel.test.server.perfYamlToJmxLib;

public class PerfTestCaseBase
{
    protected String m_name;
    protected String m_clients;
    protected String m_description;
    protected String m_resultsFilename;
    protected String m_runTime;
    protected String m_rampUp;
    protected String m_testType;
    protected String m_loadType;
    /**
     * Starts as "0", so a case that never sets it carries a zero think time rather than null.
     */
    private String m_thinkTime = "0";
    /**
     * Read and written through getMustLogin and setMustLogin. Starts as "false", while login-once
     * starts as "true" and run-once as "false"; all are text rather than booleans, so callers
     * compare strings.
     */
    private String m_login = "false";
    private String m_loginOnce = "true";
    private String m_runOnce = "false";

    /**
     * Holds the key-value pairs as a single unparsed string, exposed through getTestParams and
     * setTestParams under a shorter name.
     */
    private String m_testParamsKeyValPairs;
    private String m_javaTestClassname;

    public String getTestParams() {
        return m_testParamsKeyValPairs;
    }
    public void setTestParams(String testParamsKeyValue) {
        m_testParamsKeyValPairs = testParamsKeyValue;
    }


    public String getLoadType()
    {
        return m_loadType;
    }
    public void setLoadType(String loadType)
    {
        m_loadType = loadType;
    }

    //The js test case type eg Filter; Select; Sort, etc
    public String getTestType()
    {
        return m_testType;
    }
    public void setTestType(String testType)
    {
        m_testType = testType;
    }

    public String getName()
    {
        return m_name;
    }
    public void setName(String name)
    {
        m_name = name;
    }
    public String getDescription()
    {
        return m_description;
    }
    public void setDescription(String description)
    {
        m_description = description;
    }

    public String getResultsFilename()
    {
        return m_resultsFilename;
    }
    public void setResultsFilename(String resultsFilename)
    {
        m_resultsFilename = resultsFilename;
    }

    public void setRunTime(String runTime) {
        m_runTime = runTime;
    }
    public String getRunTime() {
        return m_runTime;
    }

    public void setClients(String clients) {
        m_clients = clients;

    }
    public String getClients() {
        return m_clients;
    }
    public void setRampUp(String rampUp) {
        m_rampUp = rampUp;

    }
    public String getRampUp() {
        return m_rampUp;
    }

    public void setThinkTime(String value) {
        m_thinkTime = value;
    }
    public String getThinkTime() {
        return m_thinkTime;
    }

    public void setMustLogin(String value) {
        m_login = value;
    }
    public String getMustLogin() {
        return m_login;
    }

    public void setLoginOnce(String value) {
        m_loginOnce = value;
    }
    public String getLoginOnce() {
        return m_loginOnce;
    }

    public void setRunOnce(String value) {
        m_runOnce = value;
    }
    public String getRunOnce() {
        return m_runOnce;
    }

    public String getJavaTestClassname()
    {
        return m_javaTestClassname;
    }
    public void setJavaTestClassname(String value)
    {
        m_javaTestClassname = value;
    }


}
