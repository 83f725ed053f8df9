/*
 * Static helpers acting on the shared WebDriverInstance driver: window size, clearing session
 * state, the browser language for the next driver, and quitting.
 */
package com.elverel.test.server.vizportalUILib.utils;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;

public class BrowserUtils {

	public static void resizeBrowser(final int width, final int height) {
		Dimension curSize = WebDriverInstance.getDriver().manage().window().getSize();

		// Only the given width and height are used; the size read above is replaced.
		curSize = new Dimension(width, height);
		// Resize the current window to the given dimension
		WebDriverInstance.getDriver().manage().window().setSize(curSize);
	}

	public static Pair<Integer, Integer> getBrowserSize() {
		final Dimension curSize = WebDriverInstance.getDriver().manage().window().getSize();
		return new ImmutablePair<Integer, Integer>(curSize.width, curSize.height);
	}

	public static void clearBrowserState() {
		// IE clears its authentication cache and reloads through JavaScript; other browsers delete
		// all cookies and refresh.
		if (VizportalUILibConfig.getInstance().getBrowserType() != BrowserType.Ie) {
			WebDriverInstance.getDriver().manage().deleteAllCookies();
			WebDriverInstance.getDriver().navigate().refresh();
		} else {
			final JavascriptExecutor jse = (JavascriptExecutor) WebDriverInstance.getDriver();
			jse.executeScript("document.execCommand(\"ClearAuthenticationCache\")");
			jse.executeScript("location.reload()");
		}
	}

	public static void setBrowserLang(final String language) {
		// Takes effect only when WebDriverInstance next builds a driver, and only for Chrome.
		WebDriverInstance.setBrowserLang(language);
	}

	public static void closeBrowser() {
		WebDriverInstance.getDriver().quit();
	}
}
