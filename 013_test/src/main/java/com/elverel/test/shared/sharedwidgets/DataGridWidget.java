package com.elverel.test.shared.sharedwidgets;

import org.openqa.selenium.WebElement;

/**
 * Represents a DataGrid widget that is used to contain an entire data grid.
 */
public class DataGridWidget extends AbstractDataGridWidget<DataGridRowWidget> {
    /**
     * Constructor for the wrapper which wraps it with the internal root for accessibility.
     *
     * @param root internal root of the wrapper.
     */
    protected DataGridWidget(final WebElement root) {
        // Rows are plain data grid rows with plain cells.
        super(root);
    }
}
