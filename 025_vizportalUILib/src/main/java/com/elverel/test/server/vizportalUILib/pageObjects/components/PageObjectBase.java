/*
 * Shared base for page objects. It keeps a logger named for the concrete subclass and a ByAngular
 * factory rooted at div#ng-app, and offers click, hover, scroll and visibility helpers over the
 * shared WebDriver. The JavaScript helpers pass through executeScript, which returns the script
 * result as a string. waitForAngularRequestToFinish blocks until Angular requests under the same
 * root finish and then captures a localization screenshot, so subclasses call it after each action
 * that changes the page.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.paulhammant.ngwebdriver.ByAngular;
import com.elverel.test.server.vizportalUILib.utils.AngularWait;
import com.elverel.test.server.vizportalUILib.utils.BrowserType;
import com.elverel.test.server.vizportalUILib.utils.ScreenshotTestRule;
import com.elverel.test.server.vizportalUILib.utils.VizportalUILibConfig;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.apache.log4j.Logger;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * Page object base class.
 */
public abstract class PageObjectBase {
    /**
     * The same root selector serves both the repeater locators in m_ng and the Angular wait.
     */
    private static final String ANGULAR_APP_ELEMENT = "div#ng-app";

    /**
     * Package visible; a class attribute containing this text makes isElementEnabled report false.
     */
    static final String ELEMENT_DISABLED_CSS_CLASS = "tb-disabled";

    protected Logger m_logger;
    protected ByAngular.Factory m_ng;

    public PageObjectBase() {
        m_logger = Logger.getLogger(this.getClass());
        m_ng = ByAngular.withRootSelector(ANGULAR_APP_ELEMENT);
    }

    public static void waitForAngularRequestToFinish() {
        AngularWait.waitForAngularRequestsToFinish((JavascriptExecutor)WebDriverInstance.getDriver(), ANGULAR_APP_ELEMENT);
        // The screenshot is taken only after the wait returns.
        ScreenshotTestRule.captureLocalizationScreenshot();
    }

    protected static WebDriver getDriver() {
        return WebDriverInstance.getDriver();
    }

    protected String executeScript(String command) {
        return executeScript(command, null);
    }

    protected String executeScript(String command,
                                          WebElement element) {
        JavascriptExecutor jse = (JavascriptExecutor) getDriver();

        // With no element the script runs without arguments, so arguments[0] exists only in the
        // two-argument form.
        Object returnObj = (element == null)
                ? jse.executeScript(command)
                : jse.executeScript(command, element);

        // A script with no return value, such as the scrollIntoView call, gives null here; any
        // other result comes back through toString.
        if (returnObj != null) {
            return returnObj.toString();
        }

        return null;
    }

    protected String getRawHtml(WebElement element) {
        return executeScript("return arguments[0].innerHTML;", element);
    }

    protected String getRawOuterHtml(WebElement element) {
        return executeScript("return arguments[0].outerHTML;", element);
    }

    protected void click(WebElement element) {
        // For the Local_Ie browser type the click is done by a JavaScript call on the element;
        // every other type uses the native WebElement click.
        if (VizportalUILibConfig.getInstance().getBrowserType() == BrowserType.Local_Ie) {
            executeScript("arguments[0].click();", element);
        } else {
            element.click();
        }
    }

    protected void mouseOverElement(WebElement element) {
        // Builds a mouseover event that bubbles but cannot be cancelled and dispatches it on the
        // element without moving the pointer.
        String scriptToExecute = "var evObj=document.createEvent('MouseEvents');" +
            "evObj.initEvent('mouseover', true, false);arguments[0].dispatchEvent(evObj);";
        executeScript(scriptToExecute, element);
        waitForAngularRequestToFinish();
    }

    protected void mouseOutElement(WebElement element) {
        String scriptToExecute = "var evObj=document.createEvent('MouseEvents');" +
            "evObj.initEvent('mouseout', true, false);arguments[0].dispatchEvent(evObj);";
        executeScript(scriptToExecute, element);
        waitForAngularRequestToFinish();
    }


    protected boolean isElementDisplayed(WebElement element) {
        try {
            return element.isDisplayed();
        } catch (NoSuchElementException ex) {
            // Element is not present
            m_logger.debug("Element was not found");
            return false;
        }
    }

    protected boolean isElementEnabled(WebElement element) {
        // Both conditions must hold: the class attribute lacks tb-disabled and the element itself
        // reports enabled.
        return !element.getAttribute("class").contains(ELEMENT_DISABLED_CSS_CLASS)
            && element.isEnabled();
    }

    protected void scrollElementView(WebElement element) {
        // Passing true aligns the element's top edge with the top of the visible area.
        executeScript("arguments[0].scrollIntoView(true);", element);
    }
}
