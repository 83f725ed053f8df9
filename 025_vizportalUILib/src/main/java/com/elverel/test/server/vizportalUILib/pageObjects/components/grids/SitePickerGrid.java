/*
 * Configures AngularListGrid for the site picker with a CSS selector for the grid body and an
 * XPath template in which %s stands for the text of a cell's child.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import org.openqa.selenium.WebElement;

public class SitePickerGrid extends AngularListGrid
{

  private static final String DEFAULT_DATA_GRID_BODY = ".tb-data-grid-body-columns";
  private static String s_gridCellXpath = ".//div[div[*[(text()='%s')]]]";

  public SitePickerGrid(WebElement searchContext, ColumnHeaders headers)
  {
    super(searchContext, headers, DEFAULT_DATA_GRID_BODY, s_gridCellXpath);
  }

}
