/*
 * Page object for a single workbook's page. Each constructor builds its URL from the workbook id,
 * site and subplace tab, then wires the annotated element fields through a custom locator factory.
 * Most actions click one element, such as a history button, a More Actions button or an
 * embedded-datasource menu item, and then wait for pending requests before returning a dialog or
 * menu wrapper. Data-grid helpers judge whether the grid is shown by whether any element with
 * class tb-react-data-grid exists, and they poll for it with WebDriverWait.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.ContentExplorerToolbar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ContentNavigationTabs;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.ActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.ExtractRefreshesActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.WorkbookPlacePageMoreActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.RevisionHistoryDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.WorkbookDetailsDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.DataGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.sharedwidgets.DataGridRowWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class WorkbookPlacePage extends PageRequestWrapper<WorkbookPlacePage>
{
  /**
   * Constant names are appended unchanged as the last URL segment by prepareUrl, so their spelling
   * must match the page routes.
   */
  public static enum WorkbookSubplace
  {
    views, datasources, customViews, extractrefreshes, subscriptions, permissions, publishresult
  }

  /**
   * Each constant selects one menu-item field in getWebElement.
   */
  public static enum EmbeddedDatasourceMenu
  {
    Live, Extract, Encrypted, Unencrypted, Rename
  }

  @CacheLookup
  @CustomByAnyTestId("settings-action-show-revision-history")
  private WebElement m_historyButton;

  @CustomByAnyTestId("space-header-last-refreshed")
  private WebElement m_lastDataExtractRefresh;

  @CustomByAnyTestId("space-header-modified-at")
  private WebElement m_lastModifiedAt;

  @CustomByAnyTestId("action-menu-Button")
  protected WebElement m_moreActionBar;

  /**
   * Matches any element whose test id ends with detail-button-Button.
   */
  @FindBy(css = "[data-tb-test-id$=\"detail-button-Button\"")
  private WebElement m_openDialogButton;

  @CustomByAnyTestId("tb-select-all-Button")
  private WebElement m_selectAllButton;

  /**
   * This annotated list is replaced by a fresh lookup in clickActionsDropDown.
   */
  @TabFindBy(dataTbTestId = "action-menu-Button")
  protected List<WebElement> m_actionButtons;

  @CustomByAnyTestId("action-menu-change_extract_ds_to_live_emb-MenuItem")
  private WebElement m_liveMenuEmbeddedDS;

  @CustomByAnyTestId("action-menu-create_extracts_emb-MenuItem")
  private WebElement m_extractMenuEmbeddedDS;

  @CustomByAnyTestId("action-menu-create_extracts_emb-create_extracts_emb_encrypted-MenuItem")
  private WebElement m_encryptedEmbeddedDS;

  @CustomByAnyTestId("action-menu-create_extracts_emb-create_extracts_emb_unencrypted-MenuItem")
  private WebElement m_unencryptedEmbeddedDS;

  @CustomByAnyTestId("action-menu-permissions-MenuItem")
  private WebElement m_permissions;

  @CustomByDataTestId("space-header-data-status")
  private WebElement m_dataStatus;

  @TabFindBy(dataTbTestId = "tb-spaces-toolbar")
  private ContentExplorerToolbar m_explorerToolbar;

  @TabFindBy(dataTbTestId = "action-menu-rename-MenuItem")
  private WebElement m_renameEmbeddedDS;

  /**
   * Logs under the ContentPage category, not under this class.
   */
  public static Logger s_logger = Logger.getLogger(ContentPage.class);

  /**
   * Creates a deprecated workbook place page.
   * 
   * @deprecated Use the other constructor of this class, which takes in a workbookId.
   */
  @Deprecated
  public WorkbookPlacePage()
  {
    super(ContentPage.prepareUrl("details", null, null, null, null), null);
    // Runs after super so that the driver exists; it hands this object to Control.initElements
    // with a locator factory on that driver.
    Control.initElements(new CustomElementLocatorFactory(this.getDriver()), this);
  }

  /**
   * Creates an instance of the workbook page for the specified workbook and site.
   * 
   * @param workbookId The workbook page to target.
   * @param siteName The name of the site in which this workbook resides.
   */
  public WorkbookPlacePage(int workbookId, String siteName)
  {
    this(workbookId, siteName, WorkbookSubplace.views);
  }

  /**
   * Creates an instance of the workbook page for the specified workbook and site to the
   * specified subplace (e.g. "permissions", "views" etc.)
   * 
   * @param workbookId The workbook page to target.
   * @param siteName The name of the site in which this workbook resides.
   * @param subplace The specific subplace/tab to target.
   */
  public WorkbookPlacePage(int workbookId, String siteName, WorkbookSubplace subplace)
  {
    super(prepareUrl(workbookId, siteName, subplace), null);
    Control.initElements(new CustomElementLocatorFactory(this.getDriver()), this);
  }

  /**
   * Adjusts the url of the page to be list view mode.
   */
  public void setPageToListView()
  {
    // When earlier params exist, "mode=list" is appended after an "&" separator.
    m_queryParams = m_queryParams == null ? "mode=list" : m_queryParams + "&mode=list";
  }

  /**
   * An absent button gives false instead of an exception.
   */
  public boolean isHistoryButtonDisplayed()
  {
    try {
      return m_historyButton.isDisplayed();
    } catch (NoSuchElementException ex) {
      return false;
    }
  }

  public String getLastDataExtractRefresh()
  {
    return m_lastDataExtractRefresh.getText();
  }

  /**
   * Simplifies the interface of opening the Revision History dialog.
   * 
   * @return an interface to the (open) revision history dialog.
   */
  public RevisionHistoryDialog viewHistory()
  {
    click(m_historyButton);
    waitForAxiosRequestToFinish();
    return new RevisionHistoryDialog();
  }

  /**
   * Simplifies the interaction with the More Actions menu
   * 
   * @return The WorkbookPlacePageMoreActionMenu
   */
  public WorkbookPlacePageMoreActionMenu getMoreActionMenu()
  {
    m_moreActionBar.click();
    waitForAxiosRequestToFinish();
    return new WorkbookPlacePageMoreActionMenu(m_moreActionBar, getDriver());
  }

  /**
   * Opens the workbook details dialog.
   * 
   * @return the created workbook details dialog object.
   */
  public WorkbookDetailsDialog openDetailsDialog()
  {
    click(m_openDialogButton);
    WorkbookDetailsDialog detailsDialog = new WorkbookDetailsDialog();
    detailsDialog.waitForDialogToAppear();
    return detailsDialog;
  }

  /**
   * Waits up to 10 seconds. WebDriverWait ignores NotFoundException by default, so a missing
   * element keeps the wait polling until it succeeds or times out.
   */
  public void waitForLastDataExtractRefreshToLoad()
  {
    ExpectedCondition<Boolean> condition =
        new ExpectedCondition<Boolean>()
        {
          @Override
          public Boolean apply(WebDriver driver)
          {

            return m_lastDataExtractRefresh.isDisplayed();
          }
        };

    WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
    wait.until(condition);
  }

  /**
   * Uses the modified-at header as the load signal and returns this so calls can be chained.
   */
  public WorkbookPlacePage waitForPageToLoad()
  {
    ExpectedCondition<Boolean> condition =
        new ExpectedCondition<Boolean>()
        {
          @Override
          public Boolean apply(WebDriver driver)
          {
            return m_lastModifiedAt.isDisplayed();
          }
        };

    WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
    wait.until(condition);
    return this;
  }

  /**
   * Example with workbook 42 and the views tab: an empty or null site gives
   * server/workbooks/42/views; default in any letter case gives workbooks/42/views; sales gives
   * site/sales/workbooks/42/views.
   */
  private static String prepareUrl(int workbookId, String siteName, WorkbookSubplace subplace)
  {
    StringBuffer url = new StringBuffer();

    if (StringUtils.isEmpty(siteName)) {
      url.append("server/");
    } else if (!siteName.equalsIgnoreCase("default")) {
      url.append("site/");
      url.append(siteName + "/");
    }

    url.append("workbooks/");
    url.append(Integer.toString(workbookId));
    url.append("/" + subplace);

    return url.toString();
  }

  public void selectAll()
  {
    click(m_selectAllButton);
    waitForAxiosRequestToFinish();
  }

  /**
   * Re-queries the buttons on every call, so index counts them in the DOM order as it is now. The
   * index is zero-based, and an index past the end throws an IndexOutOfBoundsException.
   */
  public void clickActionsDropDown(int index)
  {
    waitForAxiosRequestToFinish();
    WebDriver driver = WebDriverInstance.getDriver();
    m_actionButtons = driver.findElements(TabBy.dataTbTestId("action-menu-Button"));
    click(m_actionButtons.get(index));
    waitForAxiosRequestToFinish();
  }

  public void clickPermissionsMenu()
  {
    click(m_permissions);
    waitForAxiosRequestToFinish();
  }

  public void clickExtractMenu()
  {
    click(m_extractMenuEmbeddedDS);
    waitForAxiosRequestToFinish();
  }

  public void createEncryptedExtract()
  {
    click(m_encryptedEmbeddedDS);
    waitForAxiosRequestToFinish();
  }

  public void createUnencryptedExtract()
  {
    click(m_unencryptedEmbeddedDS);
    waitForAxiosRequestToFinish();
  }

  public ConfirmationDialogReact changeToLive()
  {
    click(m_liveMenuEmbeddedDS);
    waitForAxiosRequestToFinish();
    return new ConfirmationDialogReact();
  }

  public String getDataStatus()
  {
    return m_dataStatus.getText();
  }

  /**
   * A null menu throws a NullPointerException at the switch. Every current constant has its own
   * case.
   */
  public WebElement getWebElement(EmbeddedDatasourceMenu menu)
  {
    switch (menu)
    {
      case Live:
        return m_liveMenuEmbeddedDS;
      case Extract:
        return m_extractMenuEmbeddedDS;
      case Encrypted:
        return m_encryptedEmbeddedDS;
      case Unencrypted:
        return m_unencryptedEmbeddedDS;
      case Rename:
        return m_renameEmbeddedDS;
      default:
        throw new UnsupportedOperationException(menu.toString() + " action doesn't exist");
    }
  }

  public boolean isMenuDisplayed(EmbeddedDatasourceMenu menu)
  {
    return isElementDisplayed(getWebElement(menu));
  }

  public boolean isMenuEnabled(EmbeddedDatasourceMenu menu)
  {
    return isElementEnabled(getWebElement(menu));
  }

  public boolean isMenuDisplayed(WebElement element)
  {
    return isElementDisplayed(element);
  }

  public boolean isMenuEnabled(WebElement element)
  {
    return isElementEnabled(element);
  }

  /**
   * Waits for the grid first and then wraps the first match if several exist.
   */
  public DataGrid getDataGridAndWaitForVisible()
  {
    waitForDataGridToBeVisible();
    List<WebElement> dataGridElement =
        getDriver().findElements(By.className("tb-react-data-grid"));
    return new DataGrid(dataGridElement.get(0));
  }

  /**
   * True as soon as one element with that class is present in the DOM, whether or not it is
   * displayed.
   */
  public boolean isDataGridVisible()
  {
    List<WebElement> elements =
        getDriver().findElements(By.className("tb-react-data-grid"));
    if (elements.size() > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Checks every 5 seconds for up to 15 seconds, and throws a TimeoutException if no grid appears.
   */
  private void waitForDataGridToBeVisible()
  {
    WebDriverWait wait = new WebDriverWait(getDriver(), 15, 5000);
    wait.until(driver -> {
      if (isDataGridVisible())
        return true;
      return false;
    });
  }

  /**
   * The inverse of the wait above: it succeeds only once no grid element remains in the DOM.
   */
  public void waitForDataGridToBeInvisible()
  {
    WebDriverWait wait = new WebDriverWait(getDriver(), 15, 5000);
    wait.until(driver -> {
      if (isDataGridVisible())
        return false;
      return true;
    });
  }

  /**
   * rowIndex is zero-based among the grid's rows. The grid is awaited first, so this can time out
   * when no grid appears.
   */
  public ActionMenu getActionMenuByRow(int rowIndex)
  {
    DataGridRowWidget row = getDataGridAndWaitForVisible().getRows().get(rowIndex);
    return new ActionMenu(row);
  }

  /**
   * The menu is tied to the explorer toolbar, not to a grid row.
   */
  public ExtractRefreshesActionMenu getExtractRefreshActionMenu()
  {
    return new ExtractRefreshesActionMenu(m_explorerToolbar, getDriver());
  }

  public ContentNavigationTabs getNavigationTabs()
  {
    return new ContentNavigationTabs(null);
  }


}
