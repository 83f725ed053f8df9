/*
 * Page object for a version preview window: isPageLoaded switches the driver to the stored window
 * handle and reports whether that window's first iframe is enabled, returning false instead of
 * throwing on any WebDriver failure.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;

public class VersionPreviewPage extends VizportalPageObjectBase {
    private String m_windowHandle;
    public VersionPreviewPage(String windowHandle) {
        m_windowHandle = windowHandle;
    }

    public boolean isPageLoaded() {
        try
        {
            WebDriver driver = WebDriverInstance.getDriver();
            // The switch is not undone, so later calls stay focused on the preview window.
            driver.switchTo().window(m_windowHandle);
            WebElement frameElement = driver.findElement(By.tagName("iframe"));
            if (frameElement == null) {
                return false;
            }

            return frameElement.isEnabled();
        }
        catch (WebDriverException ex)
        {
            // A missing iframe makes findElement throw NoSuchElementException, a
            // WebDriverException, so it lands here.
            System.out.println("isPageLoaded: false " + ex.toString());
            return false;
        }
    }
}
