package com.elverel.test.server.vizportalUILib.utils;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.TouchAction;
import io.appium.java_client.ios.IOSDriver;
import io.appium.java_client.touch.offset.PointOption;

import java.util.HashMap;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.WrapsElement;
import org.openqa.selenium.interactions.touch.TouchActions;
import org.openqa.selenium.remote.RemoteWebElement;

/**
 * AppiumNativeGesture allows the ability to perform Touch Actions, TAP and SCROLL,
 * on a iOS/Android Driver on both WebView and Native layers.
 *
 * On iOS scrolling uses the JSExecutor.
 * Otherwise the screen is scrolled using native "dragging"; this requires the Context to be "NATIVE_APP".
 */
public class AppiumNativeGesture
{
    /**
     * Driver type decides the gesture path: IOSDriver uses JS mobile commands, others use touch
     * actions.
     */
    private final AppiumDriver<WebElement> m_driver;

    /**
     * Direction to scroll the page content.
     */
    public enum ScrollDirection
    {
        // Views move up
        DOWN("down"),

        // Views move down
        UP("up"),

        // Views move right
        LEFT("left"),

        // Views move left
        RIGHT("right");

        /**
         * The lowercase string is what the iOS mobile: scroll command receives as its direction.
         */
        private String m_direction;

        ScrollDirection(String direction)
        {
            m_direction = direction;
        }

        @Override
        public String toString()
        {
            return m_direction;
        }
    }

    /**
     * Create a new AppiumNativeGesture on a mobile Appium driver
     * @param driver The Appium driver should work with mobile applications
     */
    public AppiumNativeGesture(AppiumDriver<WebElement> driver)
    {
        m_driver = driver;
    }

    /**
     * This scrolls the page content in the specified direction.
     * Note: iOS driver scrolls via the JS executor; other drivers scroll by dragging on the NATIVE_APP.
     */
    public void scrollPage(ScrollDirection direction)
    {
        if (m_driver instanceof IOSDriver)
        {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("direction", direction.toString());
            ((JavascriptExecutor) m_driver).executeScript("mobile: scroll", params);
        }
        else
        {
            // Scroll via a drag on the screen; this requires the Context to be NATIVE_APP.
            scrollPageViaDrag(direction);
        }
    }

    /**
     * This scrolls by performing a drag-and-swipe; this will scroll the content by a quarter screen in the specified direction.
     */
    public void scrollPageViaDrag(ScrollDirection direction)
    {
        final Dimension screenSize = m_driver.manage().window().getSize();
        final Point dragStart = getDragStart(screenSize);
        final Point dragDelta = getDragDelta(screenSize, direction);

        // Drag in the NATIVE_APP context, then restore the previous context
        final String oldContext = m_driver.getContext();
        // The drag coordinates are screen pixels, so the gesture must run in NATIVE_APP rather
        // than a WebView context.
        m_driver.context("NATIVE_APP");
        performDrag(dragStart, dragDelta);
        // The old context is not restored if performDrag throws, leaving the driver in NATIVE_APP.
        m_driver.context(oldContext);
    }

    /**
     * This taps the WebElement.
     * @see TouchActions
     */
    public void tap(WebElement onElement)
    {
        if (m_driver instanceof IOSDriver)
        {
            // On iOS a plain tap is a tap at offset (0, 0) from the element's top-left corner.
            tap(onElement, 0, 0);
        }
        else
        {
            TouchActions action = new TouchActions(m_driver);
            action.singleTap(onElement);
            action.perform();
        }
    }

    /**
     * This taps a specialized location on the screen based on the WebElement.
     * @param onElement The element to tap on
     * @param xOffset  The X offset location from the Left/Top corner of the element
     * @param yOffset The Y offset location from the Left/Top corner of the element
     * @see IOSDriver
     * @see TouchActions
     */
    public void tap(WebElement onElement, int xOffset, int yOffset)
    {
        if (m_driver instanceof IOSDriver)
        {
            final HashMap<String, Object> params = new HashMap<>();
            // mobile: tap identifies the element by its driver element id; a page object's element
            // or control wraps the driver's element.
            WebElement element = onElement;
            while (element instanceof WrapsElement)
            {
                element = ((WrapsElement) element).getWrappedElement();
            }
            params.put("element", ((RemoteWebElement) element).getId());
            params.put("x", xOffset);
            params.put("y", yOffset);
            ((JavascriptExecutor) m_driver).executeScript("mobile: tap", params);
        }
        else
        {
            // Other drivers compute absolute page coordinates from the element location plus the
            // offset, e.g. location (50, 120) with offset (10, 5) taps (60, 125).
            int x = onElement.getLocation().getX() + xOffset;
            int y = onElement.getLocation().getY() + yOffset;
            tapViaTouchActions(x, y);
        }
    }

    /**
     * This taps a specialized location on the screen using the current context.
     * @param x The X location on the screen/context
     * @param y The Y location on the screen/context
     * @see IOSDriver
     */
    public void tap(int x, int y)
    {
        if (m_driver instanceof IOSDriver)
        {
            final HashMap<String, Object> params = new HashMap<>();
            params.put("x", x);
            params.put("y", y);
            ((JavascriptExecutor) m_driver).executeScript("mobile: tap", params);
        }
        else
        {
            tapViaTouchActions(x, y);
        }
    }

    private void tapViaTouchActions(int x, int y)
    {
        TouchActions action = new TouchActions(m_driver);
        // Down and up at the same point form a single tap with no movement.
        action.down(x, y).up(x, y);
        action.perform();
    }

    /**
     * Integer division truncates, so an odd 375-wide screen starts at x = 187.
     */
    private static Point getDragStart(Dimension screenSize)
    {
        // Start dragging from the center of the screen.
        return new Point(screenSize.width / 2, screenSize.height / 2);
    }

    private static Point getDragDelta(Dimension screenSize, ScrollDirection direction)
    {
        switch (direction)
        {
        case LEFT:
            return new Point(screenSize.width / 4, 0);
        case RIGHT:
            // Dragging content left-to-right moves the view right, so RIGHT uses a negative x
            // delta; a 400-wide screen gives -100.
            return new Point(-1 * (screenSize.width / 4), 0);
        case DOWN:
            // DOWN drags upward by a quarter of the height: on an 800-high screen the delta is (0,
            // -200), from (w/2, 400) to (w/2, 200).
            return new Point(0, -1 * (screenSize.height / 4));
        case UP:
            return new Point(0, screenSize.height / 4);
        // Unreachable for the four enum values; a zero delta would press and release in place.
        default:
            return new Point(0, 0);
        }
    }

    // Drags from dragStart by dragDelta; iOS uses the JS executor, other drivers use a TouchAction.
    private void performDrag(Point dragStart, Point dragDelta)
    {
        if (m_driver instanceof IOSDriver)
        {
            final HashMap<String, Object> params = new HashMap<>();
            // Duration is in seconds for the iOS drag command.
            params.put("duration", 1.0);
            params.put("fromX", dragStart.getX());
            params.put("fromY", dragStart.getY());
            params.put("toX", dragStart.getX() + dragDelta.getX());
            params.put("toY", dragStart.getY() + dragDelta.getY());
            ((JavascriptExecutor) m_driver).executeScript("mobile: dragFromToForDuration", params);
        }
        else
        {
            // Press, move and release
            final TouchAction action = new TouchAction(m_driver)
                .press(PointOption.point(dragStart.getX(), dragStart.getY()))
                .moveTo(PointOption.point(dragDelta.getX(), dragDelta.getY()))
                .release();
            action.perform();
        }
    }
}
