/*
 * A sortable grid header cell that reports its sort direction by whether the ascending or the
 * descending icon is displayed. When neither icon is shown, both methods return false.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class PublishedDataSourceDataGridHeader extends Control {
  @FindBy(className = "tab-table-hcell-sort-asc-icon")
  private WebElement m_ascSortIcon;

  @FindBy(className = "tab-table-hcell-sort-desc-icon")
  private WebElement m_descSortIcon;

  public static final String LOCATOR = "tabDataGridSortableHeader";

  public PublishedDataSourceDataGridHeader(WebElement root) {
    super(root);
  }

  public boolean isSortedAscending() {
    return isElementDisplayed(m_ascSortIcon);
  }

  public boolean isSortedDescending() {
    return isElementDisplayed(m_descSortIcon);
  }
}
