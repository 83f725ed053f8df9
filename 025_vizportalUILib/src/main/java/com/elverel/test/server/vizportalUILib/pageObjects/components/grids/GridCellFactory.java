package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Factory for Grid cell classes. Automatically detects the type of GridCell to instantiate.
 *
 * @see GridCell
 */
@Deprecated
public class GridCellFactory {

    private static final String CHECKBOX_CLASSNAME = "tb-checkbox";
    private static final String LINK_CLASSNAME = "tb-content-grid-link";
    private static final String PERMISSION_CELL_LOCATOR = "[class^=tb-capability-value]";

    /**
     * The order of the checks matters: link first, then permission, then checkbox, and a cell that
     * matches none of them is treated as text.
     */
    static GridCell createBodyCell(WebElement column, int rowIndex) {
        //Determines the kind of component inside a cell.

        if (column.findElements(By.className(LINK_CLASSNAME)).size() > 0) {
            //If it's an anchor element, return a GridDataLinkCell.
            return new GridDataLinkCell(column, rowIndex);
        } else if (column.findElements(By.cssSelector(PERMISSION_CELL_LOCATOR)).size() > 0) {
            // if its a permission cell return a GridDataPermissionCell
            return new GridDataPermissionCell(column, rowIndex);
        } else if (column.findElements(By.className(CHECKBOX_CLASSNAME)).size() > 0) {
            // if its a checkbox return a GridDataCheckboxCell
            return new GridDataCheckboxCell(column, rowIndex);
        } else {
            //Otherwise, treat it as a text cell
            return new GridDataTextCell(column, rowIndex);
        }
    }

    static GridHeaderCell createHeaderCell(WebElement cell) {
        return new GridHeaderCell(cell);
    }
}
