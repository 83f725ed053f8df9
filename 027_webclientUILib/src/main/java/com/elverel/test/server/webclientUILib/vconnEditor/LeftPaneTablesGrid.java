/*
 * Locates table entries in the left pane's virtualized grid and clicks the one whose text equals a
 * given name. Entries are the elements whose test id starts with "table-entry-". LeftPane calls
 * waitForTablesToAppear before matchThenClick so that the list has entries to search.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class LeftPaneTablesGrid extends ReactVirtualizedGrid {

  LeftPaneTablesGrid(WebElement root) {
    super(root);
  }

  public static final By TABLE_ENTRY_LOCATE_BY = By.cssSelector("div[data-tb-test-id^=table-entry-]");

  @TabFindBy(dataTbTestId = "table-entry-", matchType = CssMatchType.BEGINS_WITH)
  private List<LeftPaneDraggableTableEntry> m_tableList;


  public LeftPaneTablesGrid waitForTablesToAppear() {
    PageObjectUtilities.waitForElementClickable(TABLE_ENTRY_LOCATE_BY, 160);// data-tb-test-id
    return this;
  }

  public LeftPaneTablesGrid matchThenClick(String tableName) {
    boolean found = false;
    // Only the first exact, case-sensitive match is clicked. No match, which includes an empty
    // list, fails the test at the assertion below.
    for (LeftPaneDraggableTableEntry tableEntry : m_tableList) {
      if (tableEntry.getDraggableElement().getText().equals(tableName)) {
        tableEntry.getWrappedElement().click();
        found = true;
        break;
      }
    }
    Assert.assertTrue(found);
    return this;
  }
}
