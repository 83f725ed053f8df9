package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

/**
 * Class which represents the "Save your uploaded file" dialog.
 */
public class SaveYourUploadedFileDialog extends DialogWidget {
    public static final String S_LOCATOR = "AutoSaveWarningDialog";

    public static final String S_CLOSE_BUTTON_LOCATOR = "AutoSaveWarningSecondaryAction";
    public static final String S_PUBLISH_NOW_BUTTON_LOCATOR = "AutoSaveWarningPrimaryAction";

    /**
     * Button test ids are the locator constants with "-Button" appended, e.g.
     * "AutoSaveWarningSecondaryAction-Button".
     */
    @TabFindBy(dataTbTestId = S_CLOSE_BUTTON_LOCATOR + "-Button")
    private ButtonWidget m_closeButton;

    @TabFindBy(dataTbTestId = S_PUBLISH_NOW_BUTTON_LOCATOR + "-Button")
    private ButtonWidget m_publishNowButton;

    /**
     * Constructor for SaveYourUploadedFileDialog
     */
    public SaveYourUploadedFileDialog() {
        super(S_LOCATOR);
    }

    public void publishNow() {
        m_publishNowButton.clickButton();
    }

    @Override
    public SaveYourUploadedFileDialog close() {
        m_closeButton.clickButton();
        // Waiting for the dialog to vanish keeps the next action from hitting the closing overlay.
        waitForDialogToDisappear();

        return this;
    }

    /**
     * Check if a "Save your uploaded file?" dialog is present, and close it if it
     * is.
     */
    public void closeDialogIfPresent() {
        // Lets callers run this unconditionally; nothing happens when the dialog is absent.
        if (isElementDisplayed()) {
            close();
        }
    }    
}
