/*
 * Supplies the shared driver lifecycle for concrete browsers. getDriver lazily calls the
 * subclass's prepareDriver and retries it on WebDriverException. createGenericDriver dispatches on
 * the configured execution context: it builds a BrowserStack, SauceLabs or remote RemoteWebDriver,
 * or returns null so the caller builds a local one. The driver lives in m_driver; restartBrowser
 * and setDesiredCapabilities quit it and rebuild through getDriver, while closeBrowser quits
 * without rebuilding. The BrowserStack tunnel and SauceConnect helpers are static, so all browser
 * instances in the JVM share one of each, and the window, size, orientation and log helpers act on
 * whatever driver getDriver returns.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.google.common.base.Throwables;
import com.elverel.test.shared.webuilib.config.BrowserConfig;
import com.elverel.test.shared.webuilib.exceptions.InvalidBrowserActionException;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.Capabilities;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.ScreenOrientation;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.logging.LogEntries;
import org.openqa.selenium.logging.LogEntry;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.LocalFileDetector;
import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * Common base for the browsers, creating local, remote, BrowserStack and SauceLabs drivers.
 */

abstract class BrowserBase implements IBrowser {
	/**
	 * Current driver; when it is null or has no session id, the next getDriver call builds a new
	 * one.
	 */
	protected WebDriver m_driver;
	protected DesiredCapabilities m_desiredCapabilities;
	protected BrowserConfig m_config;
	/**
	 * Copied from the config once at construction; isBrowserSizeConfigured treats a value of zero
	 * or less as unset.
	 */
	protected int m_browserWidth;
	protected int m_browserHeight;
	protected String m_browserLang;
	protected BrowserStackConfig m_bsConfig;
	protected SauceLabsConfig m_sauceLabsConfig;
	protected boolean m_securityDisabled = false;
	/**
	 * Static, so one tunnel manager is shared by every browser instance, and
	 * closeBrowserStackLocal from any instance affects all of them.
	 */
	private static BrowserStackLocal s_browserStackLocal = new BrowserStackLocal();
	private static SauceConnect s_sauceConnect = new SauceConnect();

	private static Logger s_logger = Logger.getLogger(BrowserBase.class);

	/**
	 * Environment variable names read when the BrowserStack config leaves the username or access
	 * key null or empty.
	 */
	private static final String BS_USERNAME = "BROWSERSTACK_USERNAME";
	private static final String BS_ACCESSKEY = "BROWSERSTACK_ACCESSKEY";

	/**
	 * The BrowserStack, SauceLabs and size settings are read from the config once here, so later
	 * size changes in the config do not reach m_browserWidth or m_browserHeight.
	 */
	BrowserBase(BrowserConfig config, DesiredCapabilities desiredCapabilities) {
		if (config == null) {
			// use default config
			config = BrowserConfig.createInstance(java.util.Optional.of("BrowserConfig.yaml"));
		}
		m_config = config;
		m_desiredCapabilities = desiredCapabilities;
		m_bsConfig = m_config.getBrowserStack();
		m_sauceLabsConfig = m_config.getSauceLabs();
		m_browserWidth = m_config.getBrowserWidth();
		m_browserHeight = m_config.getBrowserHeight();
	}

	/**
	 * getDriver calls this and then returns m_driver, so an implementation is expected to assign
	 * it; a thrown WebDriverException triggers a retry.
	 */
	protected abstract void prepareDriver();

	@Override
	public BrowserType getBrowserType() {
		return m_config.getBrowserType();
	}

	/**
	 * True only when both dimensions are positive; for example 1280 by 0 counts as unconfigured.
	 */
	public boolean isBrowserSizeConfigured() {
		return m_browserWidth > 0 && m_browserHeight > 0;
	}

	@Override
	public String getBrowserName() {
		// The cast requires the driver to be a RemoteWebDriver, and the name comes from the
		// session's reported capabilities.
		Capabilities capabilities = ((RemoteWebDriver) getDriver()).getCapabilities();
		return capabilities.getBrowserName();
	}

	@Override
	public boolean isPlatformMobile() {
		// Mobile means a BrowserStack config exists and its device flag is set, which
		// BrowserStackConfig does when the capabilities contain a "device" key.
		return m_bsConfig != null &&
				m_bsConfig.isDevice();
	}

	@Override
	public boolean isEmbeddedBrowser() {
		return false;
	}

	@Override
	public boolean isSecurityDisabled() {
		return m_securityDisabled;
	}

	@Override
	public void setDesiredCapabilities(DesiredCapabilities desiredCapabilities) {
		m_desiredCapabilities = desiredCapabilities;

		// if we already have a driver, we need to reset it
		if (m_driver != null && ((RemoteWebDriver) m_driver).getSessionId() != null) {
			s_logger.info("setDesiredCapabilities called while driver is active. Closing and resetting the driver.");
			restartBrowser();
		}
	}

	@Override
	public WebDriver getDriver() {
		// Rebuilds when there is no driver or its session id is null, as happens after quit.
		if (m_driver == null || ((RemoteWebDriver) m_driver).getSessionId() == null) {
			short retries = 0;
			short maxRetries = 3;
			// With maxRetries 3, the first and second failures sleep 5 s and loop, and the third
			// failure sleeps and then throws, so prepareDriver runs at most three times and the
			// log reports attempts 0, 1 and 2. Any other exception type propagates at once with no
			// retry.
			while (true) {
				try {
					prepareDriver();
					break;
				} catch (WebDriverException e) {
					s_logger.warn(String.format("WebDriverException caught.  Retrying attempt %s of %s.  Exception: %s", retries, maxRetries, e.getMessage()));
					// Wait for a while before the retry
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e1) {
						// do nothing
					}
					retries++;
					if (retries >= maxRetries) {
						throw new RuntimeException("Maximum retry count exceeded. WebDriver unavailable.", e);
					}
				}
			}
		}
		return m_driver;
	}

	@Override
	public BrowserConfig getConfig() { return m_config; }
	@Override
	public WebDriver resetDriver() {
		m_driver = null;
		return getDriver();
	}

	@Override
	public void setBrowserLang(String language) {
		m_browserLang = language;
	}

	@Override
	public void setSecurityDisabled(boolean securityDisabled) {
		m_securityDisabled = securityDisabled;
	}

	@Override
	public void setIsMobileEmulationEnabled(boolean isMobileEmulationEnabled) {
		// The base class rejects this for every browser; per the message, only a Chrome browser
		// accepts it.
		throw new UnsupportedOperationException("Mobile emulation can only be set on a Chrome browser.");
	}

	@Override
	public boolean isMobileEmulationEnabled() {
		return false;
	}

	@Override
	public Runnable resizeBrowser( final int width, final int height) {
		// On mobile nothing is resized and the returned Runnable does nothing, so callers can
		// always run it.
		if ( isPlatformMobile() ) {
			return new Runnable() { public void  run() { } };
		}
		// first save the current size so we can restore it later
		final Dimension curSize = getDriver().manage().window().getSize();
		final Dimension newSize = new Dimension(width, height);

		// set the browser to the dimensions passed in
		getDriver().manage().window().setSize(newSize);

		// send a runnable back to set it back to whatever it was
		return new Runnable() {
			public void run() {
				resizeBrowser(curSize.width, curSize.height);
			}
		};

	}

	@Override
	public void maximizeBrowser() {
		getDriver().manage().window().maximize();
	}

	@Override
	public Dimension getBrowserViewportSize() {
		// Reports the rendered size of the body element, which follows the page content rather
		// than the window size that getBrowserSize returns.
		WebElement e = getDriver().findElement(By.tagName("body"));
		return e.getSize();
	}

	/**
	 * Return the browser's current size.
	 */
	@Override
	public Pair<Integer, Integer> getBrowserSize() {
		final Dimension curSize = getDriver().manage().window().getSize();

		return new ImmutablePair<Integer, Integer>(curSize.width, curSize.height);
	}
	/**
	 * @return default RemoteWebDriverUrl configured in BrowserConfig
	 */
	public URL getRemoteWebDriverUrl() {
		// Returns null when no URI is configured; a malformed URI escapes as an unchecked
		// exception through Throwables.propagate.
		URL remoteWebDriverUrl = null;
		if (m_config.getRemoteWebDriverUri() != null) {
			try {
				remoteWebDriverUrl = new URL(m_config.getRemoteWebDriverUri());
			} catch (MalformedURLException e) {
				throw Throwables.propagate(e);
			}
		}

		return remoteWebDriverUrl;
	}

	@Override
	public void switchToNewPage(Set<String> oldWindowHandles) throws NoSuchWindowException {
		getDriver().switchTo().window(getNewWindowHandle(oldWindowHandles));
	}

	@Override
	public String getNewWindowHandle(Set<String> oldWindowHandles) throws NoSuchWindowException {

		// Handles missing from the snapshot count as new. If several appeared, the first one in
		// the driver's handle set is chosen, and the driver decides that order.
		List<String> windows = getDriver().getWindowHandles().stream().filter(w -> !oldWindowHandles.contains(w)).collect(Collectors.toList());

		if(!windows.isEmpty())
			return windows.get(0);

		throw new NoSuchWindowException("no new window was opened");
	}

	@Override
	public boolean inPortraitMode() { return inGivenOrientation(ScreenOrientation.PORTRAIT); }

	@Override
	public boolean inLandscapeMode() { return inGivenOrientation(ScreenOrientation.LANDSCAPE); }

	@Override
	public void changeOrientationToLandscape() {
		changeOrientation(ScreenOrientation.LANDSCAPE);
	}

	@Override
	public void changeOrientationToPortrait() {
		changeOrientation(ScreenOrientation.PORTRAIT);
	}

	@Override
	public void clearBrowserState() {
		JavascriptExecutor jse = (JavascriptExecutor) getDriver();
		// Runs two scripts in the current page, the execCommand first and then a reload so the
		// page is fetched again.
		jse.executeScript("document.execCommand(\"ClearAuthenticationCache\")");
		jse.executeScript("location.reload()");
	}

	/*************** PRIVATE METHODS *********************************/

	private boolean inGivenOrientation( ScreenOrientation screenOrientation) {
		// Non-mobile platforms report false for both orientations; on mobile the driver must be an
		// AppiumDriver.
		return isPlatformMobile() && ((AppiumDriver)getDriver()).getOrientation().equals(screenOrientation);
	}

	@Override
	public void closeBrowser() {
		// Any Throwable from quit or from unregistering is logged and swallowed, so closing never
		// fails the caller. If quit throws, m_driver stays set and the browser is not
		// unregistered.
		try {
			if (m_driver != null) {
				m_driver.quit();
				m_driver = null;
			}
			// remove from the registry
			WebDriverInstance.unregisterBrowser(getBrowserType());
		}
		catch( Throwable e ) {
			s_logger.warn( "Error occurred when closing browser.", e );
	}
	}

	@Override
	public void restartBrowser() {
		// Only restarts an existing driver: it quits the driver, then resetDriver creates a new
		// one through getDriver.
		if (m_driver != null) {
			m_driver.quit();
			resetDriver();
		}
	}

	/**
	 * @param urlFragment search urls with the specificed substring
	 * @return runnable that switches back to the previously focused window
	 * @throws NoSuchWindowException if no window url contains the fragment
	 */
	public Runnable switchToWindow(String urlFragment) throws NoSuchWindowException {
		WebDriver driver = getDriver();
		String curWindowHandle = driver.getWindowHandle();
		// Visits each handle, switching focus when it differs from the current window, and stops
		// at the first window whose URL contains the fragment, ignoring case. Focus is left on
		// that window.
		for(String windowHandle : driver.getWindowHandles()){
			if(!driver.getWindowHandle().equals(windowHandle)){
				driver.switchTo().window(windowHandle);
			}
			if(StringUtils.containsIgnoreCase(driver.getCurrentUrl(), urlFragment)) {
				s_logger.debug( String.format("Switching to window, url: %s, window handle %s ", urlFragment, windowHandle));
				// Running the Runnable returns focus to the window that was active before the
				// search.
				return new Runnable() {
					@Override
					public void run() {
						driver.switchTo().window(curWindowHandle);
					}
				};
			}
		}

		// reset focus to current window and throw an error
		driver.switchTo().window(curWindowHandle);
		throw new NoSuchWindowException(String.format("No such window was opened: %s", urlFragment));
	}

	@Override
	public void closeBrowserStackLocal() {
		s_browserStackLocal.closeBrowserStackLocal();
	}

	@Override
	public void closeSauceConnect() {
		s_sauceConnect.closeSauceConnect();
	}
	/**
	 * Creates a driver for the configured execution context.
	 * @param caps capabilities for the driver
	 * @return the created driver, or null when the caller has to create a local driver
	 */
	protected <T extends Capabilities> RemoteWebDriver createGenericDriver(T caps ) {
		// Remote contexts return a ready driver, and a null result tells the caller to build a
		// local one.
		switch(m_config.getContext()) {

			case BrowserStack:
				return createBrowserStackDriver(caps);
			case SauceLabs:
				return createSauceLabsDriver();
			case Remote:
				s_logger.info("Creating a Remote driver");
				// With no remote URI configured, control falls through into the Local case and
				// null is returned, so the caller creates a local driver.
				if (getRemoteWebDriverUrl() != null) {
					RemoteWebDriver remoteWebDriver = new RemoteWebDriver(getRemoteWebDriverUrl(), caps);
					configureDriver(remoteWebDriver);
					return remoteWebDriver;
				}
			case Local:
				// Local driver returned by caller
				break;
			default:
				// throw an exception right now because have an invalid context
				throw new InvalidBrowserActionException(String.format("Invalid context used. %s", m_config.getContext()));
		}
		s_logger.info("Creating a Local driver");
		return null;
	}

	private static String getFromEnvIfUnspecified(String value, String environmentVariableName) {
		// A null or empty configured value defers to the environment variable, which may itself be
		// null.
		if (value != null && !value.isEmpty()) {
			return value;
		}

		return System.getenv(environmentVariableName);
	}

    @Override
    public String getConsoleLog(Optional<Level> level) {
        // Reads the "browser" log type and keeps entries at or above the given level, WARNING by
        // default. With WARNING (900), SEVERE (1000) entries are kept and INFO (800) entries are
        // dropped, and each line holds a Date, the level and the message.
        LogEntries logEntries = getDriver().manage().logs().get("browser");
        StringBuffer buffer = new StringBuffer();
        if(logEntries != null) {
            Level levelActual = level.orElse(Level.WARNING);
            for(LogEntry entry: logEntries) {
                if(levelActual.intValue() <= entry.getLevel().intValue()) {
                    buffer.append(new Date(entry.getTimestamp()) + " " + entry.getLevel() + " " + entry.getMessage() + System.lineSeparator());
                }
            }
        }
        return buffer.toString();
    }

	/**
	 * Remote and BrowserStack drivers built here pass through this hook, and subclasses may
	 * override it.
	 */
	protected void configureDriver(WebDriver driver) {
		// these parameters are global and will be used for all subsequent calls to this driver
		driver.manage().timeouts().setScriptTimeout(30, TimeUnit.SECONDS);
	}


	protected RemoteWebDriver createSauceLabsDriver() {

		// Capabilities come only from the SauceLabs config map; the caps passed to
		// createGenericDriver are not used on this path.
		DesiredCapabilities capabilities = new DesiredCapabilities();
		if (m_sauceLabsConfig == null) {
			throw new IllegalStateException("Unable to find SauceLabs configuration.");
		}

		for (String key: m_sauceLabsConfig.getMapCapabilities().keySet()) {
			capabilities.setCapability(key, m_sauceLabsConfig.getMapCapabilities().get(key));
		}

		// The map must hold "username" and "accessKey" entries, because toString is called on
		// them; they are used to start the SauceConnect tunnel.
		String userName = capabilities.getCapability("username").toString();
		String apiKey = capabilities.getCapability("accessKey").toString();

		s_sauceConnect.startSauceConnect(userName, apiKey);
		// The tunnel's identifier is sent as tunnelIdentifier so the session routes through the
		// shared SauceConnect tunnel.
		String localIdentifier = s_sauceConnect.getLocalIdentifier();

		s_logger.info("Using localIdentifier for SauceConnect" + localIdentifier);
		capabilities.setCapability("tunnelIdentifier", localIdentifier);
		capabilities.setCapability("fixSessionCapabilities", true);
		capabilities.setCapability("remoteFiles", true);
		RemoteWebDriver driver = null;
		try {
			driver = new RemoteWebDriver(
					new URL("https://ondemand.saucelabs.com:443/wd/hub"),
					capabilities);
			// LocalFileDetector makes file inputs upload files from this machine to the remote
			// browser.
			driver.setFileDetector(new LocalFileDetector());
		} catch (MalformedURLException ex) {
			s_logger.warn("MalformedURLException" + ex.toString());
		}
		// Returns null if the URL could not be built, so the caller gets no driver rather than an
		// exception.
		return driver;
	}

	protected RemoteWebDriver createBrowserStackDriver(Capabilities caps ) {
		// The start time is taken once, so the logged duration includes every retry.
		long startTimeInNs = System.nanoTime();

		short maxRetries = 4;

		BrowserConfig config = m_config;
		String cloudUsername = getFromEnvIfUnspecified(config.getBrowserStack().getUsername(), BS_USERNAME);
		String cloudAccessKey = getFromEnvIfUnspecified(config.getBrowserStack().getAccessKey(), BS_ACCESSKEY);
		String serverMachineName = config.getBrowserStack().getServerMachineName();

		boolean startBrowserStackLocalWithinTests = config.getBrowserStack().startBrowserStackLocalWithinTests();

		// Retries 0 through 3 each make an attempt, and when retries reaches 4 the check at the
		// top throws, so there are at most four attempts with no wait between them.
		short retries = 0;
		while (retries <= maxRetries) {
			if (retries == maxRetries) {
				throw new RuntimeException("Maximum retry count exceeded. Unable to correctly initialize BrowserStack");
			}

			BrowserStackLocal.printBrowserStackAvailableResources(cloudUsername, cloudAccessKey);

			try {
				// When false, the tunnel is expected to be running already, and only its local
				// identifier is read below.
				if (startBrowserStackLocalWithinTests) {
					s_logger.info("startBrowserStackLocalWithinTests set to True, starting BrowserStackLocal");
					s_browserStackLocal.startBrowserStackLocal(cloudAccessKey, serverMachineName);
				} else {
					s_logger.info("startBrowserStackLocalWithinTests set to False, not starting BrowserStackLocal since it should have been started by TestRunner");
				}

				s_logger.info("Creating a BrowserStack driver");
				DesiredCapabilities browserStackCapabilities = new DesiredCapabilities();

				if (m_bsConfig == null) {
					throw new IllegalStateException("Unable to find browserstack configuration.");
				}

				// Every configured BrowserStack capability is copied first, so the fixed values
				// set below overwrite any matching keys.
				for (String key : m_bsConfig.getMapCapabilities().keySet()) {
					browserStackCapabilities.setCapability(key, m_bsConfig.getMapCapabilities().get(key));
				}

				String localIdentifier = s_browserStackLocal.getLocalIdentifier();

				// set the capabilities
				browserStackCapabilities.setCapability("browserstack.local", "true");
				browserStackCapabilities.setCapability("browserstack.debug", true);
				browserStackCapabilities.setCapability("fixSessionCapabilities", true);
				browserStackCapabilities.setCapability("remoteFiles", true);
				browserStackCapabilities.setCapability("build", config.getBuild());
				browserStackCapabilities.setCapability("project", config.getBranch());
				browserStackCapabilities.setCapability("browserstack.localIdentifier", localIdentifier);
				s_logger.info(String.format("Using local identifier for capability: %s", localIdentifier));

				// The credentials are checked only after the tunnel may already have started. A
				// missing one throws, and when tests start the tunnel themselves, that counts as a
				// failed attempt.
				if (cloudUsername == null || cloudAccessKey == null) {
					String message = String.format("BrowserStack username and/or accesskey are missing. Consider supplying environment variables %s and %s.", BS_USERNAME, BS_ACCESSKEY);
					throw new IllegalStateException(message);
				}

				// merge browserstack capabilities and caps
				Capabilities capabilities = browserStackCapabilities.merge(caps);

				s_logger.info("BrowserStack capabilities: " + capabilities.toString());
				RemoteWebDriver driver;
				try {
					// The credentials are embedded as user info in the hub URL.
					URL remoteWebDriverUrl = new URL(String.format("http://%s:%s@hub.browserstack.com/wd/hub", cloudUsername, cloudAccessKey));
					// The "os" capability picks the driver class: a value containing "ios" in any
					// case gives an IOSDriver, and otherwise one containing "android" gives an
					// AndroidDriver. Anything else gets a plain RemoteWebDriver that uploads local
					// files.
					if ((m_bsConfig.getMapCapabilities().containsKey("os")) && (StringUtils.containsIgnoreCase(m_bsConfig.getMapCapabilities().get("os"), "ios")) ) {
						driver = new IOSDriver(remoteWebDriverUrl, capabilities);
					} else if ((m_bsConfig.getMapCapabilities().containsKey("os")) && (StringUtils.containsIgnoreCase(m_bsConfig.getMapCapabilities().get("os"), "android")) ) {
						driver = new AndroidDriver(remoteWebDriverUrl, capabilities);
					}else {
						driver = new RemoteWebDriver(remoteWebDriverUrl, capabilities);
						driver.setFileDetector(new LocalFileDetector());
					}
				}
				catch (MalformedURLException e) {
					throw Throwables.propagate(e);
				}

				double elapsedTimeInS = (System.nanoTime() - startTimeInNs) / 1e9;
				s_logger.info(String.format("Finished creating BrowserStack driver, took %.3f seconds", elapsedTimeInS));

				configureDriver(driver);
				s_logger.info("Finished configuring BrowserStack driver");

				s_logger.info(String.format("BrowserStack Session ID: %s", driver.getSessionId()));
				return driver;
			} catch (Exception e) {
				// If we are starting BrowserStackLocal from TestRunner, we won't retry
				if (!startBrowserStackLocalWithinTests) {
					throw new RuntimeException("Exception caught while creating BrowserStackDriver. Exception:", e);
				}

				// The logged retry number is zero-based; for example, "Retry 0 of 4" follows the
				// first failure.
				s_logger.warn(String.format("Exception caught while creating BrowserStackDriver. Retry %s of %s. Exception: %s", retries, maxRetries, e.getMessage()));
			}
			retries++;
		}

		throw new RuntimeException("Unable to create a BrowserStackDriver.");
	}

	private void changeOrientation( ScreenOrientation screenOrientation) {
		// Rotation is applied only on mobile; on other platforms the call does nothing.
		if (isPlatformMobile()) {
			((AppiumDriver) getDriver()).rotate( screenOrientation);
		}
	}
}
