package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * The resizer interface in tableau allows the user to resize either a row or column vertically or horizontally. The UI
 * element itself is a small rectangle located in 1 of the 4 edges on the table somewhere. It can be resized either
 * direction by a user initiated drag and drop.
 */
public class PageContentResizer extends Control implements IDraggable
{
    public enum ResizeAction
    {
        SMALLER,
        BIGGER
    };


    private WebElement m_root;

    /**
     * Constructs a draggable element. Provide a webelement
     * 
     * @param reference
     */
    public PageContentResizer (WebElement reference)
    {
        m_root = reference;
    }

    @Override
    public WebElement getDraggableElement ()
    {
        return m_root;
    }

    /**
     * Move the element which is being dragged
     * 
     * @param xOffset
     * @param yOffset
     */
    @Override
    public IDraggable moveTo (int xOffset, int yOffset)
    {
        // Moves to the element first so the offset is relative to the resizer's position.
        Actions builder = new Actions (getDriver ());
        builder.moveToElement (getDraggableElement ()).moveByOffset (xOffset, yOffset).perform ();
        // Waits for the server commands triggered by the drag before returning, so chained calls
        // see the updated view.
        ServerCommandWrapper.waitForCommandsToComplete ();
        return this;

    }

    /**
     * Resizes the work sheet objects
     * 
     * @param pixels
     * @param action
     * @param type
     */
    public void resize (int pixels, ResizeAction action, PageContentView.Type type)
    {
        // An unlisted type leaves both offsets at zero, so the drag drops back in place.
        int xDirection = 0;
        int yDirection = 0;

        WebElement resizer = getDraggableElement ();
        Actions actions = new Actions (getDriver ());
        // The resizer is clicked before the drag starts.
        actions.moveToElement (resizer).click ().perform ();

        switch (type)
        {
        case VIZ_AXIS_LEFT:

            // Sign depends on edge: for left, right, top and column-header height, growing drags
            // toward negative coordinates; for bottom, row-header width and cells it drags
            // positive. Example: pixels 10 with BIGGER on VIZ_AXIS_LEFT gives xDirection -10.
            xDirection = action.equals (ResizeAction.BIGGER) ? pixels * -1 : pixels;
            break;

        case VIZ_AXIS_RIGHT:

            xDirection = action.equals (ResizeAction.BIGGER) ? pixels * -1 : pixels;
            break;

        case VIZ_AXIS_TOP:

            yDirection = action.equals (ResizeAction.BIGGER) ? pixels * -1 : pixels;
            break;

        case VIZ_AXIS_BOTTOM:

            yDirection = action.equals (ResizeAction.BIGGER) ? pixels : pixels * -1;
            break;

        case VIZ_HEADER_ROW_WIDTH:

            xDirection = action.equals (ResizeAction.BIGGER) ? pixels : pixels * -1;
            break;

        case VIZ_HEADER_COLUMN_HEIGHT:

            yDirection = action.equals (ResizeAction.BIGGER) ? pixels * -1 : pixels;
            break;
        // Cell width adjusts the horizontal offset; cell height adjusts the vertical offset.
        case VIZ_CELL_WIDTH:

            xDirection = action.equals (ResizeAction.BIGGER) ? pixels : pixels * -1;
            break;

        case VIZ_CELL_HEIGHT:

            yDirection = action.equals (ResizeAction.BIGGER) ? pixels : pixels * -1;
            break;

        default:
            break;

        }

        startDrag ().moveTo (xDirection, yDirection).drop ();
        // Waits for the viz to redraw so callers measure the resized layout.
        CommonVizContainer.waitForVizToLoad ();

    }


}
