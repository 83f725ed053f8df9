/*
 * Shared Run Now handling for the schedule and task action bars: subclasses supply the menu item
 * through getRunNowElement, and this class expands the menu, checks or clicks the item and returns
 * the confirmation dialog.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

public abstract class ScheduleAndTaskPageActionBarBase extends ActionBarBase {

    /**
     * A Run Now item that cannot be found reports false instead of throwing.
     */
    public boolean isRunNowAvailable() {
        expandActionMenu();
        try {
            return this.getRunNowElement().isDisplayed();
        } catch (NoSuchElementException ex) {
            return false;
        }
    }

    public ConfirmationDialog clickRunNow() {
        expandActionMenu();
        this.click(getRunNowElement());
        waitForAngularRequestToFinish();
        return new ConfirmationDialog();
    }

    /**
     * An implementation may expand the menu itself, as SchedulesPageActionBar does.
     */
    protected abstract WebElement getRunNowElement();
}
