/*
 * Drives the go-to-sheet action dialog, which is named by the test id passed to ActionDialogBase.
 * Its OK and cancel buttons are bound by data-tb-test-id. Each click method presses its button and
 * waits for the dialog to disappear.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

public class GoToSheetActionDialog extends ActionDialogBase{

    private static final String DIALOG_NAME = "go-to-sheet-action-dialog-id";

    /**
     * Public test ids for code that locates the floater root or the buttons directly. The two
     * button ids match the TabFindBy fields below.
     */
    public static final String GO_TO_SHEET_ACTION_DIALOG_FLOATER_ROOT =
            "go-to-sheet-action-dialog-id-Dialog-Floater-Root";

    public static final String GO_TO_SHEET_OK_BUTTON_LOCATOR = "go-to-sheet-ok-button-Button";
    public static final String GO_TO_SHEET_CANCEL_BUTTON_LOCATOR = "go-to-sheet-cancel-button-Button";

    @TabFindBy(dataTbTestId = "go-to-sheet-cancel-button-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = "go-to-sheet-ok-button-Button")
    private ButtonWidget m_okButton;

    public GoToSheetActionDialog() {
        super(DIALOG_NAME);
    }

    public void clickCancel() {
        clickButtonAndWaitForDialogToDisappear(m_cancelButton);
    }

    public void clickOk() {
        clickButtonAndWaitForDialogToDisappear(m_okButton);
    }

}
