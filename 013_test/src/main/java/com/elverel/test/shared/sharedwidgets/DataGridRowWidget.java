package com.elverel.test.shared.sharedwidgets;

import org.openqa.selenium.WebElement;

/**
 * Represents a DataGrid row widget that is used to contain an entire row of cells.
 */
public class DataGridRowWidget extends AbstractDataGridRowWidget<DataGridCellWidget> {
    /**
     * Fixes the cell type to the plain cell widget.
     */
    protected DataGridRowWidget(WebElement root) {
        super(root);
    }
}
