package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.test.server.vizportalUILib.utils.ScreenshotTestRule;
import com.elverel.test.server.vizportalUILib.utils.WaitUtil;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.apache.http.HttpStatus;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base class for Vizportal based subpages
 */
public abstract class VizportalPageObjectBase extends PageObject {

    private static final String USER_PLACE_ICON_TEST_ID = "user-place-icon";
    /**
     * Builds the attribute selector for the profile icon, e.g. [data-tb-test-id =
     * "user-place-icon"].
     */
    private static final String USER_PLACE_ICON_CSS_SELECTOR = "[data-tb-test-id = \"" + USER_PLACE_ICON_TEST_ID + "\"]";

    /**
     * The root element of the application
     */
    protected final static String APP_ROOT_ELEMENT = "div#app-root";

    /**
     * If an element is disabled via this class.
     */
    static final String ELEMENT_DISABLED_CSS_CLASS = "tb-disabled";

    /** Glass pane id used to disable user input during AXIOS request. */
    private static By s_glassPane = By.id("loadingGlassPane");

    /** Glass pane for transitions */
    private static By s_tabGlass = By.className("tab-glass");

    /**
     * Waits for any outgoing AXIOS requests to finish
     */
    @Deprecated
    public static void waitForAxiosRequestToFinish() {
        // After requests settle, a localization screenshot is taken, so every call also captures
        // the page.
        WaitUtil.waitForAxiosRequestsToFinish((JavascriptExecutor) WebDriverInstance.getDriver());

        ScreenshotTestRule.captureLocalizationScreenshot();
    }

    /**
     * Captures a localization screenshot of the login page.
     */
    protected static void waitForLoginPageToFinishLoading() {
        ScreenshotTestRule.captureLocalizationScreenshot();
    }

    /**
     * Waits for any outgoing AXIOS requests to finish
     * @param retries The amount of times to retry waiting for axios on errors
     */
    @Deprecated
    public static void retryWaitForAxiosRequestToFinish(Integer retries) {
        //Retry until the number of retries set hits 0
        if (retries != null && retries > 0) {
            // Each WebDriverException uses up one retry; with retries of 3 there are at most 3
            // attempts and 2 one-second pauses.
            while (retries > 0) {
                try {
                    waitForAxiosRequestToFinish();
                    break;
                } catch (WebDriverException e) {
                    retries--;
                    //If it is the last retry then the page is really in a bad state
                    //Fail this tests and let someone else look at it
                    if (retries <= 0) {
                        // On the last failed attempt the original exception is rethrown so the
                        // test fails.
                        throw e;
                    }

                    // Sleep for sec for next retry
                    try {
                        // An interrupted pause is ignored and the next attempt starts at once.
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        // continue on
                    }
                }
            }
        } else {
            waitForAxiosRequestToFinish();
        }
    }

    /**
     * Waits for any outgoing AXIOS requests to finish
     * @param retries The amount of times to retry waiting for axios on errors
     */
    @Deprecated
    public void waitForAxiosRequestToFinish(Integer retries) {
        //Retry until the number of retries set hits 0
        if (retries != null && retries > 0) {
            // Same retry rules as the static version, but each failure is also logged as a
            // warning.
            while (retries > 0) {
                try {
                    waitForAxiosRequestToFinish();
                    break;
                } catch (WebDriverException e) {
                    m_logger.warn(e.getMessage());
                    retries--;
                    //If it is the last retry then the page is really in a bad state
                    //Fail this tests and let someone else look at it
                    if (retries <= 0) {
                        throw e;
                    }

                    // Sleep for sec for next retry
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        // continue on
                    }
                }
            }
        } else {
            waitForAxiosRequestToFinish();
        }
    }

    /**
     * Mouses over an element
     * @param element The element to be moused over/hovered
     */
    protected static void mouseOverElement(WebElement element) {
        // Dispatch the mouseover event through javascript.
        PageObjectUtilities.executeScript("var evObj=document.createEvent('MouseEvents');"
                + "evObj.initEvent('mouseover', true, false);" + "arguments[0].dispatchEvent(evObj);", element);
        // Hovering may start requests, so the page is let to settle before returning.
        waitForAxiosRequestToFinish();
    }

    /**
     * Mouses out of an element
     * @param element The element to be moused out of
     */
    protected static void mouseOutElement(WebElement element) {
        // Dispatch the mouseout event through javascript.
        PageObjectUtilities.executeScript("var evObj=document.createEvent('MouseEvents');"
                + "evObj.initEvent('mouseout', true, false);" + "arguments[0].dispatchEvent(evObj);", element);
        waitForAxiosRequestToFinish();
    }

    /**
     * Determines if a web element is enabled
     * @param element The web element to check enabled on
     * @return Whether the element is enabled, judged by the disabled CSS class, the disabled attribute and isEnabled
     */
    protected boolean isElementEnabled(WebElement element) {
        boolean isDisabled = false;

        try {
            // A missing attribute gives null, and Boolean.valueOf(null) is false; only the text
            // "true" in any case counts as disabled.
            isDisabled = Boolean.valueOf(element.getAttribute("disabled"));
        } catch (Exception e) {
            isDisabled = false;
        }
        // All three checks must agree; the CSS class catches elements styled as disabled that the
        // browser still reports enabled.
        return !PageObjectUtilities.hasClass(element, ELEMENT_DISABLED_CSS_CLASS) && !isDisabled && element.isEnabled();
    }

    /**
     * Tests current image access
     */
    public boolean hasValidUserProfileImage() {
        String imageUrl = getUserProfileImageUrl();
        try {
            TabHttpResponse response = TabHttpRequest.get(imageUrl);
            // Only a 200 counts as valid; redirects and errors count as no usable image.
            return (response.getResponse().getStatusLine().getStatusCode() == HttpStatus.SC_OK);
        } catch (Exception e) {
            // Any failure, including an empty or missing URL, is logged and reported as false.
            m_logger.error(e.getStackTrace());
            return false;
        }
    }

    public String getUserProfileImageUrl() {
        WebDriver driver = this.getDriver();
        WebDriverWait wait = new WebDriverWait(driver, 10);
       
        // Waits up to 10 seconds for the icon to be visible, otherwise throws a TimeoutException.
        WebElement userProfileIcon = wait.until(
        		ExpectedConditions.visibilityOfElementLocated(By.cssSelector(USER_PLACE_ICON_CSS_SELECTOR)));
        return userProfileIcon.getAttribute("src");
    }

    /**
     * Waits for a web element attribute's value string to contain some value.
     * @param element The element
     * @param attribute The attribute in string
     * @param value The value which the attribute should contain
     */
    protected void waitForAttributeToContain(WebElement element, String attribute, String value) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(
                ExpectedConditions.attributeContains(element, attribute, value));
    }

    /**
     * Wait for the text to be in a web element
     * @param element The element to check text on
     * @param text The text to wait on
     */
    protected void waitForWebElementToDisplayWithText(final WebElement element, final String text) {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
                // Case-insensitive substring check, so an empty text argument matches as soon as
                // the element can be read.
                return element.getText().toLowerCase().contains(text.toLowerCase());
            }
        };
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(condition);
    }
}
