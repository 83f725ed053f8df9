/*
 * Runs a named JavaScript test suite in the current page. It injects the extension API library,
 * either the given version or the configured one, and then the test library. It calls
 * window.runExtensionApiTests with a callback and asserts on the returned success flag, using
 * result as the failure message.
 */
package com.elverel.test.server.webclientUILib.extensions;

import java.util.Map;

import org.junit.Assert;

public class ExtensionApiTestRunner {
	public static void runTests(String suite, String apiVersion) throws Exception {
		ExtensionWebApp.loadExtensionLib(apiVersion);
		runTestSuite(suite);
	}

	public static void runTests(String suite) throws Exception {
		ExtensionWebApp.loadExtensionLib();
		runTestSuite(suite);
	}

	private static void runTestSuite(String suite) throws Exception {
		ExtensionWebApp.loadExtensionTestLib();

		Map response = (Map) ExtensionWebApp.runJavaScriptWithCallback(String.format(
						"window.runExtensionApiTests('%s', callback);", suite));

		boolean success = (boolean) response.get("success");
		String error = (String) response.get("result");

		Assert.assertTrue(error, success);
	}
}
