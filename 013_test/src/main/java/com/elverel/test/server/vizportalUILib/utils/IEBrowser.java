package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.shared.webuilib.config.BrowserConfig;

import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.ie.InternetExplorerDriverService;
import org.openqa.selenium.remote.DesiredCapabilities;

public class IEBrowser extends BrowserBase
{
    IEBrowser(BrowserConfig config, DesiredCapabilities desiredCapabilities)
    {
        super(config, desiredCapabilities);
    }

    @Override
    public void prepareDriver()
    {
        // Set up the webdriver.ie.driver property to point at the
        // configured location of the IEDriver Server.
        System.setProperty("webdriver.ie.driver", m_config.getIeDriverLocation());
        // Creates an instance of the IE Driver Service.
        InternetExplorerDriverService.createDefaultService();
        // Create a new Internet Explorer Driver
        // If desiredCapabilities is null then use the default. Otherwise
        // use the one specified.
        if (m_desiredCapabilities == null)
        {
            m_desiredCapabilities = new DesiredCapabilities();
        }
        // The shared factory gets first chance to build the driver; a null result falls back to a
        // local IE driver, and only that local driver is resized and configured here.
        m_driver = createGenericDriver(m_desiredCapabilities);
        if (m_driver == null)
        {
            m_driver = new InternetExplorerDriver(m_desiredCapabilities);
            // Resize the browser to the configured size.
            if (isBrowserSizeConfigured())
            {
                resizeBrowser(m_browserWidth, m_browserHeight);
            }
            configureDriver(m_driver);
        }
    }

    @Override
    public void clearBrowserState()
    {
        // Cookies are cleared before the refresh so the reloaded page starts without the previous
        // session.
        m_driver.manage().deleteAllCookies();
        m_driver.navigate().refresh();
    }

}
