package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.server.utils.SleepHelper;

import java.util.ArrayList;

import org.junit.Assert;
import org.openqa.selenium.Capabilities;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Helper methods to interact with the tabs of a browser.
 */
public class BrowserTabsSupport {
    private final WebDriver m_webDriver;

    public BrowserTabsSupport(WebDriver webDriver) {
        m_webDriver = webDriver;
    }

    /**
     * Open a new tab in a browser. 'webDriver' focus does not move to a new tab.
     */
    public void makeNewTab() {
        // Runs the script in the current tab; the driver stays on the old tab, so callers must
        // switch to the new one themselves.
        if (m_webDriver instanceof JavascriptExecutor) {
            ((JavascriptExecutor)m_webDriver).executeScript("var win=window.open(); if(!win){throw \"Could not open new window\";}");
        } else {
            // Reached only for drivers without JavascriptExecutor; the cast throws
            // ClassCastException if the driver is not a RemoteWebDriver either.
            Capabilities cap = ((RemoteWebDriver) m_webDriver).getCapabilities();
            Assert.fail("Browser tabs not supported by current browser: " + cap.getBrowserName());
        }
    }

    /**
     * Close the current browser tab after switching to the default content.
     */
    public void closeTab() {
        // Leaves any frame first so the script closes the top-level window.
        m_webDriver.switchTo().defaultContent();
        if (m_webDriver instanceof JavascriptExecutor) {
            ((JavascriptExecutor)m_webDriver).executeScript("window.close();");
        } else {
            Capabilities cap = ((RemoteWebDriver) m_webDriver).getCapabilities();
            Assert.fail("Browser tabs not supported by current browser: " + cap.getBrowserName());
        }
    }

    /**
     * If the browser window contains multiple open tabs, all tabs except the first one will be closed.
     */
    public void closeAllTabsExceptTheFirst() {
        // Reads the count once; the handle set is copied again below for indexed access.
        final int numOfTabs = m_webDriver.getWindowHandles().size();
        if (numOfTabs > 1) {
            final ArrayList<String> tabs = new ArrayList<String>(m_webDriver.getWindowHandles());
            for (int tabIndex=1 ; tabIndex<numOfTabs ; tabIndex++) {
                m_webDriver.switchTo().window(tabs.get(tabIndex));
                closeTab();
            }
            // Ends with focus on the first handle, because the driver is still pointing at the
            // closed tab.
            m_webDriver.switchTo().window(tabs.get(0));
        }
    }

    /**
     * Force 'webDriver' focus to a specific tab.
     * @param tabIndex - 0 is the main tab
     */
    public void switchWebDriverToTab(final int tabIndex) {
        final ArrayList<String> tabs = new ArrayList<String>(m_webDriver.getWindowHandles());
        // Throws IndexOutOfBoundsException when tabIndex is not below the number of open tabs.
        m_webDriver.switchTo().window(tabs.get(tabIndex));
    }

    /**
     * There are cases where we need to get the Help Page URL directly from opened tabs in a browser.
     * But opening the help page itself may take more the 1 second before you can search for the opened window
     * so in this case we need to wait initially until page is opened and then start find help page.
     *
     * this method will switch the driver to each opened tab in turn and return the url of the first help page found.
     *
     */
    public String getHelpPageUrl() {
        for (String handles : m_webDriver.getWindowHandles()) {
            m_webDriver.switchTo().window(handles);
            // Waits up to 120 seconds for each tab to finish loading; a timeout throws instead of
            // moving to the next tab.
            new WebDriverWait(m_webDriver, 120).until(d ->
                    String.valueOf(((JavascriptExecutor)d).executeScript("return document.readyState")).equals("complete"));

            // The extra second allows for redirects after readyState reaches complete, before the
            // URL is read.
            SleepHelper.sleep(1 * 1000);

            String currentTabUrl = m_webDriver.getCurrentUrl();
            // The first tab whose URL has this host suffix wins, and focus is left on it.
            if(currentTabUrl.contains(".tableau.com/")) {
                return currentTabUrl;
            }
        }

        // fail if not found
        Assert.fail("Did not find any help page. Check if the help page opened.");
        // Never reached, because Assert.fail throws; it is only there to satisfy the compiler.
        return null;
    }
}
