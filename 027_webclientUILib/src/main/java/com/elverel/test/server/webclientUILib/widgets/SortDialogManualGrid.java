/*
 * Grid of manual-sort rows in the sort dialog. Rows are matched by the exact text of their first
 * cell. Each lookup re-reads the rows from the grid. select() builds a multi-selection: a plain
 * click on the first item, then ctrl-clicks to add the others.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.sharedwidgets.AbstractDataGridWidget;
import com.elverel.test.shared.sharedwidgets.DataGridCellWidget;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;

public class SortDialogManualGrid extends AbstractDataGridWidget<SortDialogManualGridRow> {

    SortDialogManualGrid(WebElement root) {
        super(root);
    }

    SortDialogManualGridRow getManualFieldRow(String name) {
        // Throws ListItemNotFoundException from getIndexOfManualField when no row has this name.
        return getRows().get(getIndexOfManualField(name));
    }

    List<String> getRowValues() {
        List<String> result = new ArrayList<>();
        List<SortDialogManualGridRow> rows = getRows();
        int rowsSize = rows.size();
        for (int i = 0; i < rowsSize; i++) {
            result.add(rows.get(i).getCells().get(0).getText());
        }
        return result;
    }

    public SortDialogManualGridRow select(String... itemsToSelect) {
        boolean firstSelection = true;
        for (String item : itemsToSelect) {
            SortDialogManualGridRow row = getManualFieldRow(item);
            // The first item gets a plain click, which starts a new selection; the rest are
            // ctrl-clicked to add to it. For example, select("East", "West") clicks East,
            // ctrl-clicks West, and returns the East row. An empty argument list throws
            // ArrayIndexOutOfBoundsException at itemsToSelect[0].
            if (firstSelection) {
                row.select();
                firstSelection = false;
            } else {
                row.ctrlClick();
            }
        }
        return getManualFieldRow(itemsToSelect[0]);
    }

    private int getIndexOfManualField(String name) {
        List<SortDialogManualGridRow> rows = getRows();
        int rowsSize = rows.size();
        for (int i = 0; i < rowsSize; i++) {
            DataGridCellWidget cell = rows.get(i).getCells().get(0);
            // Matching is exact and case-sensitive; with duplicate names the first row wins.
            if (cell.getText().equals(name)) {
                return i;
            }
        }
        throw new ListItemNotFoundException(String.format("Manual value with name %s doesn't exist", name));
    }
}
