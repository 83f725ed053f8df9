package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Model for story point uber popup dialog.
 *
 * In edit mode, there is a dropdown button that shows as the top right corner of the mouse hovered over story point.
 * Click on this button will trigger a story point uber pop up menu with the following items:
 * a. Revert
 * b. Update
 * c. Save as New
 * d. Delete
 *
 */
public class StoryPointUberMenu extends UberPopup {
    @FindBy(className = "tabStoryUberMenuContainer")
    private WebElement m_storyPointUberMenuElement;

    @FindBy(className = "tabStoryDeleteBtn")
    private WebElement m_storyPointUberDeleteButtonElement;

    @FindBy(className = "tabStoryRevertBtn")
    private WebElement m_storyPointUberRevertButtonElement;

    @FindBy(className = "tabStoryUpdateBtn")
    private WebElement m_storyPointUberUpdateButtonElement;

    @FindBy(className = "tabStorySaveAsNewBtn")
    private WebElement m_storyPointUberSaveAsNewButtonElement;

    /**
     * Default constructor
     */
    public StoryPointUberMenu() {
        // Fields must be bound before initUberPopup reads the container field; swapping these two
        // lines would pass a field that is not yet set.
        PageFactory.initElements(WebDriverInstance.getDriver(), this);
        initUberPopup(m_storyPointUberMenuElement);
    }

    // ----------------------------------------------------------
    // story point uber pop up actions
    // ----------------------------------------------------------

    /**
     * Click on delete item from the story point uber pop up menu to delete story point
     */
    public void deleteStoryPoint() {
        // Each action waits for pending server commands before it returns, so callers can read the
        // new story state right away.
        clickOrTap(m_storyPointUberDeleteButtonElement);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Click on revert item from the story point uber pop up menu to revert story point
     */
    public void revertStoryPoint() {
        clickOrTap(m_storyPointUberRevertButtonElement);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Click on update item from the story point uber pop up menu to update story point
     */
    public void updateStoryPoint() {
        clickOrTap(m_storyPointUberUpdateButtonElement);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Click on save as item from the story point uber pop up menu to save story point as new
     */
    public void saveAsNewStoryPoint() {
        clickOrTap(m_storyPointUberSaveAsNewButtonElement);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    // -----------------------------------------------------------
    // open / close Menu actions
    // -----------------------------------------------------------

    /**
     * Closing is not supported by the story point uber menu; always throws.
     */
    @Override
    public void closePopup() throws UnsupportedOperationException {
        // Callers must close the menu some other way, such as moving the pointer away or picking
        // an item.
        throw new UnsupportedOperationException("This operation is not supported by story point uber menu");
    }
}
