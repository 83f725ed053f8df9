package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

/**
 * A control for toggleable buttons in formatting pane
 */
public class ToggleableButton extends Control
{
    /** Locator for a wrapped WebElement */
    public static final String LOCATOR = "tabAuthFormatToggleButton";

    public ToggleableButton(WebElement element)
    {
        super(element);
    }

    /**
     * Toggle the state of the button.
     *
     * @return An object representing this button.
     */
    public ToggleableButton toggle()
    {
        // The on/off class is updated only after the server round trip, so a read straight after
        // the click could still see the old state.
        clickOrTap(this);

        // Wait for the command to complete as the button status is updated once the command is
        // sent to the server
        ServerCommandWrapper.waitForCommandsToComplete();

        return this;
    }

    /**
     * Check if a button has been toggled to the 'on' state.
     *
     * @return True if the toggle is on. Otherwise, false.
     */
    public boolean isToggledOn()
    {
        // By default, tabAuthToggleSelected is added to the "on" toggle button element, so we just
        // need to check if the button element has the tabAuthToggleSelected css class.
        return PageObjectUtilities.hasClass(this, "tabAuthToggleSelected");
    }
}
