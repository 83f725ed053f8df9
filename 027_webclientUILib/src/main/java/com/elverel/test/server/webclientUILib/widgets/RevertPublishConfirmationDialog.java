/*
 * Wraps the auto-save warning dialog, found by its dialog name, with two actions: the primary
 * button reverts and the secondary button cancels. Both are plain clicks, with no wait for the
 * dialog to close or for the view to reload.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

/**
 * Web widget.
 */
public class RevertPublishConfirmationDialog extends DialogWidget {

    private static final String DIALOG_NAME = "AutoSaveWarningDialog";

    @TabFindBy(dataTbTestId = "AutoSaveWarningSecondaryAction-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = "AutoSaveWarningPrimaryAction-Button")
    private ButtonWidget m_revertButton;

    public RevertPublishConfirmationDialog() {
        super(DIALOG_NAME);
    }

    public void clickRevert() {
        m_revertButton.clickButton();
    }

    public void clickCancel() {
        m_cancelButton.clickButton();
    }
}
