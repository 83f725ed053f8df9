package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.shared.webuilib.config.BrowserConfig;
import com.elverel.test.shared.webuilib.exceptions.BrowserExceptions;
import com.elverel.test.shared.webuilib.exceptions.BrowserNotRegisteredException;

import java.util.HashMap;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

/*
Static registry of browsers keyed by browser type, with a single active browser.
This class keeps its state in static fields and is not thread-safe.

To use this class:

WebDriverInstance.registerBrowser(<browserType>, BrowserConfig.createInstance(Optional.empty()), null);
WebDriver driver = WebDriverInstance.getDriver();

The browser registered or activated last becomes the active browser, and getDriver
returns the driver of the active browser.
 */
public class WebDriverInstance {

	/**
	 * Keyed by type, so there is at most one browser per type; registration also allows only one
	 * embedded and one non-embedded browser.
	 */
	private static HashMap<BrowserType, IBrowser> s_browserRegistry = new HashMap<BrowserType, IBrowser>();
	private static IBrowser s_activeBrowser;

	// Cached desired capabilities, applied to a browser whenever it is activated.
	private static DesiredCapabilities s_desiredCapabilities; 
	private static String s_sessionId;

	/**
	 * Registers browser and makes it the active browser, without applying the cached desired capabilities.
	 * @param type
	 * @return Returns the registered IBrowser
	 */
	public static IBrowser registerBrowser(BrowserType type, BrowserConfig browserConfig, DesiredCapabilities desiredCapabilities) {
		IBrowser browser = null;
		// An existing browser is reused as is; the config and capabilities passed in are ignored
		// in that case.
		if (s_browserRegistry.containsKey(type)) {
			browser = s_browserRegistry.get(type);
		} else {
			validateRegistration(type);
			browser = BrowserFactory.create(type, browserConfig, desiredCapabilities);
			s_browserRegistry.put(type, browser);
		}
		
		s_activeBrowser = browser;
		
		return browser;
	}

	/**
	 * Registers and activates a browser 
	 * @return the registered browser
	 */
	public static IBrowser registerAndActivateBrowser(BrowserType type, BrowserConfig browserConfig, DesiredCapabilities desiredCapabilities) {
		IBrowser browser = WebDriverInstance.registerBrowser(type, browserConfig, desiredCapabilities);
		// Activating also applies the cached desired capabilities, which registerBrowser alone
		// skips.
		activateBrowser(type);
		return browser;
	}

	/**
	 * Activates browser
	 * @param type
	 * @return Returns the activated IBrowser; throws BrowserNotRegisteredException if it is not registered
	 */
	public static IBrowser activateBrowser(BrowserType type) {
		if (s_browserRegistry.containsKey(type)) {
			s_activeBrowser = s_browserRegistry.get(type);
			// May pass null if setDesiredCapabilities was never called.
			s_activeBrowser.setDesiredCapabilities(s_desiredCapabilities);
			return s_activeBrowser;
		}
		throw new BrowserNotRegisteredException(type);
	}
	
	/**
	 * Unregisters a browser 
	 * @param type
	 * @return Returns IBrowser if the browser exists, null otherwise
	 */
	public static IBrowser unregisterBrowser(BrowserType type) {
		if (s_browserRegistry.containsKey(type)) {
			IBrowser browser = s_browserRegistry.get(type);
			// Null active browser if we are removing that instance.
			if (s_activeBrowser == browser) {
				s_activeBrowser = null;
			}
			s_browserRegistry.remove(type);
			return browser;
		}
		return null;
	}
	
	/**
	 * Closes all registered browsers.
	 */
	public static void closeAllBrowsers() {
		for(BrowserType key: s_browserRegistry.keySet()) {
			IBrowser browser = s_browserRegistry.get(key);
			// Browsers stay in the registry and active after closing, so later getDriver calls
			// still return them.
			browser.closeBrowser();
		}
	}
	
    /**
     * Get the active browser
     * If no active browser is set, create an instance based on the browser config 
     * and set it as the active browser.
     * @return the active browser
     */
	public static IBrowser getActiveBrowser() {
		if (s_activeBrowser == null) {
			BrowserConfig config = BrowserConfig.createInstance(Optional.empty());
			// Creates a default browser from an empty config on first use, so getDriver and the
			// other delegates never see a null active browser.
			registerAndActivateBrowser(config.getBrowserType(), config, null);
		} 
		return s_activeBrowser;
	}

	public static boolean hasActiveBrowser() {
		return s_activeBrowser != null;
	}

    public static String getBrowserName() {
        return getActiveBrowser().getBrowserName();
    }

    public static boolean isPlatformMobile() {
        return getActiveBrowser().isPlatformMobile();
    }

	public static void setDesiredCapabilities(DesiredCapabilities desiredCapabilities) {
		s_desiredCapabilities = desiredCapabilities;
		if (s_activeBrowser != null) s_activeBrowser.setDesiredCapabilities(desiredCapabilities);
	}
	
	public static WebDriver getDriver() {
		WebDriver driver = getActiveBrowser().getDriver();
		// Cast assumes every browser's driver is a RemoteWebDriver; the session id is cached so
		// getSessionId can report it without touching the browser.
		s_sessionId = ((RemoteWebDriver) driver).getSessionId().toString();
		return driver;
	}

	public static void closeBrowserStackLocal() {
		getActiveBrowser().closeBrowserStackLocal();
	}

	public static void closeSauceConnect() {
		getActiveBrowser().closeSauceConnect();
	}

	public static String getSessionId() {
		return s_sessionId;
	}

	/**
	 * Resets the driver of the active browser.
	 */
	public static WebDriver resetDriver() {
		return getActiveBrowser().resetDriver();
	}
	
	public static boolean isDriverInitialized() {
		// Checks only that a browser is active, not that its driver has been created.
		return s_activeBrowser != null;
	}
	
	public static void setBrowserLang(String lang) {
	    getActiveBrowser().setBrowserLang(lang);
	}

	public static void setScriptInjectionTimeout(int seconds) {
	    getDriver().manage().timeouts().setScriptTimeout(seconds, TimeUnit.SECONDS);
	}

	/**
	 * Validates current instance of the browser registry against the type of browser we are adding.
	 * If a browser of the same kind (embedded or not) is already registered,
	 * we'll throw a BrowserException
	 * @param type
	 */
	private static void validateRegistration(BrowserType type) {
		// Only Electron and QWebEngine count as embedded; every other type falls in the
		// non-embedded group.
		boolean isEmbedded = (type == BrowserType.Electron || type == BrowserType.QWebEngine);
		long count = s_browserRegistry.values().stream()
			    .filter(b -> b.isEmbeddedBrowser() == isEmbedded)
			    .count();
		if (count > 0) {
			throw new BrowserExceptions(
					String.format("Browser type already registered. Requested: %s. Registered: %s", 
							type,
							s_browserRegistry.keySet().stream()
			                 .map(BrowserType::toString)
			                 .collect(Collectors.joining(",")))
					);
		}
	}
}
