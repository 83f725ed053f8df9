package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import org.openqa.selenium.WebElement;

/**
 * Generic grid cell that contains text with no special behavior when clicked.
 */
public class GridDataTextCell extends GridCell {

    /**
     * Uses GridCell's default behavior unchanged.
     */
    GridDataTextCell(WebElement column, int rowIndex) {
        super(column, rowIndex);
    }

    GridDataTextCell(WebElement cell) {
        super(cell);
    }
}
