/*
 * Reads the column-info grid of the table-details pane as text, one string list per body row, and
 * can flatten the result into one string. waitForRowsToAppear waits for any element with the row
 * class so that the row list has entries when it is read.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

class TableDetailsColumnInfoGrid extends Control {
  private static final String LOCATOR = "//div[contains(@data-tb-test-id,'tableDetailsPane-drawer-content" +
    "')]//div[contains(@class,'tb-react-data-grid')]";
  public static final By LOCATE_BY = By.xpath(LOCATOR);


  @TabFindBy(className = "tb-react-dg-brow")
  private List<TableDetailsColumnInfoRow> m_rows;

  public TableDetailsColumnInfoGrid waitForRowsToAppear() {
    PageObjectUtilities.waitForElementClickable(By.className("tb-react-dg-brow"), 160);

    return this;
  }

  TableDetailsColumnInfoGrid(WebElement root) {
    super(root);
  }

  public List<List<String>> getColumns() {
    List<List<String>> ret = new ArrayList<>();
    for (TableDetailsColumnInfoRow row : m_rows) {
      ret.add(row.getContent());
    }

    return ret;
  }

  public String getFlattenColumns() {
    StringBuilder sb = new StringBuilder();
    for (List<String> row : getColumns()) {
      // Each row becomes its cells joined by "^|^" and followed by a newline. For example,
      // [Integer, Id, id] gives "Integer^|^Id^|^id\n", and no rows gives an empty string.
      sb.append(String.join("^|^", row));
      sb.append("\n");
    }

    return sb.toString();
  }
}
