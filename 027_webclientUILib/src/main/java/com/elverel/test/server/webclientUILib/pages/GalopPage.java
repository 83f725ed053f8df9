/*
 * Opens a fixed connector page and stores the origin of a target URL in a cookie through
 * JavaScript. Both methods return this for chaining. The cookie is set on whatever document is
 * current, so navigate should run before markHostAsSafe.
 */
package com.elverel.test.server.webclientUILib.pages;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.openqa.selenium.JavascriptExecutor;

public class GalopPage
{
	private static final String GALOP_URI = "https://galop.connectors.tableau.com/";
	private static Logger s_logger = Logger.getLogger(GalopPage.class);

	private String getHostFromUrl(String targetUrl)
	{
		URL testUrl;
		try
		{
			testUrl = new URL(targetUrl);
		} catch (MalformedURLException ex)
		{
			// Any parse failure is rethrown as PageException, which carries the bad input and the
			// cause text.
			throw new PageException (String.format("Unable to parse url: '%s' with error: %s", targetUrl, ex));
		}

		return String.format("%s://%s", testUrl.getProtocol(), testUrl.getAuthority());
	}
	public GalopPage navigate()
	{
		WebDriverInstance.getDriver().get(GALOP_URI);

		return this;
	}

	public GalopPage markHostAsSafe(String targetUrl)
	{
		String cookie = String.format("document.cookie = 'wdc_approved_origins=%s';", this.getHostFromUrl(targetUrl));
		((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript(cookie);
		return this;
	}
}
