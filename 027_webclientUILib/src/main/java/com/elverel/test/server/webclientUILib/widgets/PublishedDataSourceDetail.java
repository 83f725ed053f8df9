/*
 * A panel for choosing a published data source. It checks that the grid is visible and not empty,
 * and searches by typing into a search box and then waiting for a hidden counter element to
 * increase, which marks a fresh render of the grid. Selecting a row waits for it to show as
 * selected, and the add and select actions then wait for the viz to load. There is also a variant
 * that returns a sign-in dialog, and a help link that opens a new browser window.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.ServerOnlineHelpPage;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DataGridCellWidget;
import com.elverel.test.shared.sharedwidgets.DataGridRowWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class PublishedDataSourceDetail extends Control {

  private static final By S_LOCATOR = By.className("tabConnectToDSOnThisServerDetail");

  @FindBy(className = "learnHowToPublishDS")
  private WebElement m_learnMoreLink;

  @FindBy(className = "dataGridIterationTestHook")
  private WebElement m_dataGridIterationTestHook;

  @TabFindBy(dataTbTestId = "search-TextInput")
  private TextFieldInputWidget m_searchTextInput;

  @FindBy(className = PublishedDataSourceDataGrid.LOCATOR)
  private PublishedDataSourceDataGrid m_dataGrid;

  @TabFindBy(dataTbTestId = "add-Button")
  private ButtonWidget m_addButton;

  @TabFindBy(dataTbTestId = "select-Button")
  private ButtonWidget m_selectButton;

  @TabFindBy(dataTbTestId = "cancel-Button")
  private ButtonWidget m_cancelButton;

  @FindBy(className = "tabDataConnectionSelectedDescriptionContent")
  private WebElement m_selectedDataSourceDescription;

  @FindBy(className = "publishedDataSourceExplanationComponent")
  private WebElement m_explanationComponent;

  public PublishedDataSourceDetail() {
    super(S_LOCATOR);
  }

  /**
   * This returns false when the grid is not visible within 5 seconds, and also when it is visible
   * but has no rows.
   */
  public boolean hasDataSources() {
    WebDriverWait wait = new WebDriverWait(getDriver(), 5);

    try {
      wait.until(ExpectedConditions.visibilityOf(m_dataGrid));
    } catch (TimeoutException ex) {
      return false;
    }

    return m_dataGrid.getRows().size() != 0;
  }

  public List<PublishedDataSourceDataGridRow> searchDataSources(String searchString) {

    // The result is null rather than an empty list when there is no visible grid or it has no
    // rows, so callers must check for null.
    if (!hasDataSources()) {
      return null;
    }

    // The hook's innerText is a counter that grows each time the grid renders. Reading it before
    // typing gives a baseline for spotting the next render. Non-numeric text throws
    // NumberFormatException.
    int dataGridIterationCount = Integer.parseInt(m_dataGridIterationTestHook.getAttribute("innerText"));
    m_logger.debug("Data grid iteration test hook value before search: " + dataGridIterationCount);

    m_logger.debug("Searching published data sources for: " + searchString);

    m_searchTextInput.setText(searchString);

    // Wait for the data grid to refresh before returning rows.
    WebDriverWait wait = new WebDriverWait(getDriver(), 5);
    try {
      // If the count was 3 before the search, the wait ends once the hook reads 4 or more. If that
      // doesn't happen within 5 seconds, the method returns null.
      wait.until((driver) -> {
        return Integer.parseInt(m_dataGridIterationTestHook.getAttribute("innerText")) > dataGridIterationCount;
      });
    } catch (TimeoutException ex) {
      return null;
    }

    return m_dataGrid.getRows();
  }

  public void selectDataSource(DataGridRowWidget dataSourceRow) {
    WebDriverWait wait = new WebDriverWait(getDriver(), 5);

    // Each wait lasts up to 5 seconds and throws TimeoutException if its condition is not met. The
    // first wait is for the row to be shown, and the second, after the click, is for the row to
    // report that it is selected.
    wait.until((driver) -> (dataSourceRow.isDisplayed()));

    List<DataGridCellWidget> cells = dataSourceRow.getCells();
    // The row must have at least one cell; an empty cell list makes get(0) throw
    // IndexOutOfBoundsException.
    clickOrTap(cells.get(0)); // Clicking any cell should select the data source.

    wait.until((driver) -> (dataSourceRow.isSelected()));
  }

  public void clickAddDataSource() {
    clickOrTap(m_addButton);

    // Wait for the viz to load.
    CommonVizContainer.waitForVizToLoad();
  }

  public void clickSelectDataSourceButton() {
    clickOrTap(m_selectButton);

    // Wait for the viz to load.
    CommonVizContainer.waitForVizToLoad();
  }

  public SignInDialog clickAddDataSourceWithAuth() {
    clickOrTap(m_addButton);
    // This path expects a sign-in dialog to open instead of the viz loading, and it waits for the
    // dialog before returning it.
    SignInDialog authDialog = new SignInDialog();
    authDialog.waitTillOpen();
    return authDialog;
  }

  public void selectAndAddDataSource(DataGridRowWidget dataSourceRow) {
    selectDataSource(dataSourceRow);
    clickAddDataSource();
  }

  public ServerOnlineHelpPage clickLearnMore(String launchingWindowHandle) {
    // The window handles are captured before the click so that switchToNewPage can tell which
    // window the link opened. The launching handle passed in is given to the help page.
    java.util.Set<String> currentWindowHandles = BrowserUtils.getCurrentWindowHandles();

    clickOrTap(m_learnMoreLink);

    BrowserUtils.switchToNewPage(currentWindowHandles);

    return new ServerOnlineHelpPage(launchingWindowHandle);
  }

  public String getSelectedDataSourceDescription() {
    return m_selectedDataSourceDescription.getText();
  }

  public String getSelectedDataSourceDescriptionInnerHTML() {
    // innerHTML keeps the markup inside the description, whereas getText returns only the rendered
    // text.
    return m_selectedDataSourceDescription.getAttribute("innerHTML");
  }

  public PublishedDataSourceDataGrid getDataGrid() {
    return m_dataGrid;
  }

  public String getExplanationComponent() {
    // Wait for page to appear
    WebDriverWait wait = new WebDriverWait(getDriver(), 5);
    // This waits up to 5 seconds for the component to be shown before reading it, and throws
    // TimeoutException if it never appears.
    wait.until((driver) -> (m_explanationComponent.isDisplayed()));

    return m_explanationComponent.getText();
  }
}
