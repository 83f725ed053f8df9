package com.elverel.test.server.vizportalUILib.utils;

import com.google.common.base.Strings;
import com.elverel.test.shared.webuilib.config.BrowserConfig;
import com.elverel.test.shared.webuilib.exceptions.InvalidBrowserActionException;

import java.io.File;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.Logger;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.remote.DesiredCapabilities;

/*
* Browser backed by a Qt WebEngine application. The application must be Chrome based,
* expose remote debugging at the configured debugger address, and the configured
* chrome driver must match the Chrome version of the application.
*/
public class QtBrowser extends ChromeBrowser
{

    private static Logger s_logger = Logger.getLogger(QtBrowser.class);

    QtBrowser(BrowserConfig config, DesiredCapabilities desiredCapabilities)
    {
        super(config, desiredCapabilities);
    }

    /**
     * Size for QT browser cannot be changed
     */
    @Override
    public Runnable resizeBrowser(int width, int height)
    {
        // Always throws, so callers must check isEmbeddedBrowser before resizing.
        throw new InvalidBrowserActionException("QtWebEngine Browser can't be resized.");
    }

    /**
     * Returns true for embedded browsers (such as QT), where the browser size is backed by a physical screen size limit.
     */
    @Override
    public boolean isEmbeddedBrowser()
    {
        return true;
    }

    @Override
    protected void prepareDriver()
    {
        // If desiredCapabilities is null then use the default. Otherwise
        // use the one specified.
        if (m_desiredCapabilities == null)
        {
            m_desiredCapabilities = new DesiredCapabilities();
        }

        String qtDriverLocation;
        // The Mac build of the Qt chrome driver lives at its own configured location.
        if (SystemUtils.IS_OS_MAC_OSX)
        {
            qtDriverLocation = m_config.getQtChromeDriverLocationMac();
        }
        else
        {
            qtDriverLocation = m_config.getQtChromeDriverLocation();
        }
        System.setProperty("webdriver.chrome.driver", qtDriverLocation);

        // Attach to the running Qt browser through its debugger address
        ChromeOptions chromeOptions = new ChromeOptions();
        // Attaching by debugger address makes chrome driver join the already running Qt
        // application instead of launching a browser.
        m_desiredCapabilities.setBrowserName("qwebengine");
        chromeOptions.setExperimentalOption("debuggerAddress", m_config.getDebuggerAddress());
        // The legacy, non-W3C protocol is requested for the embedded engine.
        chromeOptions.setExperimentalOption("w3c", false);
        m_desiredCapabilities.setCapability("goog:chromeOptions", chromeOptions);

        // Detailed web driver log path
        String driverLogDirectory = m_config.getChromeDriverLog();
        if (!Strings.isNullOrEmpty(driverLogDirectory))
        {
            File logDir = new File(driverLogDirectory);
            if (!logDir.exists())
            {
                // Only one directory level is created; if the parent is missing, mkdir fails
                // quietly and the log path points nowhere.
                logDir.mkdir();
            }
            // Example file name: chromedriver_20240131093005.log, so repeated runs at second
            // granularity get separate logs.
            String logFilePath = Paths
                    .get(logDir.getPath(), "chromedriver_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".log")
                    .toString();
            System.setProperty("webdriver.chrome.logfile", logFilePath);
            System.setProperty("webdriver.chrome.verboseLogging", "true");

            s_logger.info(String.format("Log file created at: %s", logFilePath));
        }

        // Unlike other browsers, no generic driver, resize or configureDriver step is applied
        // here.
        m_driver = new ChromeDriver(m_desiredCapabilities);
    }

}
