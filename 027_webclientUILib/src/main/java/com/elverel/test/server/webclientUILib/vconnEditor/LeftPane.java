/*
 * Adds tables to the connection from the left drawer. For each name it filters the table list,
 * waits for entries, clicks the exact match and presses the add-selected button. Names are handled
 * one at a time in array order, and an empty array does nothing and returns the pane unchanged.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class LeftPane extends Control {
  public static final String LOCATOR = "left-pane-drawer-content";
  public static final By LOCATE_BY = TabBy.dataTbTestId(LOCATOR);

  @TabFindBy(dataTbTestId = "table-filter-search-field-TextInput")
  private TextFieldInputWidget m_tableFilter;

  @TabFindBy(dataTbTestId = "select-all-connection-session-tables-Button")
  private ButtonWidget m_addSelected;

  @FindBy(css = "div[class=ReactVirtualized__Table][role=grid]")
  private LeftPaneTablesGrid m_tableGrid ;

  public LeftPane(WebElement root) {
    super(root);
  }

  public LeftPane addTables(String[] tableNames) {
    for (String name : tableNames) {
      // The filter is set before the wait so that the grid shows the filtered entries that the
      // click then searches.
      m_tableFilter.setText(name);
      m_tableGrid.waitForTablesToAppear();
      m_tableGrid.matchThenClick(name);
      m_addSelected.clickButton();
    }

    return this;
  }
}
