/*
 * Page object for the dialog that edits a connection's initial SQL text. Text is replaced by
 * clearing the area before typing. Okay clicks the button and waits for the server command and all
 * pending content, while Cancel only waits for the dialog to close.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.DropdownWidget;

import org.openqa.selenium.WebElement;

public class InitialSQLDialog extends DialogWidget {

    public static final String LOCATOR = "dialog-id";

    @TabFindBy(dataTbTestId = "initial-sql-query")
    private WebElement m_textArea;

    @TabFindBy(dataTbTestId = "parameter-options-Dropdown")
    private DropdownWidget m_parameters;

    @TabFindBy(dataTbTestId = "initial-sql-pane-okay-Button")
    private ButtonWidget m_okay;

    @TabFindBy(dataTbTestId = "initial-sql-pane-cancel-Button")
    private ButtonWidget m_cancel;

    public InitialSQLDialog() {
        super(LOCATOR);
    }

    public String getInitialSQL() {
        return m_textArea.getText();
    }

    public InitialSQLDialog setInitialSQL(String sql) {
        // Clearing first makes the new SQL replace the old text instead of being appended to it.
        m_textArea.clear();
        m_textArea.sendKeys(sql);
        return this;
    }

    public boolean isOkayEnabled() {
        return m_okay.isEnabled();
    }

    public InitialSQLDialog clickOkay() {
        // The click runs inside runActionAndWaitForCommand so the wait is tied to the
        // updateInitialSql command it triggers. Afterwards the method waits for any other commands
        // and then for all content to be ready.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(m_okay), DocCommands.updateInitialSql);
        ServerCommandWrapper.waitForCommandsToComplete();
        // ensure that all the editor content is fully loaded
        ServerCommandWrapper.waitForAllContentReady();
        return this;
    }

    public boolean isCancelEnabled() {
        return m_cancel.isEnabled();
    }

    public InitialSQLDialog clickCancel() {
        clickOrTap(m_cancel);
        // Cancel sends no server command, so only the dialog's disappearance is awaited.
        waitForDialogToDisappear();
        return this;
    }

    public DropdownWidget getParametersDropdown() {
        // Returns the field itself, so callers act on the live dropdown widget.
        return m_parameters;
    }

}
