/*
 * Drives the found-table dialog located by edit-found-table-dialog, with its fields bound by
 * data-tb-test-id. Two text inputs hold the table's top-left and bottom-right cell values, and the
 * apply and OK buttons submit them. Setters and clicks return the dialog so calls can chain.
 * clickOkay can also wait for a server command before waiting for the dialog to close.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.WebElement;

public class FoundTableDialog extends DialogWidget {
    public static final String LOCATOR = "edit-found-table-dialog";

    @TabFindBy(dataTbTestId = "apply-Button")
    private ButtonWidget m_apply;

    @TabFindBy(dataTbTestId = "ok-Button")
    private ButtonWidget m_okay;

    @TabFindBy(dataTbTestId = "dialog-props-id-Dialog-Body")
    private WebElement m_foundTablesBody;

    @TabFindBy(dataTbTestId = "top-left-cell-TextInput")
    private TextFieldInputWidget m_topLeftCellTextArea;

    @TabFindBy(dataTbTestId = "bottom-right-cell-TextInput")
    private TextFieldInputWidget m_bottomRightCellTextArea;

    public FoundTableDialog() {
        super(LOCATOR);
    }

    public boolean isOkayEnabled() {
        return m_okay.isEnabled();
    }

    public FoundTableDialog clickApplyButton() {
        clickOrTap(m_apply);
        return this;
    }

    public FoundTableDialog clickOkay() {
        // Passes null, so no server command is awaited before the close wait.
        return clickOkay(null);
    }

    /**
     * With a command, the OK click runs inside runActionAndWaitForCommand with a limit of 160. It
     * then waits for pending commands and for all content to be ready. With null, the click
     * happens directly. In both cases it then waits, with a limit of 160, for the dialog to
     * disappear.
     */
    public FoundTableDialog clickOkay(DocCommands waitForCmd) {
        if(waitForCmd != null) {
            ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(m_okay), waitForCmd, 160);
            ServerCommandWrapper.waitForCommandsToComplete(160);
            ServerCommandWrapper.waitForAllContentReady();
        } else {
            clickOrTap(m_okay);
        }

        waitForDialogToDisappear(160);
        return this;
    }

    public String getFoundTableTopLeftCellValue() {
        return m_topLeftCellTextArea.getText();
    }

    public String getFoundTableBottomRightCellValue() {
        return m_bottomRightCellTextArea.getText();
    }

    public FoundTableDialog setFoundTableTopLeftCellValue(String str) {
        m_topLeftCellTextArea.setText(str);
        return this;
    }

    public FoundTableDialog setFoundTableBottomRightCellValue(String str) {
        m_bottomRightCellTextArea.setText(str);
        return this;
    }

    public ButtonWidget getOkayButton() {
        return m_okay;
    }
}
