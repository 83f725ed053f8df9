/*
 * Adapts the Angular list grid to the favorites menu by swapping in its own grid-body CSS
 * selector, while cell lookup keeps the default xpath format.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import org.openqa.selenium.WebElement;

/********************************************************************************************
 * AngularListGrid specialization for Favorites Menu Grid Component.
 *
 *
 ********************************************************************************************/
public class AngularFavoriteMenuGrid extends AngularListGrid
{
    /**
     * Used instead of the base ".tb-data-grid-body" when getAllRowsInText locates the grid body to
     * parse.
     */
    private static final String DEFAULT_DATA_GRID_BODY = ".tb-data-grid-body-columns";

    public AngularFavoriteMenuGrid(WebElement searchContext, ColumnHeaders headers)
    {
        super(searchContext, headers, DEFAULT_DATA_GRID_BODY);
    }
}
