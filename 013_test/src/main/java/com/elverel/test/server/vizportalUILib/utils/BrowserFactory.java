/*
 * Chooses and constructs the concrete IBrowser. The shorter create overloads fill in a config
 * loaded with no explicit file and empty DesiredCapabilities, then reach the full overload. For
 * BrowserStack and SauceLabs contexts the requested type is ignored: the browser name is read from
 * the provider's capabilities string, parsed as JSON into a string map, and mapped to a
 * BrowserType with Chrome as the fallback. The chosen type then selects the browser class, and
 * Firefox is used for types with no case.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elverel.test.shared.webuilib.config.BrowserConfig;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.NotImplementedException;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * Factory for the browsers used in testing.
 */

class BrowserFactory {
	/**
	 * Two config instances are loaded: this one only supplies the type, and create(type) loads
	 * another for the browser itself.
	 */
	static IBrowser create() {

		BrowserConfig config = BrowserConfig.createInstance(java.util.Optional.empty());
		return BrowserFactory.create(config.getBrowserType());
	}

	static IBrowser create(BrowserType type) {
		return BrowserFactory.create(type, BrowserConfig.createInstance(java.util.Optional.empty()));
	}


	static IBrowser create(BrowserType type, BrowserConfig config) {
		return BrowserFactory.create(type, config, new DesiredCapabilities());
	}

	/**
	 * Matching is exact and case-sensitive, so "firefox" falls back to Chrome; "Safari" maps to
	 * Browserstack_Safari.
	 */
	private static BrowserType convertRemoteProviderBrowserToBrowserType(String remoteBrowser) {
		// capabilities without a browser entry fall back to Chrome like unknown browsers
		if (remoteBrowser == null) {
			return BrowserType.Chrome;
		}

		switch(remoteBrowser) {
			case "Firefox":
				return BrowserType.Firefox;
			case "Chrome":
				return BrowserType.Chrome;
			case "IE":
				return BrowserType.Local_Ie;
			case "Edge":
				return BrowserType.Edge;
			case "Safari":
				return BrowserType.Browserstack_Safari;
		}
		return BrowserType.Chrome;
	}

	static IBrowser create(BrowserType type, BrowserConfig config, DesiredCapabilities desiredCapabilities) {
		BrowserType browserType = type;
		// A remote provider context overrides the type passed in with the one derived from its
		// capabilities.
		if (config.getContext() == ExecutionContext.BrowserStack) {
			browserType = getBrowserStackBrowserType(config);
		} else if (config.getContext() == ExecutionContext.SauceLabs) {
			browserType = getBrowserSauceLabsBrowserType(config);
		}

		switch (	browserType) {
			case Chrome:
				return new ChromeBrowser(config, desiredCapabilities);
			case Firefox:
				return new FirefoxBrowser(config, desiredCapabilities);
			case Edge:
				return new EdgeBrowser(config, desiredCapabilities);
			case Local_Ie:
				return new IEBrowser(config, desiredCapabilities);
			case Local_Safari:
				// Local_Safari throws NotImplementedException instead of returning a browser.
				throw new NotImplementedException("coming soon...");
			case Browserstack_Safari:
				// TODO: add browserstack safari here
				return new ChromeBrowser(config, desiredCapabilities);
			case Chrome_emu:
				return new ChromeEmulatorBrowser(config, desiredCapabilities);
			case Opera:
				return new OperaBrowser(config, desiredCapabilities);
			case QWebEngine:
				return new QtBrowser(config, desiredCapabilities);
			case Electron:
				return new ElectronBrowser(config, desiredCapabilities);
			default:
				return new FirefoxBrowser(config, desiredCapabilities);
		}
	}

    private static BrowserType getBrowserStackBrowserType(BrowserConfig config) {
		java.lang.reflect.Type mapType = new TypeToken<Map<String, String>>(){}.getType();
		// BrowserStack names the browser under "browser", while the SauceLabs lookup below uses
		// "browserName".
		Map<String, String> caps = new Gson().fromJson(config.getBrowserStack().getCapabilities(), mapType);
		String browser = caps.get("browser");
		return convertRemoteProviderBrowserToBrowserType(browser);
    }

	private static BrowserType getBrowserSauceLabsBrowserType(BrowserConfig config) {
		java.lang.reflect.Type mapType = new TypeToken<Map<String, String>>(){}.getType();
		Map<String, String> caps = new Gson().fromJson(config.getSauceLabs().getCapabilities(), mapType);
		String browser = caps.get("browserName");

		return convertRemoteProviderBrowserToBrowserType(browser);
	}

}
