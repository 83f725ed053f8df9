/*
 * Prepares a Firefox driver. It sets the gecko driver path and tries the base class's generic
 * driver with default Firefox options. When that yields null, it starts a local FirefoxDriver
 * sized to any configured dimensions. configureDriver then runs on whichever driver resulted.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.shared.webuilib.config.BrowserConfig;

import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.openqa.selenium.remote.DesiredCapabilities;

public class FirefoxBrowser extends BrowserBase
{
	FirefoxBrowser(BrowserConfig config, DesiredCapabilities desiredCapabilities)
	{
		super(config, desiredCapabilities);
	}

	@Override
	protected void prepareDriver()
	{
		String driverPath = m_config.getFirefoxDriverLocation();
		System.setProperty("webdriver.gecko.driver", driverPath);

		FirefoxOptions options = new FirefoxOptions();
		m_driver = createGenericDriver(options);

		// Null from createGenericDriver is the signal to fall back to a local driver. Only that
		// local driver is resized here.
		if (m_driver == null)
		{
			m_driver = new FirefoxDriver(options);

			if (isBrowserSizeConfigured())
			{
				resizeBrowser(m_browserWidth, m_browserHeight);
			}
		}

		configureDriver(m_driver);
	}
}
