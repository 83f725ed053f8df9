/*
 * Page object for the stored-procedure parameter dialog. It finds a parameter's row in the
 * dialog's data grid by the name in the first column. It then reads or writes the text input in
 * that row's third column. Closing with OK waits for the server command that selects the stored
 * procedure and then for the viz to reload. Cancel only waits for the dialog to disappear.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DataGridCellWidget;
import com.elverel.test.shared.sharedwidgets.DataGridRowWidget;
import com.elverel.test.shared.sharedwidgets.DataGridWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.List;

import org.openqa.selenium.support.FindBy;

/**
 * This dialog is to handle stored proc test parameter in webauthoring
 */
public class StoredProcParametersDialog extends DialogWidget {
    public static final String LOCATOR = "dialog-id";

    @TabFindBy(dataTbTestId = "stored-proc-pane-ok-Button")
    private ButtonWidget m_okay;

    @TabFindBy(dataTbTestId = "stored-proc-pane-close-Button")
    private ButtonWidget m_cancel;

    @FindBy(className = "tb-react-data-grid")
    private DataGridWidget m_dataGrid;

    /**
     * Constructor
     */
    public StoredProcParametersDialog() {
        super(LOCATOR);
    }

    public StoredProcParametersDialog setParametersValue(String paramName, String paramValue) {
        getValueInputFieldByName(paramName).setText(paramValue);
        return this;
    }

    public String getParametersValue(String paramName) {
        return getValueInputFieldByName(paramName).getText();
    }

    private List<DataGridRowWidget> getRows() {
        return m_dataGrid.getRows();
    }

    /**
     * Compares each row's first cell (index 0) with the name, ignoring case. It returns the input
     * of the third cell (index 2) of the first match. When no row matches it returns null, so
     * setParametersValue and getParametersValue need an existing parameter name.
     */
    private TextFieldInputWidget getValueInputFieldByName(String paramName) {
        List<DataGridRowWidget> dgRows = getRows();
        for (DataGridRowWidget dgRow : dgRows) {
            if (dgRow.getCells().get(0).getText().equalsIgnoreCase(paramName)) {
                DataGridCellWidget cell = dgRow.getCells().get(2);
                return cell.getCellInputField();
            }
        }
        return null;
    }

    /**
     * Clicks the okay button 
     * @return
     */
    public StoredProcParametersDialog clickOkay() {
        // Starts the wait for connectionSelectStoredProcedure around the click itself. Because of
        // this, the command can't finish before the wait begins.
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> this.clickOrTap(m_okay),
                DocCommands.connectionSelectStoredProcedure);
        // The viz is reloaded only after the server command completes.
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Clicks the cancel button. 
     * @return
     */
    public StoredProcParametersDialog clickCancel() {
        // No server command is awaited here, only the dialog's removal.
        clickOrTap(m_cancel);
        waitForDialogToDisappear();
        return this;
    }
}
