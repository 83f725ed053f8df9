/*
 * Prepares an Edge driver. It points the Edge driver system property at the configured executable,
 * builds options with W3C mode turned off, and asks the base class for a generic driver first.
 * Only when that returns null does it start a local EdgeDriver, resized if a size is configured.
 * Whichever driver results then goes through configureDriver. Clearing state deletes all cookies
 * and reloads the page.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.shared.webuilib.config.BrowserConfig;

import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.edge.EdgeDriverService;
import org.openqa.selenium.edge.EdgeOptions;
import org.openqa.selenium.remote.DesiredCapabilities;

public class EdgeBrowser extends BrowserBase
{
	EdgeBrowser(BrowserConfig config, DesiredCapabilities desiredCapabilities)
	{
		super(config, desiredCapabilities);
	}

	@Override
	public void prepareDriver()
	{
		System.setProperty("webdriver.edge.driver", m_config.getEdgeDriverLocation());

		EdgeDriverService service = EdgeDriverService.createDefaultService();
		EdgeOptions edgeOptions = new EdgeOptions();

		// Turn off W3C mode
		DesiredCapabilities cap = DesiredCapabilities.edge();
		cap.setCapability("w3c", false);
		// Merging copies the w3c=false capability into the options, so both the generic driver and
		// the local driver receive it.
		edgeOptions.merge(cap);

		m_driver = createGenericDriver(edgeOptions);

		// A null result means no generic driver was created, and only then is the Edge service
		// created above put to use.
		if (m_driver == null)
		{
			m_driver = new EdgeDriver(service, edgeOptions);

			// Resizing happens only on this local branch, never for a generic driver.
			if (isBrowserSizeConfigured())
			{
				resizeBrowser(m_browserWidth, m_browserHeight);
			}
		}

		configureDriver(m_driver);
	}

	@Override
	public void clearBrowserState()
	{
		m_driver.manage().deleteAllCookies();
		// The refresh requests the current page again, now without the deleted cookies.
		m_driver.navigate().refresh();
	}
}
