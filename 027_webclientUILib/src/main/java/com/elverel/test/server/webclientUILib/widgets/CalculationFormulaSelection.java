package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represents a text selection within the formula of a calc
 */
public class CalculationFormulaSelection extends Control implements IDraggable {

    private String m_textSelection;

    @FindBy(className = "CodeMirror-selected")
    private WebElement m_selectedText;

    CalculationFormulaSelection(String formula, int startPos, int endPos) {
        // The selection text comes from the stored formula string, not from the editor, so it only
        // matches the screen if the formula matches the editor contents.
        m_textSelection = formula.substring(startPos, endPos);
        // Binds m_selectedText lazily, so it finds the current CodeMirror selection when it is
        // first used.
        PageFactory.initElements(getDriver(), this);
    }

    @Override
    public WebElement getDraggableElement() {
        // Waits up to 5 seconds; a selection that never becomes clickable throws a timeout here,
        // before any drag starts.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(ExpectedConditions.elementToBeClickable(m_selectedText));
        return m_selectedText;
    }

    /**
     * Drags the selected text onto the drop target.
     *
     * @param to - the target of the drop
     */
    @Override
    public IDraggable dragAndDrop(DropTarget to) {
        Actions builder = new Actions(getDriver());

        // Drag as a sequence of LMB pressed, mouse move, and LMB released.
        WebElement draggableElement = getDraggableElement();
        // A press with a small move starts the drag before the move to the target, so the drop
        // lands on an active drag.
        builder.clickAndHold(draggableElement)
               .moveByOffset(10, 0) /* Small move to start the drag */
               .perform();
        // Waits for server commands from the drag start to finish before the target is approached.
        ServerCommandWrapper.waitForCommandsToComplete();
        builder.moveToElement(to.getDropTarget())
               .release()
               .perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    @Override
    public String toString() {
        return m_textSelection;
    }

    public DropTarget dropTarget() {
        // The drop target is the selected text element itself.
        return new DropTarget(m_selectedText);
    }
}
