/*
 * Wraps one body row of the column-info grid, with a field for each cell found by its test id.
 * getContent reads only three of these cells: the type, the field name and the original field
 * name, in that order, which is also the order that getFlattenColumns joins them in.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class TableDetailsColumnInfoRow extends Control {
  public static final String LOCATOR = "tb-react-dg-brow";
  public static final By LOCATE_BY = By.className(LOCATOR);

  @TabFindBy(dataTbTestId = "Alerts-cell")
  private WebElement m_alerts;

  @TabFindBy(dataTbTestId = "Type-cell")
  private WebElement m_type;

  @TabFindBy(dataTbTestId = "FieldName-cell")
  private WebElement m_fieldName;

  @TabFindBy(dataTbTestId = "ExcludeTooltip-cell")
  private WebElement m_excludeTooltip;

  @TabFindBy(dataTbTestId = "Menu-cell")
  private WebElement m_menu;

  @TabFindBy(dataTbTestId = "originalFieldName-cell")
  private WebElement m_originalFieldName;

  @TabFindBy(dataTbTestId = "Changes-cell")
  private WebElement m_changes;

  @TabFindBy(dataTbTestId = "Linked Keys-cell")
  private WebElement m_linkedKeys;

  TableDetailsColumnInfoRow(WebElement root) {
    super(root);
  }

  /**
   * A new list is built on each call, and it always has exactly three entries.
   */
  public List<String> getContent() {
    List<String> ret = new ArrayList<>();
    ret.add(m_type.getText());
    ret.add(m_fieldName.getText());
    ret.add(m_originalFieldName.getText());

    return ret;
  }
}
