/*
 * Works the View Data dialog, which shows a data grid and lets the row count be changed.
 * updateRowcount ties the UI to server traffic: it types the count, clicks update while waiting
 * for the show-data command, then waits for the remaining commands, content and viz, so later
 * reads see the refreshed grid. Reads go through the data grid widget.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ViewDataCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DataGridRowWidget;
import com.elverel.test.shared.sharedwidgets.DataGridWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.support.FindBy;

public class ViewDataDialog extends DialogWidget {
    public static final String LOCATOR = "view-data-dialog";
    public static final String TITLE_PREFIX = "View Data: ";

    @TabFindBy(dataTbTestId = "tabDataTabVDRowCountButton-Button")
    private ButtonWidget m_updateRowCountBtn;
    @TabFindBy(dataTbTestId = "row-count-TextInput")
    private TextFieldInputWidget m_rowCountTextInput;
    @FindBy(className = "tb-react-data-grid")
    private DataGridWidget m_dataGrid;

    public ViewDataDialog(){
        super(LOCATOR);
    }

    public int getRowCount() {
        // Integer.parseInt throws NumberFormatException if the box is empty or holds non-digits.
        return Integer.parseInt(m_rowCountTextInput.getText());
    }

    public ViewDataDialog updateRowcount(int newCount){
        m_rowCountTextInput.setText(Integer.toString(newCount));
        // The click runs inside the wrapper so that it waits for the getShowDataPresModel command
        // the click triggers.
        ServerCommandWrapper.runActionAndWaitForCommand(
                                  () -> clickOrTap(m_updateRowCountBtn),
                                  ViewDataCommands.getShowDataPresModel);
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    public List<String> getColumnHeaders() {
        waitForElementToLoad(m_dataGrid);
        // The first header cell is skipped, e.g. cells [x, Region, Sales] give [Region, Sales].
        return m_dataGrid.getHeaderCells()
                                 .stream()
                                 .skip(1)
                                 .map(x -> x.getText())
                                 .collect(Collectors.toList());
    }

    public List<DataGridRowWidget> getRows() {
        return m_dataGrid.getRows();
    }

    /**
     * index is zero-based over the grid rows; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public List<String> getRowData(int index) {
        return getRows().get(index)
                        .getCells()
                        .stream()
                        .map(x -> x.getText())
                        .collect(Collectors.toList());
    }

    @Override
    public ViewDataDialog close() {
        // Waits for the viz to reload before checking that the dialog is gone.
        click(getCloseButton());
        CommonVizContainer.waitForVizToLoad();
        waitForDialogToDisappear();
        return this;
    }
}
