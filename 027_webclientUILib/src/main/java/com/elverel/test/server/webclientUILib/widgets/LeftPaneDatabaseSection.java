package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.FilteringListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectFilteringDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Page object for the database selector in the left pane; covers both the dropdown and the
 * read-only label shown instead of it.
 */
public class LeftPaneDatabaseSection extends Control {

  @FindBy(id = "dataTab-database-component")
  private WebElement m_databaseSection;

  @TabFindBy(dataTbTestId = "dataTab-database-selector-Dropdown")
  private SingleSelectFilteringDropdownWidget m_databaseDropdown;

  @TabFindBy(dataTbTestId = "dataTab-schema-selector-Dropdown")
  private SingleSelectFilteringDropdownWidget m_schemaDropdown;

  @TabFindBy(dataTbTestId = "Search-schema-TextInput")
  private TextFieldInputWidget m_databaseSearchField;

  @FindBy(id = "dataTab-readonlylabelId")
  private WebElement m_databaseDropdownLabel;

  private By m_headerClassLocator = By.className("tabAuthCSConnectionHeader");

  public boolean isVisible() {
    return isElementDisplayed(m_databaseSection);
  }

  public String getHeaderText() {
    WebElement header = m_databaseSection.findElement(m_headerClassLocator);
    return header.getText();
  }

  public boolean isSchemaDropdownVisible() {
    return isElementDisplayed(m_schemaDropdown);
  }

  public boolean isDatabaseSearchFieldEnabled() {
    return m_databaseSearchField.isEnabled();
  }

  public void searchDatabase(String databaseName) {
    m_databaseSearchField.setTextWithCarriageReturn(databaseName);
  }

  public boolean isDatabaseDropdownVisible() {
    return isElementDisplayed(m_databaseDropdown);
  }

  public boolean isDatabaseLabelVisible() {
    return isElementDisplayed(m_databaseDropdownLabel);
  }

  public String getSelectedDatabaseName() {
    // When the read-only label is shown, the dropdown is not used, so the label text is the
    // selection.
    return isDatabaseLabelVisible() ? m_databaseDropdownLabel.getText() : m_databaseDropdown.getText();
  }

  public void switchDatabase(String databaseName) {
    ServerCommandWrapper.runActionAndWaitForCommand(
        () -> m_databaseDropdown.open().selectItem(databaseName),
        DocCommands.connectionSelectDatabaseAndAddTable);
    // We're going to wait for a longer than default to compensate
    // for the fact that we have to first query the database and then the table metadata
    ServerCommandWrapper.waitForCommandsToComplete(160);
    ServerCommandWrapper.waitForAllContentReady();
  }

  /**
   * This function filters the database to find and select the given database
   * name.
   *
   * @param databaseName database name to search for
   * @return true if successfully found and selected the database, otherwise
   *         false
   */
  public boolean searchAndSelectDatabase(String databaseName) {
    // The search narrows the list before the index lookup, so the index refers to the filtered
    // list.
    FilteringListWidget listWidget = m_databaseDropdown.open().search(databaseName);
    // The match is exact and case-sensitive.
    int index = listWidget.getItemNames().indexOf(databaseName);
    // if found as the first item, select it
    if (index == 0) {
      ServerCommandWrapper.runActionAndWaitForCommand(() -> listWidget.selectItemAtIndex(index),
          DocCommands.connectionSelectDatabaseAndAddTable);
      // Selecting a database also adds a table, so the viz gets up to 60 seconds to load.
      CommonVizContainer.waitForVizToLoad(60L);
      return true;
    }
    return false;
  }

  /**
   * This function filters the schema list to find and select the given
   * name.
   *
   * @param databaseName schema name to search for
   * @return true if successfully found and selected the schema, otherwise
   *         false
   */
  public boolean searchAndSelectSchema(String databaseName) {
    FilteringListWidget listWidget = m_schemaDropdown.open().search(databaseName);
    // The match is exact and case-sensitive; -1 means not found and nothing is selected.
    int index = listWidget.getItemNames().indexOf(databaseName);
    // if found select the index
    if (index >= 0) {
      ServerCommandWrapper.runActionAndWaitForCommand(() -> listWidget.selectItemAtIndex(index),
          DocCommands.connectionSelectSchema);
      CommonVizContainer.waitForVizToLoad(60L);
      return true;
    }
    return false;
  }

  /**
   * This function selects the given schema
   *
   * @param schemaName schema name to select
   */
  public void switchSchema(String schemaName) {
    ServerCommandWrapper.runActionAndWaitForCommand(() -> m_schemaDropdown.open().selectItem(schemaName),
        DocCommands.connectionSelectSchema);
    // Uses the same 160-second wait as switching database.
    ServerCommandWrapper.waitForCommandsToComplete(160);
    ServerCommandWrapper.waitForAllContentReady();
  }
}
