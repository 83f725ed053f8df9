/*
 * A grid row that exposes each column's cell, found by that column's data test id, and returns the
 * cell's text exactly as it appears, without trimming or parsing. Counts and timestamps therefore
 * come back as strings, and any comparison must use the page's own formatting.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.DataGridCellWidget;
import com.elverel.test.shared.sharedwidgets.DataGridRowWidget;

import org.openqa.selenium.WebElement;

public class PublishedDataSourceDataGridRow extends DataGridRowWidget {
  @TabFindBy(dataTbTestId = "IsCertified-cell")
  private DataGridCellWidget m_isCertified;

  @TabFindBy(dataTbTestId = "name-cell")
  private DataGridCellWidget m_name;

  @TabFindBy(dataTbTestId = "hitsTotal-cell")
  private DataGridCellWidget m_numViews;

  @TabFindBy(dataTbTestId = "connectedWorkbooksCount-cell")
  private DataGridCellWidget m_numConnectedWorkbooks;

  @TabFindBy(dataTbTestId = "connectsTo-cell")
  private DataGridCellWidget m_connectsTo;

  @TabFindBy(dataTbTestId = "projectName-cell")
  private DataGridCellWidget m_projectName;

  @TabFindBy(dataTbTestId = "ownerName-cell")
  private DataGridCellWidget m_ownerName;

  @TabFindBy(dataTbTestId = "lastRefreshedAt-cell")
  private DataGridCellWidget m_lastRefreshed;

  public PublishedDataSourceDataGridRow(WebElement root) {
    super(root);
  }

  /**
   * Returns whatever text the certification cell shows; no conversion to a boolean is done here.
   */
  public String getIsCertified() {
    return m_isCertified.getText();
  }

  public String getName() {
    return m_name.getText();
  }

  /**
   * The view count is returned as displayed text, not as a number, so a caller needs to parse it
   * before doing arithmetic.
   */
  public String getNumViews() {
    return m_numViews.getText();
  }

  public String getNumConnectedWorkbooks() {
    return m_numConnectedWorkbooks.getText();
  }

  public String getConnectsTo() {
    return m_connectsTo.getText();
  }

  public String getProjectName() {
    return m_projectName.getText();
  }

  public String getOwnerName() {
    return m_ownerName.getText();
  }

  /**
   * The refresh time is returned in the page's display format, with no conversion to a date type.
   */
  public String getLastRefreshedAt() {
    return m_lastRefreshed.getText();
  }

}
