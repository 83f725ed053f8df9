package com.elverel.test.server.vizportalUILib.utils;

import org.openqa.selenium.JavascriptExecutor;

public class WaitUtil {

	/**
	 * Will wait for any outstanding Axios requests to complete. Works by the
	 * test registering for notification by sending a callback. JS executor also
	 * blocks the test and waits for it to be called. If the requests never
	 * complete, it times out.
	 *
	 * The async script's callback is the last argument passed to it, named
	 * `callback`; calling it in JS returns the result to the test.
	 *
	 * @deprecated Only use this for components that are still using the Axios
	 *             HTTP library.
	 *
	 * @param driver the driver used to run the script
	 */
	@Deprecated
    public static void waitForAxiosRequestsToFinish(JavascriptExecutor driver) {
		// The callback is the last argument injected by executeAsyncScript; the call blocks until
		// the page hook invokes it or the driver's script timeout expires. HttpClientTestHook must
		// exist on the page.
		driver.executeAsyncScript("var callback = arguments[arguments.length - 1];" +
                "HttpClientTestHook.notifyOnZeroActiveRequests(callback);");
	}
}
