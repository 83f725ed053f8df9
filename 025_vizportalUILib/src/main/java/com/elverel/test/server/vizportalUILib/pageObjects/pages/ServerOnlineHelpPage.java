package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.time.Duration;
import java.util.HashSet;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Defines the server online help page
 */
public class ServerOnlineHelpPage extends PageObject
{
    /**
     * A set, so adding the same launching handle twice keeps one entry.
     */
    private HashSet<String> m_launchingWindowHandles = new HashSet<String>();

    /**
     * Basic constructor
     */
    public ServerOnlineHelpPage(String launchingWindowHandle)
    {
        // Add the window handle of the page that launched the online help page
        m_launchingWindowHandles.add(launchingWindowHandle);

    }

    /**
     * This method is used to get the current version on the server online help page
     */
    public String getVersion()
    {
        // Starts from the top document so the frame switch below works whatever frame was active.
        getDriver().switchTo().defaultContent();
        // The version text lives inside the frame named "topic".
        getDriver().switchTo().frame("topic");
        WebDriverWait wait = new WebDriverWait(getDriver(), 30);
        // Throws a timeout if the version element is not visible within 30 seconds.
        final WebElement version = wait.until(ExpectedConditions.visibilityOfElementLocated(By.className("VariablesVersion")));
        final String serverVersion = version.getText();
        // Returns to the top document so callers are not left inside the frame.
        getDriver().switchTo().defaultContent();
        return serverVersion;
    }

    /**
     * Get the current URL of the page.
     * 
     * @return Returns the URL of the current page in the websites window.
     */
    public String getCurrentUrl()
    {
        String script = "return window.document.location.href";
        // Reads the URL through script in the current window and frame context.
        return PageObjectUtilities.executeScript(script, null);
    }

    /**
     * Wait for the help page document to finish loading
     */
    public void waitForHelpTopicToLoad()
    {
        // Declare the loop wait
        final FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(120))
                .pollingEvery(Duration.ofMillis(20));

        // Wait for the document ready state to become complete
        wait.until(d -> String.valueOf(((JavascriptExecutor) d).executeScript("return document.readyState")).equals("complete"));
    }
}
