/*
 * Page object for the starters space. It builds a hash-route URL for an optional site, then waits
 * for the page title and for pending Axios requests before locating the starters dropdown or the
 * first use-sample-data button. After a click opens a new tab, validateNewTabOpenedAndCloseIt
 * polls for a second window, waits in it for a title containing "Edit", closes it and switches
 * back to the first window.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.seamlessPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class StartersSpace extends VizportalPageBase<StartersSpace> {

    static final By STARTERS_DROPDOWN =
            By.cssSelector("[data-tb-test-id='starters-dropdown-control']");
    /**
     * Matches any element whose test id starts with "use-sample-data-" and ends with "-Button".
     */
    static final By STARTERS_USE_SAMPLE_DATA_BUTTON =
             By.cssSelector("[data-tb-test-id^='use-sample-data-'][data-tb-test-id$='-Button']");

    final WebDriver m_driver;

    private static final String STARTERS = "starters";

    public StartersSpace(String siteName) {
        super(prepareHomeUrl(siteName), null);
        m_driver = getDriver();
    }

    /**
     * Example: "s1" gives "/#/site/s1/starters/all". A null or blank name gives "/#/starters/all".
     */
    private static String prepareHomeUrl(String siteName) {
        StringBuffer url = new StringBuffer();
        url.append("/#/");
            if (!StringUtils.isBlank(siteName)) {
                url.append("site")
                    .append("/")
                    .append(siteName)
                    .append("/");
            }
            url.append(STARTERS).append("/").append("all");
        return url.toString();
    }
    public WebElement findStartersDropdown(){

        WebDriverWait webDriverWait = new WebDriverWait(m_driver,10);
        webDriverWait.until(ExpectedConditions.titleContains("Tableau"));
        waitForAxiosRequestToFinish();
        WebElement startersDropdown = m_driver.findElement(STARTERS_DROPDOWN);
        webDriverWait.until(ExpectedConditions.elementToBeClickable(startersDropdown));
        return startersDropdown;
    }

    public void clickOnFirstUseSampleDataButton () {
        WebDriverWait webDriverWait = new WebDriverWait(m_driver,10);
        webDriverWait.until(ExpectedConditions.titleContains("Tableau"));
        waitForAxiosRequestToFinish();
        // findElements returns an empty list when nothing matches, so get(0) then throws
        // IndexOutOfBoundsException.
        WebElement firstUseSampleDataButton = m_driver.findElements(STARTERS_USE_SAMPLE_DATA_BUTTON).get(0);
        webDriverWait.until(ExpectedConditions.elementToBeClickable(firstUseSampleDataButton));
        firstUseSampleDataButton.click();
    }

    public boolean validateNewTabOpenedAndCloseIt () throws InterruptedException {
        List<String> browserTabs = getWindowHandles();
        // With fewer than two windows after polling, the method returns false without switching.
        // The finally block closes the second window and returns to the first even if the title
        // wait times out, and that exception still propagates.
        if (browserTabs.size() >= 2) {
            try {
            // Switch to new window opened
            m_driver.switchTo().window(browserTabs.get(1));
            WebDriverWait webDriverWait = new WebDriverWait(m_driver,10);
            webDriverWait.until(ExpectedConditions.titleContains("Edit"));
            } finally {
                // Close the new window, if that window no more required
                m_driver.close();
                // Switch back to original browser (first window)
                m_driver.switchTo().window(browserTabs .get(0));
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Polls up to 30 times at 1-second intervals, about 30 seconds, until at least two window
     * handles exist. It then returns whatever it last saw, which may be fewer than two.
     */
    List<String> getWindowHandles() throws InterruptedException {
        List<String> browserTabs = new ArrayList<>(m_driver.getWindowHandles());
        int retryCount = 30;
        int retryIntervalMilliseconds = 1000;
        while(browserTabs.size() < 2 && retryCount > 0) {
            Thread.sleep(retryIntervalMilliseconds);
            browserTabs = new ArrayList<>(m_driver.getWindowHandles());
            retryCount--;
        }
        return browserTabs;
    }

}
