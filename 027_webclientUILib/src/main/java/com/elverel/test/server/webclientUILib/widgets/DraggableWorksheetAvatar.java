package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This class represents a dragger avatar of a worksheet when dragging it over to a dashboard.
 */
public class DraggableWorksheetAvatar extends Control implements IDraggable {
    /**
     * Describes different types of mouse cursor images shown in the glass pane when dragging an
     * element.
     */
    public enum DraggingCursorMode {
        /**
         * Reported when neither the avatar nor a known cursor image can be found.
         */
        DRAGGING_CURSOR_NOT_APPEAR,
        DRAGGING_CURSOR_MOVE_MODE, // Cursor image dragmove-black.cur
        DRAGGING_CURSOR_NOP_MODE, // Cursor image dragnop-black.cur
        DRAGGING_CURSOR_DEL_MODE // Cursor image dragdel-black.cur

    }

    private By m_avatarLocator = By.className("dragAvatar");

    @FindBy(css = ".dragAvatar")
    private WebElement m_leftPanelWorksheetDragger;

    @FindBy(css = ".tab-glass")
    private WebElement m_glassPane;

    public DraggableWorksheetAvatar() {
        PageFactory.initElements(WebDriverInstance.getDriver(), this);
    }

    @Override
    public WebElement getDraggableElement() {
        return m_leftPanelWorksheetDragger;
    }

    /**
     * Determines if the draggable element is available in the given mode or not.
     */
    public boolean isDraggableElementInCorrectMode(DraggingCursorMode cursorMode) {
        // The 1-second wait makes this a quick check; a slow-appearing avatar counts as absent.
        final WebDriverWait wait = new WebDriverWait(getDriver(), 1);
        try {
            wait.until(ExpectedConditions.presenceOfElementLocated(m_avatarLocator));

            // Throws NoSuchElementException when the glass pane style names no known cursor; the
            // catch treats that as the not-appear mode.
            DraggingCursorMode currCursorMode = getDraggingCursorMode();
            if (currCursorMode != cursorMode) {
                return false;
            }
        } catch (TimeoutException | NoSuchElementException e) {
            return cursorMode == DraggingCursorMode.DRAGGING_CURSOR_NOT_APPEAR;
        }
        return true;
    }

    /**
     * Determines if the dragging cursor appears. No specific preference towards a mode - visible or invisible.
     */
    public boolean doesDraggingCursorAppear() {
        // Checks only that the avatar exists in the page, not whether it is visible or which
        // cursor it shows.
        final WebDriverWait wait = new WebDriverWait(getDriver(), 1);
        try {
            wait.until(ExpectedConditions.presenceOfElementLocated(m_avatarLocator));
        } catch (TimeoutException | NoSuchElementException e) {
            return false;
        }
        return true;
    }

    private DraggingCursorMode getDraggingCursorMode() {
        // The mode is read from the cursor image file named in the glass pane's inline style; the
        // nop image is checked first.
        String cursorValue = m_glassPane.getAttribute("style");
        if (cursorValue.contains("dragnop-black.cur")) {
            return DraggingCursorMode.DRAGGING_CURSOR_NOP_MODE;
        } else if (cursorValue.contains("dragmove-black.cur")) {
            return DraggingCursorMode.DRAGGING_CURSOR_MOVE_MODE;
        } else if (cursorValue.contains("dragdel-black.cur")) {
            return DraggingCursorMode.DRAGGING_CURSOR_DEL_MODE;
        } else {
            throw new NoSuchElementException("There is no element which contains expected mouse cursor image file");
        }
    }
}
