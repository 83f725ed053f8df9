/*
 * Holds browser settings for UI tests: createInstance loads them from a YAML file through
 * loadConfiguration, then lets the browser and runRemoteTests system properties override them.
 * Most path setters pass their value through getAbsPath, which resolves it against the running
 * code's location and gives an empty string when the file is missing. getChromeDriverLocation
 * falls back lazily to the per-OS chromedriver path and checks that the file exists unless
 * bypassPreconditions is set. getLocalTestArgs and getRemoteTestArgs turn the settings into rows
 * of browser type, a string and a platform for parameterised tests.
 */
package com.elverel.test.shared.webuilib.config;

import com.google.common.base.Preconditions;
import com.sun.jna.Platform;
import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;
import com.elverel.test.server.utils.FilePathHelper;
import com.elverel.test.server.vizportalUILib.enums.PlatformType;
import com.elverel.test.server.vizportalUILib.utils.BrowserStackConfig;
import com.elverel.test.server.vizportalUILib.utils.BrowserType;
import com.elverel.test.server.vizportalUILib.utils.ExecutionContext;
import com.elverel.test.server.vizportalUILib.utils.SauceLabsConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;

public class BrowserConfig extends AbstractConfig {
    /**
     * Written only by setBrowser, which parses a name with BrowserType.fromString; getBrowser
     * turns it back into a string with toString.
     */
    private BrowserType m_browserType;

    private int m_browserWidth;
    private int m_browserHeight;

    private String m_remoteWebDriverUri;

    private String m_debuggerAddress;

    private String m_ieDriverLocation;

    private String m_edgeDriverLocation;

    private String m_firefoxDriverLocation;

    /**
     * Explicit chromedriver override; when empty, getChromeDriverLocation copies the per-OS value
     * into it and reuses that cached value on later calls.
     */
    private String m_chromeDriverLocation;
    private String m_chromeDriverLocationWindows;
    private String m_chromeDriverLocationMac;
    private String m_chromeDriverLocationLinux;
    private String m_qtChromeDriverLocation;
    private String m_qtChromeDriverLocationMac;
    private String m_canaryExecutableLocation;
    private String m_usePreReleaseChrome;

    private String m_locale;

    private String m_chromeDriverLog;

    private boolean m_runRemoteTests;

    private BrowserStackConfig m_browserStack;

    private SauceLabsConfig m_sauceLabs;

    /**
     * Each entry holds three values separated by a comma and one whitespace character, such as
     * "chrome, 90, windows", and is parsed by getRemoteTestArgs.
     */
    private String[] m_remoteTestConfigs;

    protected String m_build = "";

    protected String m_branch = "";  // Allows nulls
    private ExecutionContext m_context;


    public static final String DEFAULT_CONFIG_NAME = "BrowserConfig.yaml";
    /**
     * Static, so it applies to every instance; when true it skips the file-existence checks in
     * setChromeDriverLocationWindows and getChromeDriverLocation.
     */
    public static boolean bypassPreconditions = false;

    /**
     * An empty Optional falls back to DEFAULT_CONFIG_NAME; a FileNotFoundException from loading is
     * rethrown wrapped in ConfigurationException.
     */
    public static BrowserConfig createInstance (final Optional<String> filePath) {
        String configFilePath = filePath.orElse(DEFAULT_CONFIG_NAME);

        try {
            final BrowserConfig config = loadConfiguration(configFilePath, BrowserConfig.class);

            // Override browser type from command line
            String browserType = System.getProperty("browser", "");
            // An unset or empty property keeps the browser read from the file.
            if (StringUtils.isNotEmpty(browserType)) {
                config.setBrowser(browserType);
            }

            String runRemoteTests = System.getProperty("runRemoteTests", "");
            if (StringUtils.isNotEmpty(runRemoteTests)) {
                // Boolean.valueOf is true only for "true" in any case, so a value such as "yes"
                // sets false rather than keeping the file's setting.
                config.setRunRemoteTests(Boolean.valueOf(runRemoteTests));
            };

            return config;

        } catch (FileNotFoundException ex) {
            throw new ConfigurationException(ex);
        }
    }

    public String getBranch() {
        return m_branch;
    }


    public void setBranch(String branch) {
        m_branch = branch;
    }


    public String getBuild () {
        return m_build;
    }


    public void setBuild (final String build) {
        m_build = build;
    }


    public String getRemoteWebDriverUri () {
        return m_remoteWebDriverUri;
    }


    public void setRemoteWebDriverUri (final String remoteWebDriverUri) {
        m_remoteWebDriverUri = remoteWebDriverUri;
    }


    public String getDebuggerAddress () {
        return m_debuggerAddress;
    }


    public void setDebuggerAddress (final String debuggerAddress) {
        m_debuggerAddress = debuggerAddress;
    }


    public BrowserType getBrowserType () {
        return m_browserType;
    }


    public ExecutionContext getContext() {
        return m_context;
    }

    public void setContext(ExecutionContext context) {
        m_context = context;
    }

    public String getBrowser () {
        return m_browserType.toString();
    }


    public void setBrowser (final String browser) {
        m_browserType = BrowserType.fromString(browser);
    }


    public int getBrowserWidth () {
        return m_browserWidth;
    }


    public void setBrowserHeight (final int browserHeight) {
        m_browserHeight = browserHeight;
    }


    public int getBrowserHeight () {
        return m_browserHeight;
    }


    public void setBrowserWidth (final int browserWidth) {
        m_browserWidth = browserWidth;
    }

    public String getIeDriverLocation() {
        return m_ieDriverLocation;
    }

    public void setIeDriverLocation (final String ieDriverLocation) {
        // Stores the resolved absolute path, or an empty string if that file does not exist.
        m_ieDriverLocation = this.getAbsPath(ieDriverLocation);
    }

    public String getEdgeDriverLocation() {
        return m_edgeDriverLocation;
    }

    public void setEdgeDriverLocation (final String edgeDriverLocation) {
        m_edgeDriverLocation = this.getAbsPath(edgeDriverLocation);
    }

    public String getFirefoxDriverLocation() {
        return m_firefoxDriverLocation;
    }

    public void setFirefoxDriverLocation (final String firefoxDriverLocation) {
        m_firefoxDriverLocation = this.getAbsPath(firefoxDriverLocation);
    }

    public String getQtChromeDriverLocation() {
        return m_qtChromeDriverLocation;
    }

    public void setQtChromeDriverLocation (final String qtChromeDriverLocation) {
        this.m_qtChromeDriverLocation = this.getAbsPath(qtChromeDriverLocation);
    }

    public String getQtChromeDriverLocationMac() {
        return m_qtChromeDriverLocationMac;
    }

    public void setQtChromeDriverLocationMac (final String qtMacChromeDriverLocation) {
        this.m_qtChromeDriverLocationMac = this.getAbsPath(qtMacChromeDriverLocation);
    }

    public String getChromeDriverLocationWindows () {
        return m_chromeDriverLocationWindows;
    }

    public void setChromeDriverLocationWindows (final String chromeDriverLocationWindows) {
        // Resolves first, so a missing file becomes "" and the check below fails, because new
        // File("") does not exist.
        String driverLocation = getAbsPath(chromeDriverLocationWindows);
        // The existence check runs only on Windows, the only platform that uses this path, and
        // throws IllegalStateException when it fails.
        if (!bypassPreconditions && Platform.isWindows()) {
            Preconditions.checkState(new File(driverLocation).exists(), "Invalid driver location " + driverLocation);
        }
        m_chromeDriverLocationWindows = driverLocation;
    }

    public String getChromeDriverLocationMac () {
        return this.m_chromeDriverLocationMac;
    }

    public void setChromeDriverLocationMac(final String chromeDriverLocationMac) {
        String driverLocation = chromeDriverLocationMac;
        // Null or empty values are kept as given instead of being resolved, so an unset Mac path
        // stays null or empty.
        if (!(driverLocation == null || driverLocation.isEmpty())) {
            driverLocation = this.getAbsPath(driverLocation);
        }
        this.m_chromeDriverLocationMac = driverLocation;
    }

    public  String getChromeDriverLocationLinux () {
        return this.m_chromeDriverLocationLinux;
    }

    public void setChromeDriverLocationLinux(final String chromeDriverLocationLinux) {
        String driverLocation = chromeDriverLocationLinux;
        // Same handling as the Mac setter: null or empty values skip resolution.
        if (!(driverLocation == null || driverLocation.isEmpty())) {
            driverLocation = this.getAbsPath(driverLocation);
        }
        this.m_chromeDriverLocationLinux = driverLocation;
    }

    public String getChromeDriverLocation() {
        // Example: on a Mac with no explicit location, the Mac path is copied here once, so a
        // later setChromeDriverLocationMac call no longer changes the result.
        if(StringUtils.isEmpty(m_chromeDriverLocation)) {
            // If chromedriver location is not set, use the platform-specific location
            if (Platform.isWindows()) {
                m_chromeDriverLocation = getChromeDriverLocationWindows();
            } else if (Platform.isMac()) {
                m_chromeDriverLocation = getChromeDriverLocationMac();
            } else if (Platform.isLinux()) {
                m_chromeDriverLocation = getChromeDriverLocationLinux();
            }
        }
        // The check runs on every call, not only on the first fallback, and throws
        // IllegalStateException when the file is missing.
        if(!bypassPreconditions){
            Preconditions.checkState(new File(m_chromeDriverLocation).exists(), "Invalid driver location " + m_chromeDriverLocation);
        }
        return m_chromeDriverLocation;
    }

    public  String getChromeDriverLog() {
        return m_chromeDriverLog;
    }

    public void setChromeDriverLog(final String path) {
        this.m_chromeDriverLog = this.getAbsPath(path);
    }

    public String getCanaryExecutableLocation () {
        return this.m_canaryExecutableLocation;
    }

    public  String getUsePreReleaseChrome () {
        return this.m_usePreReleaseChrome;
    }

    public void setChromeDriverLocation (final String chromeDriverLocation) {
        String driverLocation = chromeDriverLocation;
        // A null or empty value is stored as given, which makes getChromeDriverLocation fall back
        // to the per-OS path.
        if (!(driverLocation == null || driverLocation.isEmpty())) {
            driverLocation = this.getAbsPath(driverLocation);
        }
        m_chromeDriverLocation = driverLocation;
    }

    public void setCanaryExecutableLocation(final String canaryExecutableLocation){
        this.m_canaryExecutableLocation = getAbsPath(canaryExecutableLocation);
    }

    public void setUsePreReleaseChrome(final String usePreReleaseChrome){
        this.m_usePreReleaseChrome = usePreReleaseChrome;
    }


    private boolean isValidUrl (final String stringToValidate) {
        String urlRegex = "\\b(https?|ftp|file|ldap)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]";
        return stringToValidate.matches(urlRegex);
    }

    public boolean getRunRemoteTests () {
        return m_runRemoteTests;
    }

    /**
     * Resolves the absolute path for the input relative path
     * @apiNote This method will always return an empty string if path doesn't exist
     * @param relativePath relative or absolute path string
     * @return Empty string if the resolved path doesn't exist or the resolved absolute path otherwise
    */
    public String getAbsPath(final String relativePath) {
        String execPath = FilePathHelper.getCodeSourcePath(getClass());
        // The resource protocol is "jar" when this class is loaded from a jar rather than from a
        // class directory.
        String protocol = getClass().getResource("").getProtocol();
        if (Objects.equals(protocol, "jar")) {
            // Keeps the part before "!" and strips "file:/"; for example "file:/opt/app.jar!/x"
            // becomes "opt/app.jar", and the next step turns it into "/opt/app.jar" on non-Windows
            // systems.
            execPath = execPath.split("!")[0].replace("file:/", "");
            // Restore the leading slash stripped above on non-Windows systems
            if (!System.getProperty("os.name").startsWith("Windows")) {
                execPath = "/" + execPath;
            }
            File file = new File(execPath);
            execPath = file.getAbsolutePath();
        }
        // The relative path is resolved against execPath, the class directory or the jar location
        // found above.
        String path = FilePathHelper.getAbsPath(relativePath, execPath);
        // Missing paths are logged and turned into "", so callers must treat an empty result as
        // absent rather than expect an exception.
        if (new File(path).exists()){
            return path;
        }
        s_logger.warn(String.format("Path [%s] does not exist. Returning an empty string", relativePath));
        return "";
    }


    public void setRunRemoteTests (final boolean runRemoteTests) {
        m_runRemoteTests = runRemoteTests;
    }


    public BrowserStackConfig getBrowserStack () {
        return m_browserStack;
    }


    public void setBrowserStack (final BrowserStackConfig browserStack) {
        m_browserStack = browserStack;
    }


    public SauceLabsConfig getSauceLabs () {
        return m_sauceLabs;
    }


    public void setSauceLabs (final SauceLabsConfig sauceLabs) {
        m_sauceLabs = sauceLabs;
    }


    public String[] getRemoteTestConfigs () {
        return m_remoteTestConfigs;
    }


    public void setRemoteTestConfigs (final String[] remoteTestConfigs) {
        m_remoteTestConfigs = remoteTestConfigs;
    }


    /**
     * Returns a single row with the configured browser type, the string "any" and
     * PlatformType.ANY, in the Object[] shape used for parameterised tests.
     */
    public Collection<Object[]> getLocalTestArgs () {
        return Arrays.asList(new Object[][] {
            { getBrowserType(), "any", PlatformType.ANY }
        });
    }


    public Collection<Object[]> getRemoteTestArgs () {
        final ArrayList<Object[]> remoteTestArgs = new ArrayList<>();

        // Fails with a JUnit AssertionError when no remote configs were loaded.
        Assert.assertNotNull("No remote test arguments available", getRemoteTestConfigs());

        for (final String remoteTestConfig : getRemoteTestConfigs()) {
            // Splitting needs a comma followed by one whitespace character: "chrome, 90, windows"
            // gives three parts, but "chrome,90,windows" gives one and fails the next assertion.
            final String[] testArgs = remoteTestConfig.split(",\\s");
            Assert.assertEquals("Invalid format of remote test arguments", testArgs.length, 3L);

            // The middle value is passed on as a raw string; the first and third are parsed into
            // BrowserType and PlatformType.
            remoteTestArgs.add(new Object[] { BrowserType.fromString(testArgs[0]), testArgs[1],
                PlatformType.fromString(testArgs[2])});
        }

        return remoteTestArgs;
    }

}
