package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;

import org.openqa.selenium.By;

/**
 * Class that maps to the datagrid desktop area found on desktop
 */
public class DataGridHybridDesktopArea extends DataGrid {

    /**
     * Same test id as the data grid inside DataPreviewArea.
     */
    private static final By LOCATOR = TabBy.dataTbTestId("dataPreviewArea-data-grid");

    public DataGridHybridDesktopArea() {
        super(LOCATOR);
    }
}
