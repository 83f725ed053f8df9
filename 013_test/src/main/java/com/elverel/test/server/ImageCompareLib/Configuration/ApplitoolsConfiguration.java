package com.elverel.test.server.ImageCompareLib.Configuration;

import com.applitools.eyes.BatchInfo;
import com.applitools.eyes.MatchLevel;
import com.applitools.eyes.RectangleSize;
import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;
import com.elverel.test.shared.passwordutils.PasswordStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * This class is used to define the configuration definitions and provide
 * access to the declared configuration values.
 */
public final class ApplitoolsConfiguration extends AbstractConfig
{
    /**
     * Filled by the AbstractConfig loader from the yaml file, not by constructors.
     */
    private String m_apiKey,
            m_cyberArkKey,
            m_uri,
            m_testAreaName,
            m_batchName,
            m_matchLevel;

    private int m_width,
            m_height,
            m_matchTimeout;

    private boolean m_enableCrossBrowserBaseline,
            m_interpretViewPortSizeValuesAsInnerWindowValues;

    private ApplitoolsTeam m_team;

    /**
     * Shared by every caller, and replaced on each loadConfiguration call.
     */
    private static ApplitoolsConfiguration s_applitoolsConfiguration;

    /**
     * Static and created only once, so the first instance's batch name applies to every later
     * configuration, even if m_batchName changes.
     */
    private static BatchInfo s_batchInfo;

    /**
     * Method that will attempt to load the configuration from a file at the given path.
     *
     * @param filePath - The path to a properties file being loaded.
     * @throws ConfigurationException Exception during the file load process.
     */
    public static synchronized void loadConfiguration(final String filePath)
            throws ConfigurationException
    {
        try
        {
            s_applitoolsConfiguration = (ApplitoolsConfiguration) loadConfiguration(filePath, ApplitoolsConfiguration.class);
        }
        catch (final IOException ex)
        {
            throw new ConfigurationException(ex);
        }
    }

    /**
     * Method that will attempt to load the configuration from a file at the given path.
     * Then replace values with specific team values.
     *
     * @param filePath - The path to a properties file being loaded.
     * @param team Which team's default configurations to use.
     * @throws ConfigurationException Exception during the file load process.
     */
    public static synchronized void loadConfiguration(final String filePath, final ApplitoolsTeam team)
            throws ConfigurationException
    {
        try
        {
            s_applitoolsConfiguration = loadConfiguration(filePath, team, ApplitoolsConfiguration.class);
            s_applitoolsConfiguration.setTeam(team);
        }
        catch (final IOException ex)
        {
            throw new ConfigurationException(ex);
        }
    }

    /**
     * Method that will attempt to load the configuration from a file at the given path.
     * @param filePath The path to a properties file to populate the configuration from.
     * @param team Which team's default configurations to use.
     * @throws FileNotFoundException When the file at the given path can't be found.
     * @return Returns an instance of TConfig populated with information from the properties file.
     */
    protected static <TConfig extends AbstractConfig> TConfig loadConfiguration(final String filePath, final ApplitoolsTeam team, final Class<?> classType)
            throws FileNotFoundException
    {
        // The team's lowercase name, for example "onboarding", is passed on to pick the team
        // section.
        return (TConfig) loadConfiguration(filePath, classType, team.toString());
    }

    /**
     * Method to get an ApplitoolsConfiguration instance.
     *
     * @return The ApplitoolsConfiguration instance
     */
    public static ApplitoolsConfiguration getInstance()
    {
        if (s_applitoolsConfiguration == null)
        {
            // Loads with a null path whenever nothing has been loaded yet.
            loadConfiguration(null);
        }
        return s_applitoolsConfiguration;
    }

    public void setBatchName(String batchName) {
        m_batchName = batchName;
    }

    public String getBatchName(){
        return m_batchName;
    }

    public void setCyberArkKey(final String cyberArkKey)
    {
        m_cyberArkKey = cyberArkKey;
    }

    public String getCyberArkKey()
    {
        return m_cyberArkKey;
    }
    
    public String getApiKey()
    {
        if(m_apiKey == null) {
            // Fetched lazily from the password store under the CyberArk key and cached, so later
            // key changes are ignored.
            m_apiKey = PasswordStore.getUserPassword(getCyberArkKey());
        }
        return m_apiKey;
    }

    public void setUri(final String uri)
    {
        m_uri = uri;
    }

    public String getUri()
    {
        return m_uri;
    }

    public void setTestAreaName(final String testAreaName)
    {
        m_testAreaName = testAreaName;
    }

    public String getTestAreaName()
    {
        return m_testAreaName;
    }

    public void setWidth(final int width)
    {
        m_width = width;
    }

    public int getWidth()
    {
        return m_width;
    }

    public void setHeight(final int height)
    {
        m_height = height;
    }

    public int getHeight()
    {
        return m_height;
    }

    public void setEnableCrossBrowserBaseline(final boolean enableCrossBrowserBaseline)
    {
        m_enableCrossBrowserBaseline = enableCrossBrowserBaseline;
    }

    public boolean getEnableCrossBrowserBaseline()
    {
        return m_enableCrossBrowserBaseline;
    }

    public void setInterpretViewPortSizeValuesAsInnerWindowValues(final boolean interpretValues)
    {
        m_interpretViewPortSizeValuesAsInnerWindowValues = interpretValues;
    }

    public boolean getInterpretViewPortSizeValuesAsInnerWindowValues()
    {
        return m_interpretViewPortSizeValuesAsInnerWindowValues;
    }

    public void setTeam(final ApplitoolsTeam team) { m_team = team; }

    public ApplitoolsTeam getTeam() { return m_team; }

    /**
     * Upper-cased so getMatchLevelObject can match any casing; a null argument throws.
     */
    public void setMatchLevel(final String matchLevel){m_matchLevel = matchLevel.toUpperCase();}

    public int getMatchTimeout() {
        return m_matchTimeout;
    }

    public void setMatchTimeout(int matchTimeout) {
        m_matchTimeout = matchTimeout;
    }

    public String getMatchLevel() {  return m_matchLevel; }

    public BatchInfo getBatchInfoObject() {
         if(s_batchInfo == null){
             s_batchInfo = new BatchInfo(m_batchName);
         }
         return s_batchInfo;
    }

    public RectangleSize getSize(){
        return new RectangleSize(m_width, m_height);
    }

    public MatchLevel getMatchLevelObject(){
        // A null m_matchLevel throws NullPointerException here, before the default branch can be
        // reached.
        switch (m_matchLevel){
            case "CONTENT":
                return MatchLevel.CONTENT;
            case "EXACT":
                return MatchLevel.EXACT;
            case "LAYOUT":
                return MatchLevel.LAYOUT;
            case "LAYOUT2":
                return MatchLevel.LAYOUT2;
            case "NONE":
                return MatchLevel.NONE;
            case "STRICT":
                return MatchLevel.STRICT;
            default:
                throw new UnknownError("Unknown MatchLevel found in ApplitoolsConfiguration");
        }
    }

    public URI getUriObject() {
        try {
            return new URI(m_uri);
        } catch (URISyntaxException ex) {
            // Wrapped in an unchecked Error so callers need no checked-exception handling.
            throw new Error("Error parsing the uri in ApplitoolsConfiguration", ex);
        }
    }

    @Override
    public String toString() {
        // Leaves out the API key, so the string can be logged.
        return " ApplitoolsConfiguration:[" + m_cyberArkKey + "|" + m_uri + "|" + m_testAreaName + "|" + m_matchLevel + "|" + m_width + "|" + m_height + "] ";
    }
}
