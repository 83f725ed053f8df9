/*
 * Switches the table-details pane to the data preview. It clicks the button, waits until the body
 * grid is clickable and wraps that element as the preview, without the row wait that the column
 * view does.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import org.openqa.selenium.WebElement;

public class TableDetailsPreviewDataButton extends ButtonWidget {
  public static final String LOCATOR = "table-details-view-mode-button_data-Button";

  public TableDetailsPreviewDataButton(WebElement element) {
    super(element);
  }

  public TableDetailsPreviewData switchTo() {
    clickButton();
    return new TableDetailsPreviewData(PageObjectUtilities.waitForElementClickable(TableDetailsPreviewData.BODY_GRID_LOCATE_BY, 160));
  }
}
