package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.enums.TestPlatform;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.DataTestIdElementLocator;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Provides common utility functionalities for low level components of a page.
 */
public final class PageObjectUtilities {

    /**
     * Element class name to greying out of the page
     */
    private static final By S_TAB_GLASS = By.className("tab-glass");
    
    private static WebDriver getDriver() {
        return WebDriverInstance.getDriver();
    }

    /**
     * Finds an element by the data-testid attribute with the given value within the given search context.
     * @param searchContext The context to search within
     * @param dataTestId The value of the data-testid attribute to search for
     * @return The element found by the locator
     */
    public static WebElement findByDataTestId(SearchContext searchContext, String dataTestId) {
        // A new locator is built on every call, so the lookup runs against the current page each
        // time.
        return new DataTestIdElementLocator(searchContext, dataTestId).findElement();
    }
    
    /**
     * Gets the middle point from two points
     * @param from the first point
     * @param to the second point
     * @return the middle point
     */
    public static Point midpoint(Point from, Point to) {
        // Integer division truncates toward zero. Example: (1,1) and (2,2) give (1,1); x values -3
        // and 0 give -1.
        int x = (from.getX() + to.getX()) / 2;
        int y = (from.getY() + to.getY()) / 2;
        return new Point(x, y);
    }

    /**
     * Finds the list of elements whose data-testid attribute matches the given value within the given search context.
     *
     * @param searchContext The context to search within.
     * @param dataTestId The value of the data-testid attribute to search for.
     * @return The elements found by the locator.
     */
    protected static List<WebElement> findElementsByDataTestId(SearchContext searchContext, String dataTestId) {
        // An empty list, rather than an exception, is the expected result from findElements when
        // nothing matches.
        return new DataTestIdElementLocator(searchContext, dataTestId).findElements();
    }

    /**
     * Clicks on the given point of the given element using Actions.moveToElement. Waits for the element to become
     * clickable before doing the click.
     *
     * @param element the element to click on
     * @param xOffset X offset to move to before clicking
     * @param yOffset Y offset to move to before clicking
     */
	public static void click(WebElement element, int xOffset, int yOffset) {
		click(element, xOffset, yOffset, 0, getDriver());
	}
	
    /**
     * Clicks on the given point of the given element using Actions.moveToElement. Waits for the element to become
     * clickable before doing the click.
     *
     * @param element the element to click on
     * @param xOffset X offset to move to before clicking
     * @param yOffset Y offset to move to before clicking
     * @param driver Instance on which to actually execute the operation.
     */
	public static void click(WebElement element, int xOffset, int yOffset, WebDriver driver) {
		click(element, xOffset, yOffset, 0, driver);
	}

    /**
     * Clicks on the given point of the given element using Actions.moveToElement. Waits for the element to become
     * clickable before doing the click. Pauses for a duration before clicking.
     *
     * @param element The element having to be clicked on
     * @param xOffset X offset to move to before clicking
     * @param yOffset Y offset to move to before clicking
     * @param pauseDurationInMilliseconds milliseconds to pause before click
     */
    public static void click(WebElement element, int xOffset, int yOffset, int pauseDurationInMilliseconds) {
    	click(element, xOffset, yOffset, pauseDurationInMilliseconds, getDriver());
    }
	
    /**
     * Clicks on the given point of the given element using Actions.moveToElement. Waits for the element to become
     * clickable before doing the click. Pauses for a duration before clicking.
     *
     * @param element The element having to be clicked on
     * @param xOffset X offset to move to before clicking
     * @param yOffset Y offset to move to before clicking
     * @param pauseDurationInMilliseconds milliseconds to pause before click
     * @param driver Instance on which to actually execute the operation.
     */
	public static void click(WebElement element, int xOffset, int yOffset, int pauseDurationInMilliseconds, WebDriver driver) {
        // The element returned by the wait replaces the argument, so the rest of the click works
        // on the element that passed the clickable check. If it never becomes clickable within 10
        // seconds, the TimeoutException propagates and no click happens.
        element = waitForElementClickable(element, driver);

        // Firefox requires offsets to be from the center of the visible portion of the element
        if (BrowserUtils.isFirefox()) {
            // On Firefox, moveToElement lands on the visible center and moveByOffset then moves
            // relative to that point. The caller's top-left offsets are converted first, so both
            // branches hit the same spot.
            Point newOffsets = convertTopLeftOffsetsToVisibleCenterOffsetsForW3C(element, xOffset, yOffset, (JavascriptExecutor) driver);
            xOffset = newOffsets.x;
            yOffset = newOffsets.y;
            new Actions(driver)
                    .moveToElement(element)
                    .moveByOffset(xOffset, yOffset)
                    .pause(pauseDurationInMilliseconds)
                    .click()
                    .perform();
        } else {
            // On other browsers the offsets are passed straight to moveToElement and are treated
            // as measured from the element's top-left.
            new Actions(driver)
                    .moveToElement(element, xOffset, yOffset)
                    .pause(pauseDurationInMilliseconds)
                    .click()
                    .perform();
        }
	}
	
	/**
	 * Converts an offset to an element that is measured from the top-left corner of the element to one that is measured
	 * from the center of the visible part of the element, but only for Firefox. Other browsers get the offsets unchanged.
	 *
	 * @param element the element the offset is measured from
	 * @param xOffset the x offset from the top left
	 * @param yOffset the y offset from the top left
	 * @return a new offset that, if applied to Firefox, will be the same as passing offsets from the top-left
	 */
    public static Point convertTopLeftOffsetIfNeededForBrowser(WebElement element, int xOffset, int yOffset) {
        if (BrowserUtils.isFirefox()) {
            // Only Firefox gets the center-relative conversion here, matching the branch in click.
            return convertTopLeftOffsetsToVisibleCenterOffsetsForW3C(element, xOffset, yOffset);
        }
        return new Point(xOffset, yOffset);
    }

    /**
     * Converts an offset to an element that is measured from the top-left corner of the element to one that is measured
     * from the center of the visible part of the element, as the W3C Interactions API measures offsets to an element
     * from its center.
     *
     * @param element the element the offset is measured from
     * @param xOffset the x offset from the top left
     * @param yOffset the y offset from the top left
     * @return a new offset that, if applied to the W3C specs, will be the same as passing offsets from the top-left
     */
    public static Point convertTopLeftOffsetsToVisibleCenterOffsetsForW3C(WebElement element, int xOffset, int yOffset) {
        return convertTopLeftOffsetsToVisibleCenterOffsetsForW3C(element, xOffset, yOffset, (JavascriptExecutor) getDriver());
    }

    /**
     * Converts an offset to an element that is measured from the top-left corner of the element to one that is measured
     * from the center of the visible part of the element, as the W3C Interactions API measures offsets to an element
     * from its center.
     *
     * @param element the element the offset is measured from
     * @param xOffset the x offset from the top left
     * @param yOffset the y offset from the top left
     * @param javascriptExecutor used to determine the center of the visible part of an element
     * @return a new offset that, if applied to the W3C specs, will be the same as passing offsets from the top-left
     */
    public static Point convertTopLeftOffsetsToVisibleCenterOffsetsForW3C(WebElement element, int xOffset, int yOffset, JavascriptExecutor javascriptExecutor) {
        // clientRects gives the bounding boxes of the element, relative to the viewport. The visible part is limited
        // to the left/top edge of the viewport (0) and to its right/bottom edge (innerWidth/innerHeight); the center
        // of that range is the visible center.
        // the functions below compute the center in the x and y dimensions.
        // note: the case of multiple client rects doesn't matter here because we only want the center of the first one.
        String getVisibleCenterX =
            "var rect = arguments[0].getClientRects()[0];" +
                "var left = Math.max(0, Math.min(rect.x, rect.x + rect.width));" +
                "var right = Math.min(innerWidth, Math.max(rect.x, rect.x + rect.width));" +
                "return Math.floor((left + right) / 2);";
        String getVisibleCenterY =
            "var rect = arguments[0].getClientRects()[0];" +
                "var top = Math.max(0, Math.min(rect.y, rect.y + rect.height));" +
                "var bottom = Math.min(innerHeight, Math.max(rect.y, rect.y + rect.height));" +
                "return Math.floor((top + bottom) / 2);";

        // The script ends in Math.floor, so the driver returns a whole number as a Long, which
        // makes the cast valid. toIntExact throws ArithmeticException if the value does not fit in
        // an int.
        int visibleCenterX = Math.toIntExact((Long)javascriptExecutor.executeScript(getVisibleCenterX, element));
        int visibleCenterY = Math.toIntExact((Long)javascriptExecutor.executeScript(getVisibleCenterY, element));
        // the offset is shifted by the distance from the element's left/top edge to the visible center. a negative
        // left position is not used for the x adjustment.
        xOffset -= visibleCenterX - Math.max(0, element.getLocation().getX());
        // Example: an element at y=50 and 40 high, fully visible, has its visible center at 70. A
        // yOffset of 5 becomes 5 - (70 - 50) = -15.
        yOffset -= visibleCenterY - element.getLocation().getY();

        return new Point(xOffset, yOffset);
    }

    /**
     * Gets the raw html string for a web element using innerHTML
     *
     * @param element The element having to get the html string
     */
    public static String getRawHtml(WebElement element){
    	return executeScript("return arguments[0].innerHTML;", element);
    }

    /**
     * Gets the raw html string for a web element using outerHTML
     *
     * @param element The element having to get the html string
     */
    public static String getRawOuterHtml(WebElement element) {
        return executeScript("return arguments[0].outerHTML;", element);
    }
    
    /**
     * Gets the position of an element relative to the visual viewport, taking the offset of the visual viewport
     * within the layout viewport into account.
     *
     * @param element the element to get the position of
     * @return the top-left of the element, relative to the top-left of the visual viewport
     */
    public static Point getPositionRelativeToVisualViewport(WebElement element) {
        return getPositionRelativeToVisualViewport(element, (JavascriptExecutor)getDriver());
    }

    /**
     * Gets the position of an element relative to the visual viewport, taking the offset of the visual viewport
     * within the layout viewport into account.
     *
     * @param element the element to get the position of
     * @param javascriptExecutor the JavaScriptExecutor the function will use
     * @return the top-left of the element, relative to the top-left of the visual viewport
     */
    public static Point getPositionRelativeToVisualViewport(WebElement element, JavascriptExecutor javascriptExecutor) {
        // getBoundingClientRect gives the position relative to the layout viewport.
        // the offset of the visual viewport within the layout viewport is subtracted from it to get the position
        // relative to the visual viewport.
        String getPosScript =
            "  const elementRectInLayoutViewport = arguments[0].getBoundingClientRect();" +
                "var visualViewportInLayoutViewport;" +
                "if (window.visualViewport) {" +
                "  visualViewportInLayoutViewport = {" +
                "    top: window.visualViewport.offsetTop," +
                "    left: window.visualViewport.offsetLeft" +
                "  };" +
                "} else {" +
                // this fallback code does not handle the visualViewport horizontal scroll (e.g. virtual keyboard) case.
                "  const pageInLayoutViewport = document.body.getBoundingClientRect();" +
                "  const visualViewportInPage = { top: window.pageYOffset, left: window.pageXOffset };" +
                "  visualViewportInLayoutViewport = {" +
                "    top: visualViewportInPage.top + pageInLayoutViewport.top," +
                "    left: visualViewportInPage.left + pageInLayoutViewport.left" +
                "  };" +
                "}" +
                "return {" +
                "  top: elementRectInLayoutViewport.top - visualViewportInLayoutViewport.top," +
                "  left: elementRectInLayoutViewport.left - visualViewportInLayoutViewport.left" +
                "};";

        // The script returns a JS object, which the driver hands back as a Map keyed by "top" and
        // "left".
        Map<String, Object> returnObj = (Map<String, Object>)javascriptExecutor.executeScript(getPosScript, element);
        // The values go through Number because the driver may return them as Long or as Double.
        // intValue truncates fractions, so a left of 12.7 becomes 12.
        return new Point(((Number)returnObj.get("left")).intValue(), ((Number)returnObj.get("top")).intValue());
    }

    /**
     * Execute a JavaScript script and return the output from the script. If the script has no output, return null.
     * 
     * @param cmd
     *            - the script to be executed
     * @param element
     *            - target element needed by the script, or null
     * @return script output as String, or null if output is null
     */
    public static String executeScript(String cmd, WebElement element) {
        return executeScript(cmd,element, (JavascriptExecutor) getDriver());
    }

    /**
     * Execute a JavaScript script and return the output from the script. If the script has no output, return null.
     * 
     * @param cmd
     *            - the script to be executed
     * @param element
     *            - target element needed by the script, or null
     * @param driver
     *            - the executor that runs the script
     * @return script output as String, or null if output is null
     */
    public static String executeScript(String cmd,WebElement element, JavascriptExecutor driver) {
        // With a null element the script runs with no arguments, so the script must not refer to
        // arguments[0] in that case.
        Object output;
        if (element == null)
            output = driver.executeScript(cmd);
        else
            output = driver.executeScript(cmd, element);
        if (output != null) {
            // Non-string results are converted with toString, so a numeric result of 5 comes back
            // as "5" and a boolean as "true".
            return output.toString();
        } else {
            return null;
        }
    }

    /**
     * Gets a fluent wait object with a 10 second timeout and a polling frequency of 100 ms.
     *
     * @return the configured fluent wait object
     */
    public static FluentWait<WebDriver> getHighResolutionWaitObject() {
        return getHighResolutionWaitObject(getDriver());
    }

    /**
     * Gets a fluent wait object with a 10 second timeout and a polling frequency of 100 ms.
     *
     * @param driver the driver to wait on
     * @return the configured fluent wait object
     */
    public static FluentWait<WebDriver> getHighResolutionWaitObject(WebDriver driver) {
        // The 10 second default matches the default used by waitForElementClickable.
        return getHighResolutionWaitObject(10, driver);
    }

    /**
     * Gets a fluent wait object with a custom timeout and a polling frequency of 100 ms.
     *
     * @param timeOutSeconds the timeout for the wait object specified in seconds
     * @return the configured fluent wait object
     */
    public static FluentWait<WebDriver> getHighResolutionWaitObject(int timeOutSeconds) {
        return getHighResolutionWaitObject(timeOutSeconds, getDriver());
    }

    /**
     * Gets a fluent wait object with a custom timeout and a polling frequency of 100 ms.
     *
     * @param timeOutSeconds the timeout for the wait object specified in seconds
     * @param driver the driver to wait on
     * @return the configured fluent wait object
     */
    public static FluentWait<WebDriver> getHighResolutionWaitObject(int timeOutSeconds, WebDriver driver) {
        // Polling every 100 ms means a 10 second wait checks its condition about 100 times.
        return new FluentWait<>(driver)
                .withTimeout(Duration.ofSeconds(timeOutSeconds))
                .pollingEvery(Duration.ofMillis(100));
    }
    
    /**
     * Dismiss any visible context menu or flyout
     */
    public static void dismissContextMenuOrFlyout(){
    	dismissContextMenuOrFlyout(getDriver());
    }
    
    /**
     * Dismiss any visible context menu or flyout
     * @param driver The WebDriver instance this function will operate on
     */
    public static void dismissContextMenuOrFlyout(WebDriver driver) {
        // issue a click action at tab-glass to bring the page back to its default state.
        WebDriverWait waiter = new WebDriverWait(driver, 5);
        try {
            // Each of the three waits in this method uses the same 5 second waiter. A full pass
            // can therefore take up to about 15 seconds before returning.
            waiter.until(ExpectedConditions.visibilityOfElementLocated(S_TAB_GLASS));
        } catch (TimeoutException e) {
            //if tab glass is not present, proceed and exit
            return;
        }
        // The element is looked up again after the visibility wait rather than reusing the wait's
        // result.
        WebElement tabGlass = driver.findElement(S_TAB_GLASS);
        try {
            waiter.until(ExpectedConditions.elementToBeClickable(tabGlass));
            // The click lands at offset (1, 1), close to the top-left corner of the glass. It goes
            // through click() with the driver passed in, and it waits up to 10 seconds more for
            // clickability.
            click(tabGlass, 1, 1, driver);
        } catch (TimeoutException e) {
            //If tabGlass is not clickable, going to continue
        }
        try {
            // Waiting for the glass to disappear means callers continue only after the overlay is
            // gone, or after 5 seconds if it stays.
            waiter.until(ExpectedConditions.invisibilityOfElementLocated(S_TAB_GLASS));
        } catch (TimeoutException e) {
            //If tabGlass is not close, going to continue
        }
    }

    
    /**
     * Find Platform-specific widget object for a given base class. It instantiates the class named after
     * baseWidgetClass with the mobile platform suffix if WebDriverInstance.isPlatformMobile() returns true, or
     * with the desktop platform suffix otherwise. If that class cannot be instantiated, it returns an instance
     * of baseWidgetClass.
     * @param baseWidgetClass Class instance mirror of base type this method is looking for implementation.
     *                        Its name should not carry the platform suffix.
     * @return  a non-null object that implements of baseWidgetClass
     * @throws IllegalStateException if neither class can be instantiated
     */
    public static <T> T getPlatformSpecificWidget(Class<T> baseWidgetClass) {
        String platformSuffix = null;
        if (WebDriverInstance.isPlatformMobile()) {
            platformSuffix = TestPlatform.MOBILE.toString();
        } else {
            platformSuffix = TestPlatform.DESKTOP.toString();
        }
        String baseWidgetClassName = baseWidgetClass.getName();
        // The child class name is the fully qualified base name with the platform suffix appended
        // directly, with no separator, so the child must live in the same package as the base
        // class.
        String childWidgetClassName = String.format("%s%s", baseWidgetClassName, platformSuffix);
        try {
            // Any reflective failure here falls through to the base class. That includes the class
            // not existing, having no no-arg constructor, or its constructor throwing.
            return instantiateWidgetInstance(childWidgetClassName);
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException | NoSuchMethodException
                | SecurityException | IllegalArgumentException | InvocationTargetException e) {
            try {
                return instantiateWidgetInstance(baseWidgetClassName);
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException | NoSuchMethodException
                    | SecurityException | IllegalArgumentException | InvocationTargetException e1) {
                // IllegalStateException is thrown only when both the platform class and the base
                // class fail. It wraps the base-class failure; the child failure is dropped.
                throw new IllegalStateException(e1);
            }
        }
    }

    private static <T> T instantiateWidgetInstance(String className)
            throws NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, ClassNotFoundException {
        // Class.forName resolves the name with this class's loader and runs the class's static
        // initializers on first load.
        Class<?> c = Class.forName(className);
        // Only a no-arg constructor is used. Classes that take constructor arguments cannot be
        // built this way.
        Constructor<?> constructor = c.getDeclaredConstructor();
        // setAccessible lets private or package-private no-arg constructors be invoked as well.
        constructor.setAccessible(true);
        @SuppressWarnings("unchecked")
        T returnObj = (T) constructor.newInstance();
        return returnObj;
    }

    protected enum ElementState {
        Loaded, Unloaded
    }
    
    /**
     * Checks whether or not an element has a specific class
     * @param element The HTML element to check for the specified class
     * @param elementClass The class that the element may or may not have
     * @return true if the element has the passed class, false otherwise
     */
    public static boolean hasClass(WebElement element, String elementClass) {
        String classes = element.getAttribute("class");
        // The class attribute is split on runs of whitespace and compared token by token. This
        // means "btn" does not match an element whose only class is "btn-primary".
        return ArrayUtils.contains(classes.split("\\s+"), elementClass);
    }

    /**
     * Scrolls the element into view, aligned to the bottom.
     * @param element the element to scroll into view
     */
    public static void scrollElementView(WebElement element) {
        scrollElementView(element , (JavascriptExecutor)getDriver());
    }

    /**
     * Scrolls the element into view, aligned to the bottom.
     * @param element the element to scroll into view
     * @param driver the executor that runs the script
     */
    public static void scrollElementView(WebElement element, JavascriptExecutor driver) {
        // Passing false to scrollIntoView aligns the element's bottom edge with the bottom of the
        // scrollable area.
        executeScript("arguments[0].scrollIntoView(false);", element, driver);
    }

    /**
     * Scrolls the element into view.
     * @param element the element to scroll into view
     * @param alignTop true to align the element to the top, false to align it to the bottom
     */
    public static void scrollElementView(WebElement element, boolean alignTop) {
    	scrollElementView(element, alignTop, (JavascriptExecutor)getDriver());
    }
    /**
     * Scrolls the element into view.
     * @param element the element to scroll into view
     * @param alignTop true to align the element to the top, false to align it to the bottom
     * @param driver the executor that runs the script
     */
    public static void scrollElementView(WebElement element, boolean alignTop, JavascriptExecutor driver) {
    	// False delegates to the bottom-aligned overload; true aligns the element's top edge with
    	// the top of the scrollable area.
    	if( !alignTop )
    		scrollElementView(element, driver);
        else
        	executeScript("arguments[0].scrollIntoView(true);", element, driver);
    }


    /**
     * Waits up to 10 seconds for the element to become visible and clickable before returning the element.
     * @param element the element to wait to become clickable
     * @return the element object returned by the underlying call to expected conditions
     */
    public static WebElement waitForElementClickable(WebElement element) {
        return waitForElementClickable(element, getDriver());
    }

    /**
     * Waits up to 10 seconds for the element to become visible and clickable before returning it
     * @param element the element to click on
     * @param driver WebDriver Instance on which to actually execute the operation.
     * @return the element object returned by the underlying call to expected conditions
     */
    public static WebElement waitForElementClickable(WebElement element, WebDriver driver) {
        return waitForElementClickable(element, driver, 10);
    }

    /**
     * Waits for element to become visible and clickable before returning it
     * @param element the element to click on
     * @param second numbers of second to timeout
     * @return the element object returned by the underlying call to expected conditions
     */
    public static WebElement waitForElementClickable(WebElement element, int second){
        return waitForElementClickable(element, getDriver(), second);
    }

    /**
     * Waits up to 10 seconds for the located element to become visible and clickable before returning the element.
     * @param by the locator of the element to wait to become clickable
     * @return the element object returned by the underlying call to expected conditions
     */
    public static WebElement waitForElementClickable(By by) {
        return waitForElementClickable(by, getDriver(), 10);
    }

    /**
     * Waits for the located element to become visible and clickable before returning it
     * @param by the locator of the element to click on
     * @param second numbers of second to timeOut
     * @return the element object returned by the underlying call to expected conditions
     */
    public static WebElement waitForElementClickable(By by, int second){
        return waitForElementClickable(by, getDriver(), second);
    }

    /**
     * Waits for the located element to become visible and clickable before returning it
     * @param by the locator of the element to click on
     * @param driver WebDriver Instance on which to actually execute the operation.
     * @param second numbers of second to time out
     * @return the element object returned by the underlying call to expected conditions
     */
    public static WebElement waitForElementClickable(By by, WebDriver driver, int second){
        // NoSuchElementException is ignored, so polling continues while the locator matches
        // nothing, instead of failing on the first miss. The cast is needed because ignoring
        // returns the FluentWait type.
        WebDriverWait waiter = (WebDriverWait) new WebDriverWait(driver, second).ignoring(NoSuchElementException.class);
        return waiter.until(ExpectedConditions.elementToBeClickable(by));
    }

    /**
     * Waits for element to become visible and clickable before returning it
     * @param element the element to click on
     * @param driver WebDriver Instance on which to actually execute the operation.
     * @param second numbers of second to time out
     * @return the element object returned by the underlying call to expected conditions
     */
    public static WebElement waitForElementClickable(WebElement element, WebDriver driver, int second){
        // The element is already resolved here, so its own staleness is not covered by the ignored
        // exception.
        WebDriverWait waiter = (WebDriverWait) new WebDriverWait(driver, second).ignoring(NoSuchElementException.class);
        return  waiter.until(ExpectedConditions.elementToBeClickable(element));
    }

    /**
     * Checks whether the tab glass is currently present and displayed
     * @return boolean the TabGlass is visible or not
     */
    public static boolean isTabGlassVisible() {
        return isTabGlassVisible(getDriver());
    }

    /**
     * Checks whether the tab glass is currently present and displayed
     * @param driver the driver to search with
     * @return boolean the TabGlass is visible or not
     */
    public static boolean isTabGlassVisible(WebDriver driver) {
        try{
            // A missing element reports false instead of throwing. An element that is present but
            // hidden also reports false.
            return driver.findElement(S_TAB_GLASS).isDisplayed();
        }catch (NoSuchElementException ex){
            return false;
        }
    }

    /**
     * Gets the value of a property from the element's inline style attribute by parsing the attribute directly.
     * @param elem the element to inspect
     * @param styleName the name of the style property
     * @return the value of the style property, or null if the style attribute does not contain it
     */
    public static String getStyleValue(WebElement elem, String styleName) {
        String style = elem.getAttribute("style");
        // Wrapping the attribute in semicolons lets the first and last declarations match the same
        // pattern as middle ones. Example: "color: red; width: 5px" becomes ";color: red; width:
        // 5px;", and asking for width yields "5px".
        style = ";" + style + ";";
        // styleName is inserted into the regex unchanged, and the lazy group stops at the first
        // following semicolon. Whitespace around the value is excluded from the result.
        Pattern pattern = Pattern.compile(String.format(";\\s*%s:\\s*(.+?)\\s*;", styleName));
        Matcher matcher = pattern.matcher(style);
        // Only the first matching declaration is returned if the property appears more than once.
        if (matcher.find()){
            return matcher.group(1);
        }else{
            return null;
        }
    }
}
