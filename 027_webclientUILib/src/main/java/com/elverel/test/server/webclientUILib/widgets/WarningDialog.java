package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.SchemaViewerCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * This class represents a warning dialog.
 * A warning dialog is a message box.
 */
public class WarningDialog extends DialogBox
{
    @FindBy( className = "tab-warning-msg" )
    private WebElement m_warningMsg;

    // Path to cancel button for the warning dialog
    @TabFindBy( dataTbTestId = "tab-confirmation-deny-Button" )
    private ButtonWidget m_cancelButton;

    // Path to OK button for the warning dialog
    @TabFindBy( dataTbTestId = "tab-confirmation-confirm-Button" )
    private ButtonWidget m_okButton;

    /**
     * Gets the warning message string
     *
     * @return warning message string
     */
    public String getWarningMsg()
    {
        // An absent message element yields an empty string instead of throwing.
        return m_warningMsg == null ? "" : m_warningMsg.getText();
    }

    /**
     * Clicks the Cancel button on the warning dialog
     *
     */
    public void clickCancel()
    {
        // Cancel sends no tracked server command, so only the dialog disappearing is awaited.
        clickOrTap( m_cancelButton );
        waitForDialogToDisappear();
    }

    /**
     * Clicks the OK button on the warning dialog
     *
     */
    public void clickOK()
    {
        // OK is considered done only once the hideSchemaObjects command has been seen and all
        // outstanding commands have completed, and only then is the dialog expected to close.
        ServerCommandWrapper.runActionAndWaitForCommand(
            () -> clickOrTap( m_okButton ),
            SchemaViewerCommands.hideSchemaObjects );
        ServerCommandWrapper.waitForCommandsToComplete();

        waitForDialogToDisappear();
    }
}
