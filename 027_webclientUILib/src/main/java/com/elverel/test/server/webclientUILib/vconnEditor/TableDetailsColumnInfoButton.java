/*
 * Switches the table-details pane to the column view. It clicks the button, waits for the column
 * grid to be clickable and wraps that element, then waits for its rows before returning the grid.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import org.openqa.selenium.WebElement;

public class TableDetailsColumnInfoButton extends ButtonWidget {
  public static final String LOCATOR = "table-details-view-mode-button_columns-Button";

  public TableDetailsColumnInfoButton(WebElement element) {
    super(element);
  }

  public TableDetailsColumnInfoGrid switchTo() {
    clickButton();
    return new TableDetailsColumnInfoGrid(PageObjectUtilities.waitForElementClickable(TableDetailsColumnInfoGrid.LOCATE_BY, 160)).waitForRowsToAppear();
  }
}
