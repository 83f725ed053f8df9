/*
 * Binds the shared data-grid widget to DataGridRowWidget rows and adds no behaviour of its own.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.shared.sharedwidgets.AbstractDataGridWidget;
import com.elverel.test.shared.sharedwidgets.DataGridRowWidget;

import org.openqa.selenium.WebElement;

/**************************************************************************************
 * A data grid of DataGridRowWidget rows, extending AbstractDataGridWidget
 **************************************************************************************/
public class DataGrid extends AbstractDataGridWidget<DataGridRowWidget>
{
    /**
     * Takes the grid's root element and hands it unchanged to AbstractDataGridWidget.
     */
    public DataGrid(WebElement root)
    {
        super(root);
    }
}
