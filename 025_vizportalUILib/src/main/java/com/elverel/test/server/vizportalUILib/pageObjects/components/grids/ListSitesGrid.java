package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import org.openqa.selenium.WebElement;

/**
 * ListSitesGrid class represents the sites list shown in an angular list grid.
 */
public class ListSitesGrid extends AngularListGrid {
    private static final String DEFAULT_DATA_GRID_BODY = ".tb-data-grid-body-columns";
    /**
     * The %s is filled with the cell text by the base grid; quotes in the text are not escaped.
     */
    private static String s_gridCellXpath = ".//div[div[*[*[text()='%s']]]]";

    public ListSitesGrid(WebElement searchContext, ColumnHeaders headers) {
        super(searchContext, headers, DEFAULT_DATA_GRID_BODY, s_gridCellXpath);
    }
}
