package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Grid cell that contains a star used as a favorite marker.
 */
public class GridDataFavoriteCell extends GridCell {
    // The class value that marks the favorite icon as selected
    private static final String SELECTED_VALUE = "tb-selected";
    // The class name of html element for the favorite icon
    private static final String FAVORITE_CLASSNAME = "tb-favorite-button";

    GridDataFavoriteCell(WebElement column, int rowIndex) {
        super(column, rowIndex);
    }

    GridDataFavoriteCell(WebElement cell) {
        super(cell);
    }

    /**
     * Throws NoSuchElementException when the cell has no favorite button; it does not return
     * false.
     */
    public boolean isFavoriteChecked() {
        return m_cell.findElement(By.className(FAVORITE_CLASSNAME))
                .getAttribute("class").contains(SELECTED_VALUE);
    }
}
