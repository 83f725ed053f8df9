package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.constants.TimeOut;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.VizPortalUIUtils;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import io.appium.java_client.AppiumDriver;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.interactions.touch.TouchActions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base for page objects: wraps driver access plus click, tap, focus, wait and text-entry helpers
 * that pick a strategy per browser or device.
 */
public abstract class PageObject
{
    public static final String ATTR_CLASS                    = "class";
    public static final String ATTR_ID                       = "id";
    public static final String ATTR_TITLE                    = "title";
    public static final String ATTR_ARIA_ACTIVEDESCENDANT    = "aria-activedescendant";
    public static final String ATTR_ARIA_CHECKED             = "aria-checked";
    public static final String ATTR_ARIA_CONTROLS            = "aria-controls";
    public static final String ATTR_ARIA_DESCRIBEDBY         = "aria-describedby";
    public static final String ATTR_ARIA_EXPANDED            = "aria-expanded";
    public static final String ATTR_ARIA_HASPOPUP            = "aria-haspopup";
    public static final String ATTR_ARIA_LABELLEDBY          = "aria-labelledby";
    public static final String ATTR_ARIA_LIVE                = "aria-live";
    public static final String ATTR_ARIA_MULTISELECTABLE     = "aria-multiselectable";
    public static final String ATTR_ARIA_OWNS                = "aria-owns";
    public static final String ATTR_ARIA_ROLE                = "role";
    public static final String ATTR_ARIA_SELECTED            = "aria-selected";
    public static final String ATTR_ARIA_TABPANEL            = "tabpanel";
    public static final String ATTR_ARIA_TAB                 = "tab";
    public static final String ATTR_DATA_TB_TEST_ID          = "data-tb-test-id";

    protected Logger           m_logger                      = Logger.getLogger(getClass());
    private WebDriver          m_driver;

    protected WebDriver getDriver()
    {
        // An explicitly set driver wins; otherwise the shared WebDriverInstance driver is read on
        // every call, so a null setDriver restores that fallback.
        return m_driver != null ? m_driver : WebDriverInstance.getDriver();
    }

    public void setDriver(WebDriver driver)
    {
        m_driver = driver;
    }

    protected WebElement getActiveElement()
    {
        return getDriver().switchTo().activeElement();
    }

    public void switchToDefaultContent()
    {
        getDriver().switchTo().defaultContent();
    }

    public String getActiveElementClassname()
    {
        return getActiveElement().getAttribute(ATTR_CLASS);
    }

    public String getActiveElementDataTbTestId()
    {
        return getActiveElement().getAttribute(ATTR_DATA_TB_TEST_ID);
    }

    /**
     * Sends focus to a specific element using JavaScript
     *
     * @param el
     *            The element to focus.
     */
    protected void sendFocusToElement(WebElement el)
    {
        JavascriptExecutor jse = (JavascriptExecutor)getDriver();
        jse.executeScript("arguments[0].focus();", el);
    }

    protected void removeFocusFromElement(WebElement el)
    {
        JavascriptExecutor jse = (JavascriptExecutor)getDriver();
        jse.executeScript("arguments[0].blur();", el);
    }

    /**
     * Verifies that the selected element is focused.
     *
     * @param element
     *            The element to check for Focus.
     * @return true if focus on element, else false.
     */
    protected boolean isFocusOn(WebElement element)
    {
        // Compares by WebElement equality against the element that currently has focus in the
        // browser.
        return element.equals(getActiveElement());
    }

    /**
     * Verifies that the currently selected element is one of the elements in the element list.
     *
     * @param elements
     *            Elements to check for Focus.
     * @return true if focus on any element in the list, else false.
     */
    protected boolean isFocusOnAnyItem(List<WebElement> elements)
    {
        WebElement activeEl = getActiveElement();

        // An empty list always yields false.
        for (WebElement el : elements)
        {
            if (el.equals(activeEl))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Verifies that the currently selected element is a specific item in the list.
     *
     * @param elements
     *            Elements to check for Focus.
     * @param position
     *            Position of WebElement to check for Focus
     * @return true if focus on the element at the given position, else false.
     */
    protected boolean isFocusOnItemInList(List<WebElement> elements, int position)
    {
        // Throws IndexOutOfBoundsException when position is outside the list.
        return elements.get(position).equals(getActiveElement());
    }

    protected String executeScript(String command)
    {
        return PageObjectUtilities.executeScript(command, null, (JavascriptExecutor)getDriver());
    }

    protected boolean shouldUseTouchScreen()
    {
        // Any touch-capable target, including desktop browsers emulating mobile, is routed to tap
        // instead of click.
        return BrowserUtils.isAndroid() || BrowserUtils.isIOS() || BrowserUtils.isMobileEmulation();
    }

    /**
     * click (desktop) or tap (mobile) a web element
     *
     * @param element
     *            the web element to click/tap on
     */
    protected void clickOrTap(WebElement element)
    {
        // A pause of zero means no pause during the click.
        clickOrTap(element, 0);
    }

    /**
     * click (desktop) or tap (mobile) a web element
     *
     * @param element
     *            the web element to click/tap on
     * @param pauseDurationInMilliseconds
     *            The number of milliseconds to pause during the click action
     */
    protected void clickOrTap(WebElement element, int pauseDurationInMilliseconds)
    {
        if (shouldUseTouchScreen())
        {
            tap(element);
        }
        else
        {
            // The pause only applies to the click path; tap ignores it.
            clickWithPause(element, pauseDurationInMilliseconds);
        }
    }

    /**
     * click (desktop) or tap (mobile) a web element at a specified location of the element
     *
     * @param element
     *            the web element to click/tap on
     * @param xOffset
     *            the x offset used for the click/tap action
     * @param yOffset
     *            the y offset used for the click/tap action
     */
    protected void clickOrTap(WebElement element, int xOffset, int yOffset)
    {
        if (shouldUseTouchScreen())
        {
            tap(element, xOffset, yOffset);
        }
        else
        {
            // Offsets are passed straight through here, unlike clickWithPause, which computes its
            // own center offset.
            PageObjectUtilities.click(element, xOffset, yOffset, getDriver());
        }
    }

    /**
     * Click/Tap an element repeatedly with a delay before each attempt,
     * stopping once the element is no longer displayed
     *
     * @param element
     *            The element that needs to be click/tap
     * @param maxRetries
     *            The maximum number of times to attempt to click the element
     * @param waitTimeInSeconds
     *            The delay before each click/tap
     */
    protected void clickOrTapWithRetry(WebElement element, int maxRetries, int waitTimeInSeconds)
    {
        // Each attempt sleeps first, so even the first click waits waitTimeInSeconds; maxRetries
        // of zero or less does nothing.
        for (int i = 0; i < maxRetries; i++)
        {
            try
            {
                TimeUnit.SECONDS.sleep(waitTimeInSeconds);
                // A missing or hidden element is treated as success and ends the loop early.
                if (element == null || !element.isDisplayed())
                {
                    break;
                }
                clickOrTap(element);
                waitForDocumentReady();
            }
            catch (Exception e)
            {
                // Any failure, including an interrupted sleep, is printed and the loop goes on to
                // the next attempt rather than propagating.
                e.printStackTrace();
            }
        }
    }

    /**
     * Taps an element by dispatching JavaScript touch events
     *
     * @param element
     *            The WebElement to be tapped, along with its x and y offsets
     *            from the top left corner of the WebElement
     */
    private void tapViaJavaScript(WebElement element, int xOffset, int yOffset)
    {
        PageObjectUtilities.waitForElementClickable(element, getDriver());

        Point location = element.getLocation();
        // Page coordinates are the element's top-left location plus the offsets, e.g. location
        // (100, 40) with offsets (10, 5) gives (110, 45).
        int tapX = location.x + xOffset;
        int tapY = location.y + yOffset;

        String touchScript = "var touchPoint = new Touch({"
            + "pageX:%s, pageY:%s, target:arguments[0], identifier:0});"
            + "var touchList=[touchPoint];"
            + "var ts=new TouchEvent('touchstart',"
            + "    {'bubbles':true, 'cancelable': true, 'touches':touchList, 'changedTouches':touchList,"
            + "    'targetTouches':touchList});"
            + "var te=new TouchEvent('touchend',"
            + "    {'bubbles':true, 'cancelable': true, 'touches':touchList, 'changedTouches':touchList,"
            + "    'targetTouches':touchList});"
            + "arguments[0].dispatchEvent(ts);"
            + "arguments[0].dispatchEvent(te);";

        // touchstart and touchend are dispatched on the element itself, with the same single touch
        // point for both.
        PageObjectUtilities.executeScript(String.format(touchScript, tapX, tapY), element, (JavascriptExecutor)getDriver());
    }

    /**
     * Simulate a mouse click event on an element using Javascript
     *
     * @param element
     *            The WebElement to be clicked
     */
    protected void clickViaJavaScript(WebElement element)
    {
        PageObjectUtilities.waitForElementClickable(element, getDriver());

        Dimension size = element.getSize();
        Point location = element.getLocation();

        // 1. Calculate click position
        int clickX = location.x + size.width / 2;
        // Center point: location (100, 40) and size (80, 20) give (140, 50); integer division
        // drops odd halves.
        int clickY = location.y + size.height / 2;

        // 2. Simulate mouse down and up actions
        String mouseEventIE = "var e2e_mousedown = document.createEvent(\"MouseEvent\");"
            + "e2e_mousedown.initMouseEvent('mousedown',"
            + "true,true,window,1,%s,%s,%s,%s,false,false,false,false,0,null);"
            + "var e2e_mouseup = document.createEvent(\"MouseEvent\");"
            + "e2e_mouseup.initMouseEvent('mouseup',"
            + "true,true,window,1,%s,%s,%s,%s,false,false,false,false,0,null);";

        String mouseEventOther = "var e2e_mousedown = new MouseEvent('mousedown', {"
            + "view: window,"
            + "bubbles: true,"
            + "cancelable: true,"
            + "clientX: %s,"
            + "clientY: %s"
            + "});"
            + "var e2e_mouseup = new MouseEvent('mouseup', {"
            + "view: window,"
            + "bubbles: true,"
            + "cancelable: true,"
            + "clientX: %s,"
            + "clientY: %s"
            + "});";

        String dispatchEvents = "arguments[0].dispatchEvent(e2e_mousedown);"
            + "arguments[0].dispatchEvent(e2e_mouseup);";

        // IE takes the legacy initMouseEvent form whose four coordinate slots each need a value,
        // so the point is passed four times; other browsers use the MouseEvent constructor with
        // two.
        String mouseEvents = BrowserUtils.isIE() ? String.format(mouseEventIE, clickX, clickY, clickX, clickY, clickX, clickY, clickX, clickY)
            : String.format(mouseEventOther, clickX, clickY, clickX, clickY);

        // Only mousedown and mouseup are dispatched, so handlers listening for a click event are
        // not triggered by this method.
        PageObjectUtilities.executeScript(mouseEvents + dispatchEvents, element, (JavascriptExecutor)getDriver());
    }

    /**
     * Simulate a click mouse event for input submits on an element using Javascript
     *
     * @param element
     *            The WebElement to be clicked
     */
    protected void clickViaJavaScriptClickEvent(WebElement element)
    {
        PageObjectUtilities.waitForElementClickable(element, getDriver());

        Dimension size = element.getSize();
        Point location = element.getLocation();

        // 1. Calculate click position
        int clickX = location.x + size.width / 2;
        int clickY = location.y + size.height / 2;

        // 2. Simulate a click event
        String mouseEventIE = "var e2e_mouseclick = document.createEvent(\"MouseEvent\");"
            + "e2e_mouseclick.initMouseEvent('click',"
            + "true,true,window,1,%s,%s,%s,%s,false,false,false,false,0,null);";
        String mouseEventOther = "var e2e_mouseclick = new MouseEvent('click', {"
            + "view: window,"
            + "bubbles: true,"
            + "cancelable: true,"
            + "clientX: %s,"
            + "clientY: %s"
            + "});";

        String dispatchEvents = "arguments[0].dispatchEvent(e2e_mouseclick);";
        // The IE template repeats the point in all four coordinate slots; the other template uses
        // only the first two of the passed arguments.
        String mouseEvents = BrowserUtils.isIE() ? String.format(mouseEventIE, clickX, clickY, clickX, clickY, clickX, clickY, clickX, clickY)
                : String.format(mouseEventOther, clickX, clickY, clickX, clickY);

        // A single synthetic click event is dispatched, for elements that react to click rather
        // than mousedown/mouseup.
        PageObjectUtilities.executeScript(mouseEvents + dispatchEvents, element, (JavascriptExecutor)getDriver());
    }

    /**
     * Click on a specified web element
     *
     * @param element
     *            Reference to the web element to click on
     */
    protected void click(WebElement element)
    {
        clickWithPause(element, 0);
    }

    /**
     * Click on a specified web element
     *
     * @param element
     *            Reference to the web element to click on
     * @param pauseDurationInMilliseconds
     *            The number of milliseconds to pause during the click action
     */
    protected void clickWithPause(WebElement element, int pauseDurationInMilliseconds)
    {
        String tagName;

        try
        {
            waitForWebElementToBeDisplayed(element);
            // Tag name is lower-cased so the "button" comparison below is case-insensitive.
            tagName = element.getTagName().toLowerCase();
        }
        catch (UnsupportedOperationException e)
        {
            // Drivers that cannot report a tag name fall through to the non-button path.
            tagName = "not specified";
        }

        if (tagName.equals("button"))
        {
            // Click near the top-left corner of buttons
            PageObjectUtilities.click(element, 3, 3, pauseDurationInMilliseconds, getDriver());
        }
        else
        {
            int xOffset = 0;
            int yOffset = 0;
            // On Edge the offsets stay at zero, so the click lands at the offset origin rather
            // than the computed center.
            if (!BrowserUtils.isEdge())
            {
                // Other browsers click the element center, e.g. size 80 by 20 gives offsets (40,
                // 10).
                xOffset = element.getSize().width / 2;
                yOffset = element.getSize().height / 2;
            }
            PageObjectUtilities.click(element, xOffset, yOffset, pauseDurationInMilliseconds, getDriver());
        }
    }

    /**
     * Double-Click on a specified web element
     *
     * @param element
     *            Reference to the web element to click on
     */
    protected void doubleClick(WebElement element)
    {
        doubleClick(element, 0, 0);
    }

    /**
     * Double-Click on a specified web element
     *
     * @param element
     *            Reference to the web element to click on
     * @param xOffset
     *            X-Offset of where the click will happen
     * @param yOffset
     *            Y-Offset of where the click will happen
     */
    protected void doubleClick(WebElement element, int xOffset, int yOffset)
    {
        PageObjectUtilities.waitForElementClickable(element, getDriver());
        WebDriver driver = getDriver();

        // Native double-click is used only on non-desktop drivers that are neither Firefox, IE nor
        // Edge; all others take the two-click path below.
        if (!BrowserUtils.isFirefox() && !BrowserUtils.isIEorEdge() && !BrowserUtils.isDesktop())
        {
            new Actions(driver)
                .moveToElement(element, xOffset, yOffset)
                .doubleClick()
                .perform();
        }
        else
        {
            // Simulate the double click with two single clicks; on Firefox the offsets
            // are first converted to be relative to the visible center of the element
            if (BrowserUtils.isFirefox())
            {
                // Firefox measures move offsets from the visible center, so top-left offsets must
                // be converted before moving.
                Point adjustedOffsets = PageObjectUtilities.convertTopLeftOffsetsToVisibleCenterOffsetsForW3C(
                    element,
                    xOffset,
                    yOffset,
                    (JavascriptExecutor)getDriver());

                xOffset = adjustedOffsets.x;
                yOffset = adjustedOffsets.y;
            }

            new Actions(driver)
                .moveToElement(element, xOffset, yOffset)
                .click()
                .click()
                .perform();
        }
    }

    /**
     * Taps on the x and y location of a specified web element for mobile devices
     *
     * @param element
     *            Reference to the web element to tap on
     */
    protected void tap(WebElement element)
    {
        WebDriver driver = getDriver();
        PageObjectUtilities.waitForElementClickable(element, getDriver());

        // Appium drivers get JavaScript touch events at the element center; other drivers use
        // Selenium TouchActions.
        if (driver instanceof AppiumDriver)
        {
            int xOffset = element.getSize().width / 2;
            int yOffset = element.getSize().height / 2;
            tapViaJavaScript(element, xOffset, yOffset);
        }
        else
        {
            new TouchActions(driver).singleTap(element).perform();
        }
    }

    /**
     * Taps on the relative x and y location of a specified web element for mobile devices
     *
     * @param element
     *            Reference to the web element to click on
     * @param xOffset
     *            X-Offset of where the tap will happen
     * @param yOffset
     *            Y-Offset of where the tap will happen
     */
    protected void tap(WebElement element, int xOffset, int yOffset)
    {
        WebDriver driver = getDriver();
        PageObjectUtilities.waitForElementClickable(element, getDriver());

        if (driver instanceof AppiumDriver)
        {
            tapViaJavaScript(element, xOffset, yOffset);
        }
        else
        {
            // TouchActions down and up take absolute coordinates, so the offsets are added to the
            // element location.
            int tapX = element.getLocation().x + xOffset;
            int tapY = element.getLocation().y + yOffset;

            new TouchActions(driver).down(tapX, tapY).perform();
            // The short pause between down and up keeps them as two separate touch steps.
            new Actions(driver).pause(10).perform();
            new TouchActions(driver).up(tapX, tapY).perform();
        }
    }

    /**
     * Hovers the cursor over a certain web element with a certain offset for a
     * period determined by how the web driver handles mouse-ins
     *
     * @param element
     *            to hover over
     * @param xOffset
     *            Horizontal offset of the cursor
     * @param yOffset
     *            Vertical offset of the cursor
     */
    protected void hover(WebElement element, int xOffset, int yOffset)
    {
        // Only Firefox gets the center-relative offset conversion; other browsers take the offsets
        // as top-left relative.
        if (BrowserUtils.isFirefox())
        {
            Point point = PageObjectUtilities.convertTopLeftOffsetsToVisibleCenterOffsetsForW3C(
                element,
                xOffset,
                yOffset,
                (JavascriptExecutor)getDriver());

            xOffset = point.getX();
            yOffset = point.getY();
        }

        new Actions(getDriver()).moveToElement(element, xOffset, yOffset).perform();
    }

    /**
     * Press the space key on a specified web element for any item requiring activation with the keyboard
     *
     * @param element
     *            Reference to the web element to be activated
     */
    protected void activateViaKeyboard(WebElement element)
    {
        // Sends a keyboard SPACE to the element, for controls that activate from the keyboard.
        element.sendKeys(Keys.SPACE);
    }

    /**
     * Determines whether an element specified by its locator is visible or not on the screen
     *
     * @param locator
     *            A reference to the element
     * @return true if the element is visible, false if not
     */
    protected boolean isElementDisplayed(By locator)
    {
        // Lookup is immediate; a missing element returns false instead of waiting or throwing.
        try
        {
            // Use the other isElementDisplayed.
            return isElementDisplayed(getDriver().findElement(locator));
        }
        catch (org.openqa.selenium.NoSuchElementException ex)
        {
            m_logger.debug("Element was not found: " + locator.toString());
            return false;
        }
    }

    /**
     * Determines whether an element is visible or not on the screen
     *
     * @param element
     *            the web element
     * @return true if the element is visible, false if not
     */
    protected boolean isElementDisplayed(WebElement element)
    {
        return isElementDisplayed(element, true);
    }

    /**
     * Determines whether an element is visible or not on the screen
     *
     * @param element
     *            the web element
     * @param shouldLogError
     *            Whether a missing or stale element should be logged
     * @return true if the element is visible, false if not
     */
    protected boolean isElementDisplayed(WebElement element, boolean shouldLogError)
    {
        // A null element counts as not displayed rather than throwing.
        if (element == null)
        {
            return false;
        }

        try
        {
            // Missing or stale elements return false; other driver exceptions still propagate.
            return element.isDisplayed();
        }
        catch (org.openqa.selenium.NoSuchElementException | StaleElementReferenceException e)
        {
            if (shouldLogError)
            {
                m_logger.debug(String.format("Element was not found (%s): ", e.getClass().getName()) + element.toString());
            }
            return false;
        }
    }

    /**
     * Determines whether an element is visible or not on the screen after X seconds
     *
     * @param element
     *            the web element
     * @param timeOutInSeconds
     *            the number of seconds to wait for the element to load
     * @return true if the element is visible, false if not
     */
    protected boolean isElementDisplayedWithinTimeout(WebElement element, int timeOutInSeconds)
    {
        // Only a timeout maps to false; other exceptions from the wait propagate.
        boolean isElementDisplayed;

        try
        {
            waitForElementToLoad(element, timeOutInSeconds);
            isElementDisplayed = true;
        }
        catch (TimeoutException e)
        {
            isElementDisplayed = false;
        }

        return isElementDisplayed;
    }

    /**
     * Wait for a single element to load onto the page for up to the default number of seconds
     *
     * @param element
     *              The web element to wait for
     */
    protected void waitForElementToLoad(WebElement element)
    {
        // Default wait is TimeOut.MEDIUM_SECS, 10 seconds.
        awaitTransitionTo(PageObjectUtilities.ElementState.Loaded, element, TimeOut.MEDIUM_SECS);
    }

    /**
     * Wait for a single element to load onto the page for up to the specified number of seconds
     *
     * @param element
     *              The web element to wait for
     * @param waitTimeInSeconds
     *              The length of time to wait for the element to load
     */
    protected void waitForElementToLoad(WebElement element, int waitTimeInSeconds)
    {

        awaitTransitionTo(PageObjectUtilities.ElementState.Loaded, element, waitTimeInSeconds);
    }

    /**
     * Wait for the element to change to the specified state within a certain number of seconds
     *
     * @param elementState
     *              The element state to wait for
     * @param element
     *              The web element to wait for
     * @param waitTimeInSeconds
     *              The length of time to wait for the element to load or unload
     */
    protected void awaitTransitionTo(final PageObjectUtilities.ElementState elementState,
                                     final WebElement element, int waitTimeInSeconds)
    {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>()
        {
            @Nullable
            @Override
            public Boolean apply(@Nullable WebDriver driver)
            {
                try
                {
                    // Displayed means the Loaded state is reached and not displayed means
                    // Unloaded, so one condition serves both directions.
                    if (isElementDisplayed(element))
                    {
                        return (elementState == PageObjectUtilities.ElementState.Loaded);
                    }
                    else
                    {
                        return (elementState == PageObjectUtilities.ElementState.Unloaded);
                    }
                }
                catch (Exception e)
                {
                    // Any exception counts as not yet in the target state, so polling continues
                    // until the timeout.
                    return false;
                }
            }

            @Override
            public String toString()
            {
                // Used in the timeout message; a null element yields an empty description.
                return element == null ? "" : String.format("element %s to load", element.getClass());
            }
        };

        // Polls every 100 milliseconds until waitTimeInSeconds elapses, then throws
        // TimeoutException.
        WebDriverWait wait = new WebDriverWait(getDriver(), waitTimeInSeconds, 100);
        wait.until(condition);
    }

    /**
     * Click on a web element and enter string into its input field
     *
     * @param element
     *            Reference to the web element to click on
     * @param text
     *            Input string
     */
    protected void clickAndEnterString(WebElement element, String text)
    {
        // Click first so the element has focus before keys are sent.
        click(element);
        element.sendKeys(text);
    }

    /**
     * Clicks/taps on a web element and enters a string into its input field
     *
     * @param element
     *            Reference to the web element to click/tap on
     * @param text
     *            Input string
     */
    protected void enterString(WebElement element, String text)
    {
        // Same as clickAndEnterString but taps on touch targets.
        clickOrTap(element);
        element.sendKeys(text);
    }

    /**
     * Pastes a text into the given element using the system clipboard.
     *
     * @param element
     *            The element to paste into.
     * @param text
     *            The value to be inserted into the text field.
     */
    public void pasteStringInElement(WebElement element, String text)
    {
        Robot robot;

        try
        {
            // Robot drives the real OS keyboard, so the browser window must be in the foreground;
            // when no Robot can be created the method returns without pasting.
            robot = new Robot();
        }
        catch (AWTException e)
        {
            return;
        }

        // initialize the robot
        robot.setAutoDelay(40);
        // 40 ms between events plus waiting for idle give the application time to process each
        // key.
        robot.setAutoWaitForIdle(true);

        // assure we have focus into the input box
        sendFocusToElement(element);

        // Put the text in the clipboard to be pasted with CTRL+V
        StringSelection stringSelection = new StringSelection(text);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Overwrites whatever the system clipboard held before.
        clipboard.setContents(stringSelection, stringSelection);

        // Depending on the operating system paste with CTRL or COMMAND + V
        int modKey = SystemUtils.IS_OS_MAC ? KeyEvent.VK_META : KeyEvent.VK_CONTROL;

        // Press modifier key with V and then release them
        robot.keyPress(modKey);
        robot.keyPress(KeyEvent.VK_V);
        robot.keyRelease(KeyEvent.VK_V);
        robot.keyRelease(modKey);
    }

    /**
     * Clears the element and pastes the text into it via the system clipboard,
     * repeating until the element contains the text
     *
     * @param element
     *             The element to paste into.
     * @param text
     *             The value to be inserted into the text field.
     */
    public void pasteStringInElementAndVerify(WebElement element, String text)
    {
        // Retries for up to 10 seconds, polling every 1 ms; each poll clears and re-pastes, so
        // slow pastes may be repeated many times.
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(getDriver())
            .withTimeout(Duration.ofSeconds(10))
            .pollingEvery(Duration.ofMillis(1))
            .ignoring(NoSuchElementException.class);

        wait.until((driver) ->
        {
            // Remove any existing text before pasting in our string.
            clearHybridDialogText(element);
            pasteStringInElement(element, text);

            // Accepts a match in either the value attribute or the visible text, so it works for
            // inputs and other editable elements.
            return text.equals(element.getAttribute("value")) || text.equals(element.getText());
        });
    }

    /**
     * Clears the text of the given element by selecting all of it with the
     * keyboard and pressing backspace
     */
    public void clearHybridDialogText(WebElement element)
    {
        Robot robot;

        try
        {
            robot = new Robot();
        }
        catch (AWTException e)
        {
            // When no Robot can be created the method returns and the text is left as is.
            return;
        }

        // initialize the robot
        robot.setAutoDelay(40);
        robot.setAutoWaitForIdle(true);

        // assure we have focus into the input box
        sendFocusToElement(element);

        // Depending on the operating system select-all with CTRL or COMMAND + A
        int modKey = SystemUtils.IS_OS_MAC ? KeyEvent.VK_META : KeyEvent.VK_CONTROL;

        // To delete the existing text press modifier key with A and then release them
        robot.keyPress(modKey);
        robot.keyPress(KeyEvent.VK_A);
        robot.keyRelease(KeyEvent.VK_A);
        robot.keyRelease(modKey);
        robot.keyPress(KeyEvent.VK_BACK_SPACE);
        robot.keyRelease(KeyEvent.VK_BACK_SPACE);
    }

    /**
     * Clears the text of input fields
     *
     */
    public void clearText(WebElement element)
    {
        clickOrTap(element);
        // Focus first, then Selenium clear, for input fields that need focus before clearing.
        element.clear();
    }

    /**
     * Text cleanup using the keyboard. For some element prior to
     * entering text it is best to clear out the text from the textbox.
     * this function will engage the keyboard but clear the text
     */
    public void clearTextWithBackspace(WebElement element)
    {
        // Get focus
        click(element);

        // Get what we currently have as string
        String text = element.getText();
        // Falls back to the value attribute when visible text is empty, as input fields report
        // their content there.
        text = StringUtils.isEmpty(text) ? element.getAttribute("value") : text;

        // Place cursor at end
        element.sendKeys(Keys.END);

        // Delete all the characters
        if (StringUtils.isNotEmpty(text))
        {
            // One backspace per character, e.g. "abc" sends three; multi-line text may not be
            // fully cleared since END only reaches the end of the current line.
            CharSequence[] backspaces = new CharSequence[text.length()];
            Arrays.fill(backspaces, Keys.BACK_SPACE);
            element.sendKeys(backspaces);
        }
    }

    /**
     * Waits on the page that waitForDocumentReady() is called on to be ready.
     *
     * @param <T>
     *            Type of the page that this call was made on.
     * @return A page object of type <T> of this call as a convenience for chaining function calls.
     */
    public <T extends PageObject> T waitForDocumentReady()
    {
        // Default wait is TimeOut.MEDIUM_SECS, 10 seconds.
        return waitForDocumentReady(TimeOut.MEDIUM_SECS);
    }

    /**
     * Waits on the page that waitForDocumentReady() is called on to be ready.
     *
     * @param <T>
     *            Type of the page that this call was made on.
     * @return A page object of type <T> of this call as a convenience for chaining function calls.
     */
    public <T extends PageObject> T waitForDocumentReady(long waitTime)
    {
        VizPortalUIUtils.waitForDocumentReady(waitTime);
        // Unchecked cast; the caller's target type must match the runtime class or a
        // ClassCastException occurs at the call site.
        return (T)this;
    }

    /**
     * wait for the elements returned by the supplier to be present
     *
     * @param getElementsFunc
     *             Supplies the elements to wait on
     * @return The non-empty collection returned by the supplier
     */
    @SuppressWarnings("unchecked")
    protected <E> Collection<E> waitForElementsToBePresent(Supplier<Collection<E>> getElementsFunc)
    {
        return (Collection<E>)PageObjectUtilities.getHighResolutionWaitObject(getDriver()).until(new ExpectedCondition<Object>()
        {
            @Nullable
            public Collection<E> apply(@Nullable WebDriver input)
            {
                Collection<E> elements = getElementsFunc.get();

                // Returning null for an empty collection keeps the wait polling until the supplier
                // returns at least one element.
                return elements.size() > 0 ? elements : null;
            }
        });
    }

    /**
     * Wait for a single element to become enabled for a predetermined number of seconds
     *
     * @param element
     *              The element to be waited for
     */
    protected void waitForWebElementToBeEnabled(WebElement element)
    {
        int secondsToWait = 10;
        waitForWebElementToBeEnabled(element, secondsToWait);
    }

    /**
     * Wait for a single element to become enabled for a given number of seconds
     *
     * @param element
     *              The element to be waited for
     * @param secondsToWait
     *              The number of seconds to wait for the element
     */
    protected void waitForWebElementToBeEnabled(WebElement element, int secondsToWait)
    {
        // A stale or missing element throws out of the condition rather than counting as not
        // enabled.
        ExpectedCondition<Boolean> condition = driver -> element.isEnabled();

        WebDriverWait wait = new WebDriverWait(getDriver(), secondsToWait);
        wait.until(condition);
    }

    /**
     * Wait for a single element to become displayed for a predetermined number of seconds
     *
     * @param element
     *              The element to be waited for
     */
    protected void waitForWebElementToBeDisplayed(WebElement element)
    {
        // Default wait is 10 seconds.
        int secondsToWait = 10;
        waitForWebElementToBeDisplayed(element, secondsToWait);
    }

    /**
     * Wait for a single element to become displayed for a given number of seconds
     *
     * @param element
     *              The element to be waited for
     * @param secondsToWait
     *              The number of seconds to wait for the element
     */
    protected void waitForWebElementToBeDisplayed(WebElement element, int secondsToWait)
    {
        // A stale or missing element throws out of the condition rather than counting as not
        // displayed.
        ExpectedCondition<Boolean> condition = driver -> element.isDisplayed();

        WebDriverWait wait = new WebDriverWait(getDriver(), secondsToWait);
        wait.until(condition);
    }

    /**
     * Wait for a single element to become invisible
     *
     * @param element Reference to the web element to wait for
     */
    protected void waitForInvisible(WebElement element)
    {
        // Waits up to TimeOut.MEDIUM_SECS, 10 seconds.
        WebDriverWait wait = new WebDriverWait(getDriver(), TimeOut.MEDIUM_SECS);
        wait.until(d -> !isVisible(element));
    }

    private boolean isVisible(WebElement element)
    {
        try
        {
            // Missing or stale elements count as invisible, so a removed element satisfies
            // waitForInvisible.
            return element.isDisplayed();
        }
        catch (NoSuchElementException | StaleElementReferenceException e)
        {
            return false;
        }
    }
}
