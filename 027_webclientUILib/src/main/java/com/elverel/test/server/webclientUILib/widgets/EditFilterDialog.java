package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

/**
 * An action dialog which is used to edit filters in the floating filter container.
 */
public class EditFilterDialog extends ActionDialogBase {

    /**
     * Passed to the base class and reused as the prefix of the floater root id, so the two must
     * stay in step.
     */
    private static final String DIALOG_NAME = "filter-action-dialog-id";

    /**
     * Resolves to "filter-action-dialog-id-Dialog-Floater-Root".
     */
    public static final String FILTER_ACTION_DIALOG_FLOATER_ROOT = DIALOG_NAME + "-Dialog-Floater-Root";

    public static final String FILTER_OK_BUTTON_LOCATOR = "filter-ok-button-Button";
    public static final String FILTER_CANCEL_BUTTON_LOCATOR = "filter-cancel-button-Button";

    /**
     * Pushbutton to cancel the edit.
     */
    @TabFindBy(dataTbTestId = FILTER_CANCEL_BUTTON_LOCATOR)
    private ButtonWidget m_cancelButton;

    /**
     * Pushbutton to ok the edit.
     */
    @TabFindBy(dataTbTestId = FILTER_OK_BUTTON_LOCATOR)
    private ButtonWidget m_okButton;

    public EditFilterDialog() {
        super(DIALOG_NAME);
    }

    public void clickCancel() {
        //
        // Click Cancel and wait for the dialog to disappear
        //
        clickButtonAndWaitForDialogToDisappear(m_cancelButton);
    }

    /**
     * Returns only after the dialog is gone, so callers can act on the viz straight away.
     */
    public void clickOk() {
        //
        // Click Ok and wait for the dialog to disappear
        //
        clickButtonAndWaitForDialogToDisappear(m_okButton);
    }
}
