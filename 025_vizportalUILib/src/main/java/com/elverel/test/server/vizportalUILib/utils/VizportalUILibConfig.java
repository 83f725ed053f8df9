package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.server.configuration.ConfigurationException;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.vizportalUILib.enums.PlatformType;
import com.elverel.test.shared.commonutils.ProductTestsHelper;
import com.elverel.test.shared.webuilib.config.BrowserConfig;

import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

/**
 * Singleton holding per-run settings for the UI tests; the instance is built by loadConfiguration
 * from a YAML file, so fields are filled through the setters rather than the private constructor.
 */
public final class VizportalUILibConfig extends BrowserConfig
{

    private static VizportalUILibConfig s_vizportalUILibConfig;
    private String m_siteName;
    private String m_screenshotsFolder;
    private String m_localizationScreenshotsFolder;
    private String m_ieDriverLocation;
    private String m_chromeDriverLocation;
    private String m_linuxChromeDriverLocation;
    private String m_canaryExecutableLocation;
    private String m_usePreReleaseChrome;
    private String m_currentTestName;
    private String m_currentClassName;
    private String m_isLocalizationScreenshotEnabled;
    private String m_isLocalizationScreenshotEnabledForUserTriggered;
    private int m_localizationScreenshotCount;
    private String m_language;
    private String m_locale;
    private String m_region;
    private String m_localizationResourceFolder;
    private URI m_hostUri;
    /**
     * Defaults to empty rather than null so callers can concatenate or log it before a run ID is
     * assigned.
     */
    private String m_runCorrelationId = "";
    private boolean m_writeToAtomDB = false;

    private VizportalUILibConfig() {
    }

    /**
     * Gets the unique ID assigned to this test run
     */
    public String getRunCorrelationId()
    {
        return m_runCorrelationId;
    }

    /**
     * Sets the unique ID assigned to this test run
     */
    public void setRunCorrelationId(final String runCorrelationId)
    {
        m_runCorrelationId = runCorrelationId;
    }

    /**
     * A null host leaves any earlier value in place, so getHostUri keeps falling back to the
     * global ServerTestConfig host.
     */
    public void setHostUri(final String hostUri)
    {
        if (hostUri != null)
        {
            try
            {
                m_hostUri = new URI(hostUri);
            }
            catch (URISyntaxException e)
            {
                // A malformed host aborts configuration loading instead of silently running
                // against the global host.
                s_logger.fatal("Host URI is invalid and failed to parse.");
                throw new ConfigurationException(e);
            }
            s_logger.debug("host URI set to " + getHostUri());
        }
    }

    /**
     * Get the host URI where the tests should be run
     * If this isn't explicitly set the global host of ServerTestConfig is used
     *
     * @return The hostUri
     */
    public String getHostUri()
    {
        // Returns the normalized URI string once set, otherwise defers to ServerTestConfig on
        // every call, so changes to the global host are still seen.
        return m_hostUri != null ? m_hostUri.toString() : ServerTestConfig.getInstance().getHostUri();
    }

    /**
     * @return the m_language
     */
    public String getLanguage() {
        return m_language;
    }

    /**
     * @param language
     *            the m_language to set
     */
    public void setLanguage(final String language) {
        m_language = language;
    }

    /**
     * The Region (also called the Country) that the current language is targeting
     * EG: For Language set to "de" and Locale set to "de_DE" we can get the Region as "DE"
     * @return the m_region
     */
    public String getRegion() {
        return m_region;
    }

    /**
     * The Region (also called the Country) that the current language is targeting
     * EG: For Language set to "de" and Locale set to "de_DE" we can get the Region as "DE"
     * @param region
     *            the m_region to set
     */
    public void setRegion(final String region) {
        m_region = region;
    }

    /**
     * @return the m_locale
     */
    public String getLocale() {
        return m_locale;
    }

    /**
     * @param locale
     *            the m_locale to set
     */
    public void setLocale(final String locale) {
        m_locale = locale;
    }

    /**
     * @return the m_isLocalizationScreenshotEnabled
     */
    public String getIsLocalizationScreenshotEnabled() {
        return m_isLocalizationScreenshotEnabled;
    }

    /**
     * @param isLocalizationScreenshotEnabled
     *            the m_isLocalizationScreenshotEnabled to set
     */
    public void setIsLocalizationScreenshotEnabled(final String isLocalizationScreenshotEnabled) {
        m_isLocalizationScreenshotEnabled = isLocalizationScreenshotEnabled;
    }

    /**
     * @return the m_isLocalizationScreenshotEnabledForUserTriggered
     */
    public String getIsLocalizationScreenshotEnabledForUserTriggered() {
        return m_isLocalizationScreenshotEnabledForUserTriggered;
    }

    /**
     * @param isLocalizationScreenshotEnabledForUserTriggered
     *            the m_isLocalizationScreenshotEnabledForUserTriggered to set
     */
    public void setIsLocalizationScreenshotEnabledForUserTriggered(
            final String isLocalizationScreenshotEnabledForUserTriggered) {
        m_isLocalizationScreenshotEnabledForUserTriggered = isLocalizationScreenshotEnabledForUserTriggered;
    }

    /**
     * @return the m_screenshotsFolder
     */
    public String getScreenshotsFolder() {
        return m_screenshotsFolder;
    }

    /**
     * @param folderName the m_screenshotsFolder to set
     */
    public void setScreenshotsFolder(final String folderName) {
        m_screenshotsFolder = folderName;
    }


    /**
     * Get the path to the screenshots to be verified for translation
      * @return the m_localizationScreenshotsFolder
     */
    public String getLocalizationScreenshotsFolder() {
        // Derived lazily and cached on first call: with screenshots folder "shots/" and locale
        // "de_DE" the result is "shots/de_DE/". The screenshots folder needs its own trailing
        // separator, and later changes to locale or screenshots folder are not picked up once
        // cached.
        if (null == m_localizationScreenshotsFolder) {
            m_localizationScreenshotsFolder =
                String.format("%s%s/", getScreenshotsFolder(), getLocale());
        }
        return m_localizationScreenshotsFolder;
    }

    /**
     * Set the localizationScreenshots location for this test session
     * @param folderName
     */
    public void setLocalizationScreenshotsFolder(final String folderName) {
        m_localizationScreenshotsFolder = folderName;
    }

    /**
     * Get the site to run the tests against.
     * @return the m_siteName
     */
    public String getSiteName() {
        return m_siteName;
    }

    /**
     * @param siteName the siteName to set, so we know where to run the tests.
     */
    public void setSiteName(final String siteName) {
        m_siteName = siteName;
    }


    public String getIeDriverLocation() {
        return m_ieDriverLocation;
    }

    public void setIeDriverLocation(final String ieDriverLocation) {
        // Stored as whatever getAbsPath returns for the given path, the same as the other driver
        // and executable locations.
        this.m_ieDriverLocation = getAbsPath(ieDriverLocation);
    }

    public String getChromeDriverLocation() {
        return m_chromeDriverLocation;
    }

    public String getLinuxChromeDriverLocation()
    {
        return m_linuxChromeDriverLocation;
    }

    public String getCanaryExecutableLocation() {
        return m_canaryExecutableLocation;
    }

    public String getUsePreReleaseChrome()
    {
        return m_usePreReleaseChrome;
    }

    public void setChromeDriverLocation(final String chromeDriverLocation)
    {
        this.m_chromeDriverLocation = getAbsPath(chromeDriverLocation);
    }

    public void setLinuxChromeDriverLocation(final String linuxChromeDriverLocation)
    {
        this.m_linuxChromeDriverLocation = getAbsPath(linuxChromeDriverLocation);
    }

    public void setCanaryExecutableLocation(final String canaryExecutableLocation)
    {
        this.m_canaryExecutableLocation = getAbsPath(canaryExecutableLocation);
    }

    public void setUsePreReleaseChrome(final String boolVal)
    {
        this.m_usePreReleaseChrome = boolVal;
    }

    /**
     * @return the m_currentClassName
     */
    public String getCurrentClassName() {
        return m_currentClassName;
    }

    /**
     * @param className the m_currentClassName to set
     */
    public void setCurrentClassName(final String className) {
        m_currentClassName = className;
    }

    /**
     * @return the m_currentTestName
     */
    public String getCurrentTestName() {
        return m_currentTestName;
    }

    /**
     * @param methodName the m_currentTestName to set
     */
    public void setCurrentTestName(final String methodName) {
        m_currentTestName = methodName;
    }

    /**
     * @return the m_localizationScreenshotCount
     */
    public int getLocalizationScreenshotCount() {
        return m_localizationScreenshotCount;
    }

    /**
     * @param localizationScreenshotCount the m_localizationScreenshotCount to set
     */
    public void setLocalizationScreenshotCount(final int localizationScreenshotCount) {
        m_localizationScreenshotCount = localizationScreenshotCount;
    }

    /**
     * @return the m_localizationResourceFolder
     */
    public String getLocalizationResourceFolder() {
        return m_localizationResourceFolder;
    }

    /**
     * @param folderName the m_localizationResourceFolder to set
     */
    public void setLocalizationResourceFolder(final String folderName) {
        // getAbsPath is tried first; a blank result means the path was not found, and the raw name
        // is then resolved under the server data directory instead.
        m_localizationResourceFolder = getAbsPath(folderName);
        // No absolute path found, resolve it against the server data directory
        if (StringUtils.isBlank(m_localizationResourceFolder)) {
            m_localizationResourceFolder = ProductTestsHelper.getServerDataDir()
                    .resolve(folderName).toString();
        }
    }

    // Whether test results are written to ATOM
    public boolean getWriteToAtom()
    {
        return m_writeToAtomDB;
    }

    public void setWriteToAtom(final boolean atomExists)
    {
        m_writeToAtomDB = atomExists;
    }

    /**
     * Default file name used by loadConfiguration when no config file is given.
     */
    public static final String PERF_TEST_CONFIG_NAME = "VizportalUILibConfig.yaml";

    /* Selenium grid hub host and port */
    private String m_hubHost;
    private int m_hubPort;

    public String getHubHost() {
        return m_hubHost;
    }

    public void setHubHost(String m_hubHost) {
        this.m_hubHost = m_hubHost;
    }

    public int getHubPort() {
        return m_hubPort;
    }

    public void setHubPort(int m_hubPort) {
        this.m_hubPort = m_hubPort;
    }

    /**
     * Replaces the shared instance wholesale, so values set on the previous instance, including
     * system-property overrides, are lost. A blank name falls back to PERF_TEST_CONFIG_NAME.
     */
    public static synchronized void loadConfiguration(String configFile) {
        if (StringUtils.isBlank(configFile))
        {
            configFile = PERF_TEST_CONFIG_NAME;
        }

        try {
            s_vizportalUILibConfig = loadConfiguration(configFile, VizportalUILibConfig.class);
        } catch (FileNotFoundException ex)
        {
            // Wrapped in the unchecked ConfigurationException so callers such as getInstance need
            // not declare file errors.
            throw new ConfigurationException(ex);
        }
    }

    /**
     * The null check is not synchronized; two threads arriving first can both load, and the last
     * load wins.
     */
    public static VizportalUILibConfig getInstance()
    {
        if (s_vizportalUILibConfig == null) {
            // Loads the default file, then lets -Dbrowser and -DrunRemoteTests override the YAML
            // values; empty properties leave the file values untouched.
            loadConfiguration(null);
            // Load the browser from system property, if provided
            String browserType = System.getProperty("browser", "");
            if (!StringUtils.isEmpty(browserType))
            {
                s_vizportalUILibConfig.setBrowser(browserType);
            }

            // Load the remote test setting from system property, if provided
            final String runRemoteTests = System.getProperty("runRemoteTests", "");
            if (StringUtils.isNotEmpty(runRemoteTests)){
                // Boolean.valueOf treats anything other than a case-insensitive "true" as false.
                s_vizportalUILibConfig.setRunRemoteTests(Boolean.valueOf(runRemoteTests));
            }
        }
        return s_vizportalUILibConfig;
    }

    public Collection<Object[]> getLocalTestArgs()
    {
        // One parameter row for local runs: current browser, the literal "any", and any platform.
        return Arrays.asList(new Object[][] { { getInstance().getBrowserType(), "any", PlatformType.ANY }});
    }

    public String getEnvName()
    {
        return ServerTestConfig.getInstance().getEnvName();
    }
}
