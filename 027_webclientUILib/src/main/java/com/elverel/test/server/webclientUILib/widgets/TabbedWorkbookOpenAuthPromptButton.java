/*
 * Reaches a sign-in prompt button nested two frames deep: the page's first iframe, then an iframe
 * inside the element with id auth-overlay. Each public method resets to the top document, enters
 * the outer iframe, waits for the overlay, and enters the auth iframe before touching the button,
 * leaving the driver focused in that inner frame. waitForAuthButtonVisble first waits for
 * document.readyState to be complete, and isVisible turns any WebDriver failure along the way into
 * false.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class TabbedWorkbookOpenAuthPromptButton extends VizportalPageObjectBase {

    /**
     * Used by isVisible alone; click and waitForAuthButtonVisble work with the auth-btn link
     * instead.
     */
    private By m_buttonSelector = By.cssSelector(".tb-embedded-auth-prompt");

    private static final String ATTR_AUTH_OVERLAY_ID = "[id=\"auth-overlay\"]";
    private By m_authFrameSelector = By.xpath("//div[@id='auth-overlay']/iframe");

    /**
     * Page Factory looks this up when it is used, in whatever frame the driver is in then, which
     * is why every method enters the auth iframe first.
     */
    @FindBy(xpath = "//*/a[@class='auth-btn']")
    private WebElement m_openPromptButton = null;

    public TabbedWorkbookOpenAuthPromptButton() {
        PageFactory.initElements(this.getDriver(), this);
    }

    public void click() {
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(this.getDriver()).withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(20));
        WebDriver driver = this.getDriver();

        // Starting from the top document keeps the frame path the same whichever frame an earlier
        // call left the driver in.
        driver.switchTo().defaultContent();
        // Finding by tag name takes the first iframe in the document.
        driver.switchTo().frame(this.getDriver().findElement(By.tagName("iframe")));
        wait.until(ExpectedConditions.presenceOfElementLocated(By.cssSelector(ATTR_AUTH_OVERLAY_ID)));
        WebElement authIFrame = driver.findElement(m_authFrameSelector);
        driver.switchTo().frame(authIFrame);
        m_openPromptButton.click();
    }

    /**
     * Waits for the button to appear
     */
    public void waitForAuthButtonVisble() {
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(this.getDriver()).withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(20));
        wait.until(new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(final WebDriver input) {
                JavascriptExecutor jse = (JavascriptExecutor)getDriver();
                // readyState is read in the frame the driver is in at that moment, before the
                // switch to the top document below.
                return jse.executeScript("return document.readyState").equals("complete");
            }
        });
        // The remaining waits are limited to 5 seconds, not the 10 used above.
        wait = new WebDriverWait(this.getDriver(), 5);
        WebDriver driver = this.getDriver();
        driver.switchTo().defaultContent();
        driver.switchTo().frame(this.getDriver().findElement(By.tagName("iframe")));
        wait.until(ExpectedConditions.presenceOfElementLocated(By.cssSelector(ATTR_AUTH_OVERLAY_ID)));
        WebElement authIFrame = driver.findElement(m_authFrameSelector);
        driver.switchTo().frame(authIFrame);

        wait.until(ExpectedConditions.visibilityOf(m_openPromptButton));
    }

    public boolean isVisible() {
        WebDriver driver = WebDriverInstance.getDriver();
        try {
            driver.switchTo().defaultContent();
            driver.switchTo().frame(this.getDriver().findElement(By.tagName("iframe")));
            new WebDriverWait(this.getDriver(), 5).until(ExpectedConditions
                    .presenceOfElementLocated(By.cssSelector(ATTR_AUTH_OVERLAY_ID)));
            WebElement authIFrame = driver.findElement(m_authFrameSelector);
            driver.switchTo().frame(authIFrame);
            new WebDriverWait(this.getDriver(), 5).until(ExpectedConditions.presenceOfElementLocated(m_buttonSelector));
        } catch (WebDriverException ex) {
            return false;
        }
        return true;
    }
}
