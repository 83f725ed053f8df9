/*
 * Page object for the overwrite confirmation dialog, found by the dialog name "confirm-dialog". It
 * lets a test either cancel or overwrite, pressing its two buttons through clickOrTap.
 */
package com.elverel.test.server.webclientUILib.widgets.metrics;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

public class OverwriteDialog extends DialogWidget {
    private static final String DIALOG_NAME = "confirm-dialog";

    /**
     * Both buttons are bound by data test id inside the dialog.
     */
    @TabFindBy(dataTbTestId = "confirm-dialog-cancel-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = "confirm-dialog-overwrite-Button")
    private ButtonWidget m_overwriteButton;

    public OverwriteDialog() {
        super(DIALOG_NAME);
    }

    public void clickCancel() { clickOrTap(m_cancelButton); }

    public void clickOverwrite() {
        clickOrTap(m_overwriteButton);
    }
}
