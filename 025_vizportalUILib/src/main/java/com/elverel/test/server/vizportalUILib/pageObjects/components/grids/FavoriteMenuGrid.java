/*
 * A list grid for the favorites menu that fixes only the grid body class name and leaves the
 * headers to the caller.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import org.openqa.selenium.WebElement;

// Page object for the favorite menu grid
public class FavoriteMenuGrid extends AngularListGrid {
    private static final String DEFAULT_DATA_GRID_BODY = "tb-data-grid-body-columns";

    public FavoriteMenuGrid(WebElement searchContext, ColumnHeaders headers) {
        super(searchContext, headers, DEFAULT_DATA_GRID_BODY);
    }
}
