package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.DragAndDrop;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page Object for the annotation chrome.
 */
public class AnnotationChrome extends Control
{
    /**
     * The class name that identifies an annotation chrome element.
     */
    static final String CLASS_LOCATOR = "tabAnnotationChrome";
    /**
     * Prefix shared by every resize handle; each handle's own class is this prefix plus its
     * compass suffix.
     */
    static final String HANDLE_LOCATOR = "tabAnnotationResizeHandler";

    /**
     * Represents a handle on the annotation chrome, which can be used for resizing the annotation.
     */
    public enum AnnotationHandle
    {
        NORTH("N"),
        NORTH_EAST("NE"),
        EAST("E"),
        SOUTH_EAST("SE"),
        SOUTH("S"),
        SOUTH_WEST("SW"),
        WEST("W"),
        NORTH_WEST("NW");

        private final String m_cssClass;

        private AnnotationHandle(String cssLookup)
        {
            // For example, NORTH_EAST yields the class "tabAnnotationResizeHandlerNE", which is
            // what getHandleElement matches on.
            m_cssClass = HANDLE_LOCATOR + cssLookup;
        }

        @Override
        public String toString()
        {
            return m_cssClass;
        }
    }

    public enum AnnotationChromeType
    {
        HOVER_CHROME("tabAnnotationHoverChrome"),
        SELECTION_CHROME("tabAnnotationSelectionChrome");

        private final String m_cssClass;

        private AnnotationChromeType(String cssLookup)
        {
            m_cssClass = cssLookup;
        }

        @Override
        public String toString()
        {
            return m_cssClass;
        }
    }

    @FindBy(className = "tabAuthoringAnnotationChevronIcon")
    private WebElement m_caretButton;

    @FindBy(className = HANDLE_LOCATOR)
    private List<WebElement> m_handles;

    /**
     * Pixels moved right after pressing, so the client registers a drag rather than a click.
     */
    private static final int DRAG_TRIGGER_DIST = 10;

    AnnotationChrome(WebElement root)
    {
        super(root);
    }

    /**
     * Click the caret button to open the annotation context menu.
     *
     * @return A VizContextMenu for the annotation
     */
    public VizContextMenu clickOnCaretMenuIcon()
    {
        clickOrTap(m_caretButton);
        // Lets the server finish the click before the menu is looked for; the menu wait below is
        // only 1 second.
        ServerCommandWrapper.waitForCommandsToComplete();

        final VizContextMenu menu = new VizContextMenu();
        WebDriverWait wait = new WebDriverWait(getDriver(), 1);
        wait.until((d) -> menu.isElementDisplayed());

        return menu;
    }

    /**
     * Exactly one of the two chrome classes must be present; having both or neither throws
     * IllegalStateException.
     */
    public AnnotationChromeType getType()
    {
        boolean isHoverChrome = PageObjectUtilities.hasClass(this, AnnotationChromeType.HOVER_CHROME.toString());
        boolean isSelectionChrome = PageObjectUtilities.hasClass(this, AnnotationChromeType.SELECTION_CHROME.toString());

        if (isHoverChrome && !isSelectionChrome)
        {
            return AnnotationChromeType.HOVER_CHROME;
        }
        else if (isSelectionChrome && !isHoverChrome)
        {
            return AnnotationChromeType.SELECTION_CHROME;
        }
        else
        {
            throw new IllegalStateException(
                "Unrecognized chrome type. Class: " + this.getAttribute("class"));
        }
    }

    @Override
    public boolean isDisplayed()
    {
        // The chrome counts as displayed only when its caret button is also visible, not just its
        // root element.
        return isElementDisplayed() && isElementDisplayed(m_caretButton);
    }

    public AnnotationChrome moveAnnotation(int byX, int byY)
    {
        Actions builder = new Actions(WebDriverInstance.getDriver());

        // Pressing and waiting for server commands before moving keeps the later offset move from
        // acting as a click on the annotation.
        builder.clickAndHold(this);
        ServerCommandWrapper.waitForCommandsToComplete();

        // The initial drag needs to move far enough to trigger the drag behaviour.
        builder.moveByOffset(DRAG_TRIGGER_DIST, DRAG_TRIGGER_DIST).perform();

        // The drag offset is applied after the initial 10 pixel trigger move, so the total pointer
        // travel includes that extra move.
        DragAndDrop.dragAndDrop(this, byX, byY);

        return this;
    }

    /**
     * Drags the annotation resize handle by the given number of pixels.
     *
     * @param handle The handle that will be dragged
     * @param byX The amount to be dragged in X
     * @param byY The amount to be dragged in Y
     * @return The AnnotationChrome object
     */
    public AnnotationChrome resizeAnnotation(AnnotationHandle handle, int byX, int byY)
    {
        // Each call looks the handle up again, so the element passed to dragAndDrop is fresh after
        // the drag has started.
        DragAndDrop.startDrag(getHandleElement(handle));
        DragAndDrop.dragAndDrop(getHandleElement(handle), byX, byY);
        return this;
    }

    /**
     * Returns null when no handle carries the requested class, for example when the chrome shows
     * no resize handles.
     */
    private WebElement getHandleElement(AnnotationHandle specificHandle)
    {
        for (WebElement handle : m_handles)
        {
            if (PageObjectUtilities.hasClass(handle, specificHandle.toString()))
            {
                return handle;
            }
        }
        return null;
    }

    /**
     * Determine if the given (x, y) point is in bounds of the annotation chrome.
     *
     * @param x The x location to check.
     * @param y The y location to check.
     * @return True if the given viewport-position lies within bounds.
     */
    public boolean containsPoint(int x, int y)
    {
        // Bounds are inclusive on all edges; a chrome at (100, 50) sized 20 by 10 contains both
        // (100, 50) and (120, 60).
        int minX = this.getLocation().getX();
        int minY = this.getLocation().getY();
        int maxX = minX + this.getSize().getWidth();
        int maxY = minY + this.getSize().getHeight();

        return (minX <= x) && (x <= maxX)
            && (minY <= y) && (y <= maxY);
    }

    public Point getOrigin()
    {
        return new Point(getLeft(), getTop());
    }

    public int getLeft()
    {
        // Reads the computed CSS value and strips "px" before parsing, so "12px" becomes 12; a
        // fractional value such as "12.5px" makes parseInt throw NumberFormatException.
        return Integer.parseInt(this.getCssValue("Left").replaceAll("px", ""));
    }

    public int getTop()
    {
        return Integer.parseInt(this.getCssValue("Top").replaceAll("px", ""));
    }

    public int getWidth()
    {
        return Integer.parseInt(this.getCssValue("Width").replaceAll("px", ""));
    }

    public int getHeight()
    {
        return Integer.parseInt(this.getCssValue("Height").replaceAll("px", ""));
    }
}
