package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.shared.webuilib.config.BrowserConfig;

import org.openqa.selenium.opera.OperaDriver;
import org.openqa.selenium.remote.DesiredCapabilities;

public class OperaBrowser extends BrowserBase
{
    OperaBrowser(BrowserConfig config, DesiredCapabilities desiredCapabilities)
    {
        super(config, desiredCapabilities);
    }

    @Override
    protected void prepareDriver()
    {
        // If desiredCapabilities is null then use the default. Otherwise
        // use the one specified.
        if (m_desiredCapabilities == null)
        {
            // Default capabilities target Opera Blink rather than an empty set.
            m_desiredCapabilities = DesiredCapabilities.operaBlink();
        }
        // A driver from the shared factory is used as is, without the resize or configuration
        // applied to the local Opera driver below.
        m_driver = createGenericDriver(m_desiredCapabilities);
        if (m_driver != null)
        {
            return;
        }

        // Opera is driven through the configured Chrome driver.
        System.setProperty("webdriver.chrome.driver", m_config.getChromeDriverLocation());
        // Create a new Opera Driver
        m_driver = new OperaDriver(m_desiredCapabilities);
        // Resize the browser to the configured size.
        if (isBrowserSizeConfigured())
        {
            resizeBrowser(m_browserWidth, m_browserHeight);
        }

        configureDriver(m_driver);
    }
}
