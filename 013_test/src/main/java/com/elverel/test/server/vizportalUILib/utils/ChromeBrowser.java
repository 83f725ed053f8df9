package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.shared.webuilib.config.BrowserConfig;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * Chrome based browser.
 *
 */
public class ChromeBrowser extends BrowserBase {
    protected boolean m_isMobileEmulationEnabled = false;

    /* System property holding the chromedriver path */
    private static final String WEBDRIVER_CHROME_DRIVER = "webdriver.chrome.driver";

    private static Logger s_logger = Logger.getLogger(ChromeBrowser.class);

    ChromeBrowser(BrowserConfig config, DesiredCapabilities desiredCapabilities) {
        super(config, desiredCapabilities);
    }

    @Override
    protected void prepareDriver() {
        // An already set driver path wins over the config and PATH lookup, and once set it stays
        // for the whole JVM.
        if (System.getProperty(WEBDRIVER_CHROME_DRIVER) == null) {
            String driverPath = getChromeDriverOrThrow(m_config);
            System.setProperty(WEBDRIVER_CHROME_DRIVER, driverPath);
        }

        s_logger.info(String.format("Using chromedriver at %s",
                System.getProperty(WEBDRIVER_CHROME_DRIVER)));

        ChromeOptions chromeOptions = getChromeOptions();
        // The caller's capabilities are merged into the built options, so they can override those
        // defaults.
        chromeOptions.merge(m_desiredCapabilities);

        m_driver = createGenericDriver(chromeOptions);
        // A null result from createGenericDriver means no generic driver was made, so a local
        // ChromeDriver is started instead.
        if (m_driver == null) {
            m_driver = new ChromeDriver(chromeOptions);

            // Resize the browser to the configured size, if any.
            if (isBrowserSizeConfigured()) {
                // Resizing happens only for the local driver; a generic driver keeps its own size.
                resizeBrowser(m_browserWidth, m_browserHeight);
            }

            configureDriver(m_driver);
        }
    }

    @Override
    public void setIsMobileEmulationEnabled(boolean isMobileEmulationEnabled) {
        m_isMobileEmulationEnabled = isMobileEmulationEnabled;
    }

    @Override
    public boolean isMobileEmulationEnabled() { return m_isMobileEmulationEnabled; }

    /**
     * Get the options associated with the Chrome WebDriver
     * @return ChromeOptions object with associated options
     */
    private ChromeOptions getChromeOptions() {
        ChromeOptions chromeOptions = new ChromeOptions();

        chromeOptions.addArguments("--test-type");
        chromeOptions.addArguments("--disable-extensions");
        chromeOptions.addArguments("--disable-infobars");

        chromeOptions.setExperimentalOption(
                "excludeSwitches", Arrays.asList("enable-automation", "load-extension"));

        // Ignore certificate errors
        chromeOptions.addArguments("--ignore-certificate-errors");

        // Disable W3C mode
        chromeOptions.setExperimentalOption("w3c", false);

        Map<String, Object> prefs = new HashMap<>();
        prefs.put("credentials_enable_service", false);
        prefs.put("password_manager_enabled", false);
        chromeOptions.setExperimentalOption("prefs", prefs);

        // Set language if required
        if (!StringUtils.isEmpty(m_browserLang)) {
            chromeOptions.addArguments(String.format("--lang=%s", m_browserLang));
        }

        // Maximized start is only used when no explicit size was configured, so a configured size
        // is not undone.
        if (!isBrowserSizeConfigured()) {
            chromeOptions.addArguments("--start-maximized");
        }

        if (isSecurityDisabled()) {
            chromeOptions.addArguments("--allow-running-insecure-content");
            chromeOptions.addArguments("--disable-web-security");
        }


        // Use the pre-release (canary) Chrome binary if configured
        if (m_config.getUsePreReleaseChrome().equalsIgnoreCase("True")) {
            String canaryExecutableLocation = m_config.getCanaryExecutableLocation();
            chromeOptions.setBinary(canaryExecutableLocation);

        }

        // Emulation must be set before prepareDriver builds the options; changing it afterwards
        // has no effect on the running driver.
        if (m_isMobileEmulationEnabled) {
            Map<String, String> mobileEmulation = new HashMap<>();
            mobileEmulation.put("deviceName", "iPad Pro");
            chromeOptions.setExperimentalOption("mobileEmulation", mobileEmulation);
        }

        return chromeOptions;
    }

    /**
     * Get the associated Chrome WebDriver based on the location(s)
     * of the Chrome WebDriver on the OS and local environment, or raise
     * an Exception if not found.
     *
     * @param config Tableau config object at the runtime
     * @return path string of the file found.
     * @throws RuntimeException if the resource cannot be found
     */
    private static String getChromeDriverOrThrow(BrowserConfig config) {
        // Starts empty so a config failure falls through to the PATH search below.
        String driverPath = "";
        try {
            driverPath = config.getChromeDriverLocation();
        } catch (IllegalStateException e) {
            s_logger.warn(e.getMessage());
        }

        // A missing configured file, or none at all, falls back to the PATH search.
        if (!new File(driverPath).exists()) {
            s_logger.info("Looking for system installed chromedriver");
            driverPath = getSystemChromeDriverOrThrow();
        }

        return driverPath;
    }

    /**
     * @return the path of the first executable file called 'chromedriver'
     * found on the PATH.
     * @throws RuntimeException if no chromedriver is found
     */
    private static String getSystemChromeDriverOrThrow() {
        // Only a file named exactly chromedriver is found; a name with an extension such as
        // chromedriver.exe is not matched.
        for (String dirname : System.getenv("PATH").split(File.pathSeparator)) {
            File file = new File(dirname, "chromedriver");
            if (file.isFile() && file.canExecute()) {
                return file.getPath();
            }
        }
        throw new RuntimeException("No chromedriver found");
    }
}
