/*
 * Represents the data preview of the table-details pane as a header grid and a body grid. Both are
 * picked by index from one grouped XPath of ReactVirtualized grids inside the pane's drawer
 * content.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

class TableDetailsPreviewData extends Control {
  private static final String ROOT_SELECTOR = "div[contains(@data-tb-test-id, 'tableDetailsPane-drawer-content')]";
  private static final String GRID_SELECTOR = "(//" + ROOT_SELECTOR + "//div[contains(@class, 'ReactVirtualized__Grid')])";
  private static final String HEAD_GRID_LOCATOR = GRID_SELECTOR + "[0]";
  private static final String BODY_GRID_LOCATOR = GRID_SELECTOR + "[1]";
  /**
   * Only the body locator is public, because TableDetailsPreviewDataButton waits on it before
   * wrapping the element.
   */
  public static final By BODY_GRID_LOCATE_BY = By.xpath(BODY_GRID_LOCATOR);

  @FindBy(xpath = HEAD_GRID_LOCATOR)
  private ReactVirtualizedGrid m_header;

  @FindBy(xpath = BODY_GRID_LOCATOR)
  private ReactVirtualizedGrid m_body;

  TableDetailsPreviewData(WebElement root) {
    super(root);
  }
}
