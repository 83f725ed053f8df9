package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import org.openqa.selenium.WebElement;

/**
 * Represents a grid cell that has a Schedule action in it.
 */
public class GridDataScheduleCell extends GridDataImageLinkCell {

    /**
     * Extends the raw GridDataImageLinkCell type, so getActionMenu is not type-checked for this
     * cell.
     */
    GridDataScheduleCell(WebElement column, int rowIndex) {
        super(column, rowIndex);
    }

    GridDataScheduleCell(WebElement cell) {
        super(cell);
    }

}
