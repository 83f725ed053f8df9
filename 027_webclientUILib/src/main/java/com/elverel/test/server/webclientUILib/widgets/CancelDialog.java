package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

/**
 * Page Object that represents the Cancel Dialog.
 */
public class CancelDialog extends DialogWidget {
    private static final String DIALOG_NAME = "CancelDialog";

    @TabFindBy(dataTbTestId = "cancelButton-Button")
    private ButtonWidget m_cancelButton;

    /**
     * Package-private so that outside code gets instances through waitForCancelDialog.
     */
    CancelDialog() {
        super(DIALOG_NAME);
    }

    /** Static factory method to wait for the cancel dialog to appear.
     *
     * @return The dialog that appeared.
     */
    public static CancelDialog waitForCancelDialog() {
        CancelDialog cancelDlg = new CancelDialog();
        // Blocks until the dialog appears, so the returned object is ready for use.
        cancelDlg.waitForDialogToAppear();
        return cancelDlg;
    }

    /**
     * Clicks the cancel button and waits for loading to finish.
     * @return This object to enable chaining.
     */
    public CancelDialog clickCancel() {
        m_cancelButton.clickButton();
        // Cancelling reloads the viz, so callers can act on it right after this returns.
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * @return {@code true} if the cancel button has focus; otherwise {@code false}
     */
    public boolean isFocusOnCancelButton() {
        return m_cancelButton.isFocusOnButton();
    }
}
