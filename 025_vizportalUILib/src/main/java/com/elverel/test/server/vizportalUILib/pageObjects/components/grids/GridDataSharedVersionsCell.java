/*
 * Represents a grid cell whose click goes to the shared-views button found by test id inside the
 * cell, not to the cell itself, and then waits for pending Axios requests to finish.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;

import org.openqa.selenium.WebElement;

/**
 * Represents a grid cell that displays the shared versions of a view.
 */
public class GridDataSharedVersionsCell extends GridCell {

    GridDataSharedVersionsCell(WebElement column, int rowIndex) {
        super(column, rowIndex);
    }

    GridDataSharedVersionsCell(WebElement cell) {
        super(cell);
    }

    @Override
    public void click() {
        PageObjectUtilities.findByDataTestId(m_cell, "shared-views-button").click();
        waitForAxiosRequestToFinish();
    }
}
