/*
 * Loads extension libraries into the current page and runs scripts there through the shared
 * WebDriver. For each library, ExtensionApiLibsLoader first places the file in the resources
 * directory, then a script tag is injected whose relative src points at that file, so the two path
 * templates must name the same file. Async calls wait for a JavaScript callback under a
 * three-minute script timeout.
 */
package com.elverel.test.server.webclientUILib.extensions;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.concurrent.TimeUnit;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;

public class ExtensionWebApp {

	// need to use relative to extension
	private static final String S_LIB_URL = "./javascript/libs/tableau.extensions.%s.js";

	private static final String S_TESTLIB_URL = "./javascript/extension-api-tests.%s.js";

	private static final String S_USE_LATEST_VERSION = "latest";

	public static void loadExtensionLib(String version) throws Exception {
		// Resolving latest here makes the same concrete version name both the saved file and the
		// injected src.
		if(S_USE_LATEST_VERSION.equals(version)) {
			version = ExtensionApiLibsLoader.getLatestExtensionApiLibraryVersion();
		}
		ExtensionApiLibsLoader.loadExtensionApiLibrary(version);
		String libURL = String.format(S_LIB_URL, version);
		injectScript(libURL);
	}

	public static void loadExtensionLib() throws Exception {
		loadExtensionLib(ExtensionsTestConfig.getInstance().getApiVersion());
	}

	public static void loadExtensionTestLib() throws Exception {
		String testLibVersion = ExtensionsTestConfig.getInstance().getTestVersion();
		ExtensionApiLibsLoader.loadExtensionApiTestLibrary(testLibVersion);
		injectScript(String.format(S_TESTLIB_URL, testLibVersion));
	}

	public static Object runJavaScriptWithCallback(String script) {
		WebDriver driver = WebDriverInstance.getDriver();
		driver.manage().timeouts().setScriptTimeout(3, TimeUnit.MINUTES);

		// The script must call callback(value) itself, since WebDriver supplies the callback as
		// the last argument and returns the value, with JavaScript objects arriving as Java Maps.
		return ((JavascriptExecutor) driver).executeAsyncScript(
				"var callback = arguments[arguments.length - 1];\n" +
						script
				);
	}

	public static void runJavaScript(String script) {
		WebDriver driver = WebDriverInstance.getDriver();
		((JavascriptExecutor) driver).executeScript(script);
	}

	private static void injectScript(String scriptPath) {
		WebDriver driver = WebDriverInstance.getDriver();
		driver.manage().timeouts().setScriptTimeout(3, TimeUnit.MINUTES);

		((JavascriptExecutor) driver).executeAsyncScript(
				"var callback = arguments[arguments.length - 1];" +
						"var script = window.document.createElement('script');" +
						String.format("script.src='%s';", scriptPath) +
						"script.onload = callback;" +
						"window.document.head.appendChild(script);"
				);
	}
}
