package com.elverel.test.server.vizportalUILib.utils;

import java.util.Set;

import org.apache.log4j.Logger;
import org.openqa.selenium.Capabilities;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.SessionId;

/**
 * Decorator around RemoteWebDriver that, before each call, switches to a window whose
 * URL contains the given url if the driver is not already in one.
 */
public class WindowSwitchingDriver extends DriverDecorator {
    private static Logger s_logger = Logger.getLogger(WindowSwitchingDriver.class);

    private final String m_url;

    public WindowSwitchingDriver(RemoteWebDriver driver, String url) {
        super(driver);
        m_url = url;
    }

    @Override
    protected void before() {
        // Runs before each delegated call so commands always land in the window whose URL contains
        // m_url.
        if (!isDriverInCorrectWindow()) {
            switchWindow();
        }
        super.before();
    }

    @Override
    public WebDriver.TargetLocator switchTo() {
        // Switching is refused because before() would move the driver back to the matching window
        // on the next call.
        throw new UnsupportedOperationException("WindowSwitchingDriver does not support switchTo.");
    }

    @Override
    public SessionId getSessionId() {
        return getDriver().getSessionId();
    }

    @Override
    public Capabilities getCapabilities() {
        return getDriver().getCapabilities();
    }

    private void switchWindow() {
        // Three passes with a 500 ms sleep after each give new windows about 1.5 seconds to appear
        // before failing.
        int retries = 3;
        // Try every window handle a few times to find the window that matches our URL pattern.
        while (retries-- > 0) {
            Set<String> windowHandles = getDriver().getWindowHandles();
            for (String s : windowHandles) {
                try {
                    // Switching is left on the last window tried when no match is found.
                    getDriver().switchTo().window(s);
                    if (isDriverInCorrectWindow()) {
                        // We are in the correct window, return.
                        return;
                    }
                } catch (WebDriverException e) {
                    // The handle may no longer exist
                }
            }
            // If it's not there yet, wait and retry
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // Nothing to do here
            }
        }
        throw new NoSuchWindowException(String.format("No window found matching '{%s}'", m_url));
    }

    private boolean isDriverInCorrectWindow() {
        try {
            // Plain substring match, so any window whose URL contains m_url anywhere counts; a
            // closed window reads as a mismatch.
            return getDriver().getCurrentUrl().contains(m_url);

        } catch (WebDriverException e) {
            return false;
        }
    }

}
