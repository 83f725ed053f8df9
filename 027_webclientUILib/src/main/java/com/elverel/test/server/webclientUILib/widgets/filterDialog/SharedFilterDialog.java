/*
 * Drives the shared filter dialog in UI tests. Its fields are bound by test id to the dialog's
 * checkboxes, search box, buttons and sheet grid, and its methods click or read them. Action
 * methods return the dialog so calls can chain, for example
 * search("Sales").selectSheet("Sales").clickOk(). Sheet lists and selection come straight from the
 * grid widget. clickOk and clickCancel block until the dialog has gone, so they belong last in a
 * chain; the other actions leave it open.
 */
package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.List;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;

public class SharedFilterDialog extends DialogWidget
{
  public static final String DIALOG_NAME = "shared-filter-dialog";
  /**
   * Static and shared by every instance; both constructors rebuild its translation cache on each
   * construction, scoped to the dialog name.
   */
  private static final ResourceExtractor RESOURCE_EXTRACTOR
      = ResourceExtractor.setSearchContext(ResourceType.JSON, DIALOG_NAME);

  private static final Logger S_LOG = Logger.getLogger(SharedFilterDialog.class);

  /**
   * Grid of worksheets the filter can apply to; every sheet getter, selectSheet and clickSheetName
   * delegate to it.
   */
  @TabFindBy(className = "tb-react-data-grid")
  private ApplyToSheetsGrid m_sheetListDataGrid;

  @TabFindBy(dataTbTestId = "show-all-checkbox-Label")
  private CheckBoxWidget m_showAllCheckbox;

  @TabFindBy(dataTbTestId = "show-only-checkbox-Label")
  private CheckBoxWidget m_showOnlyCheckbox;

  @TabFindBy(dataTbTestId = "sheet-checkbox-0-Label")
  private CheckBoxWidget m_selectAllWorksheets;

  @TabFindBy(dataTbTestId = "search-entry-TextInput")
  private TextFieldInputWidget m_searchInput;

  @TabFindBy(dataTbTestId = "all-button-Button")
  private ButtonWidget m_selectAllOnDashboard;

  @TabFindBy(dataTbTestId = "cancel-button-Button")
  private ButtonWidget m_cancelButton;

  @TabFindBy(dataTbTestId = "ok-button-Button")
  private ButtonWidget m_okButton;

  @TabFindBy(dataTbTestId = "select-all-search-Label")
  private CheckBoxWidget m_selectAllSearch;

  /**
   * Used by the web client subclass, which passes the dialog name; the locator constructor serves
   * the desktop subclass.
   */
  public SharedFilterDialog(String dialogName) {
    super(dialogName);
    RESOURCE_EXTRACTOR.buildAllTranslationCache();
  }

  public SharedFilterDialog(By locator) {
    super(locator);
    RESOURCE_EXTRACTOR.buildAllTranslationCache();
  }

  /**
   * Unlike clickOk, clicks without first waiting for the button to be clickable, then waits for
   * the dialog to close.
   */
  public SharedFilterDialog clickCancel() {
    m_cancelButton.click();
    waitForDialogToDisappear();
    return this;
  }

  /**
   * Waits until OK is clickable so a still-disabled button is not clicked too early, then waits
   * for the dialog to close before returning.
   */
  public SharedFilterDialog clickOk() {
    PageObjectUtilities.waitForElementClickable(m_okButton);
    m_okButton.click();
    waitForDialogToDisappear();
    return this;
  }

  public SharedFilterDialog clickShowAllWorksheets() {
    PageObjectUtilities.waitForElementClickable(m_showAllCheckbox);
    m_showAllCheckbox.click();
    return this;
  }

  public SharedFilterDialog clickShowOnlySelectedWorksheets() {
    PageObjectUtilities.waitForElementClickable(m_showOnlyCheckbox);
    m_showOnlyCheckbox.click();
    return this;
  }

  public SharedFilterDialog selectAllWorksheets() {
    PageObjectUtilities.waitForElementClickable(m_selectAllWorksheets);
    m_selectAllWorksheets.click();
    return this;
  }

  /**
   * Waits for the viz to finish loading after typing, so the grid reflects the filtered list
   * before the next getter reads it.
   */
  public SharedFilterDialog search(String searchText) {
    m_searchInput.enterText(searchText);
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  public List<String> getSheetNames(){
    return m_sheetListDataGrid.getSheetNames();
  }

  public List<String> getSelectedSheetNames(){
    return m_sheetListDataGrid.getSelectedSheetNames();
  }

  public List<String> getEnabledSheetNames(){
    return m_sheetListDataGrid.getEnabledSheetNames();
  }

  public List<String> getSheetRelationships() {
    return m_sheetListDataGrid.getSheetRelationships();
  }

  public SharedFilterDialog selectAllSheetsOnDashboard() {
    m_selectAllOnDashboard.clickButton();
    return this;
  }

  public SharedFilterDialog selectSheet(String sheetName) {
    m_sheetListDataGrid.selectSheet(sheetName);
    return this;
  }

  public SharedFilterDialog clickSheetName(String sheetName) {
    m_sheetListDataGrid.clickSheetName(sheetName);
    return this;
  }
}
