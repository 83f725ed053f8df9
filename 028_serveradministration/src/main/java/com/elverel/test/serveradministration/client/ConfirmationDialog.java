package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.serveradministration.client.components.Button;

/**
 * Represents a confirmation dialog that is to appear every so often while using the Server Manager
 * web application.
 *
 */
public class ConfirmationDialog extends PageObject
{
    public final Button confirm = new Button("Button-ConfirmDialog-Confirm-Button");
    public final Button abort = new Button("Button-ConfirmDialog-Abort-Button");

    /**
     * Checks whether the dialog's confirm button exists.
     *
     * @return whether the confirmation dialog is being displayed or not.
     */
    public boolean isDisplayed()
    {
        // Presence of the confirm button alone decides visibility; the abort button is not
        // checked.
        return confirm.exists();
    }
}
