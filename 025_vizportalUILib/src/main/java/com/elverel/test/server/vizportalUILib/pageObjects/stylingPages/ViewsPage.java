/*
 * Page object for a views listing that can be reached through a user space, a project, a workbook
 * or a user-details place. The constructors build the page URL through the parent class and record
 * whether the page is a space page; that flag and the place decide the column layout in
 * ViewsPageColumnHeaders and the way getActionMenu builds its menu. Grid helpers locate rows
 * through the NAME column index and read the resulting URL back from the browser. Draft-banner
 * helpers wait up to 10 seconds for the banner to become visible, and isLoggedIn inspects the
 * session cookie directly.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.MoreCollectors;
import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.ViewPageActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.DeleteDraftDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.PermissionsDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataFavoriteCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataMetricsCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ImageCardViewGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.time.Duration;
import java.util.Optional;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ViewsPage extends
        ContentModePage<ViewsPage, ImageCardViewGrid, ViewsPage.ViewsPageColumnHeaders>
{
  /**
   * Both draft locators match any element by its test id; the discard button is only searched
   * inside the banner element.
   */
  final static By DRAFT_BANNER = By.cssSelector("*[data-tb-test-id=draft-banner]");
  final static By DRAFT_BANNER_DISCARD_BUTTON =
      By.cssSelector("*[data-tb-test-id=draft-banner-discard-changes-Button]");
  static final String RELATIVE_URL = "views";

  /**
   * Located once on first use and then reused from the cache.
   */
  @CacheLookup
  @CustomByDataTestId("action-edit-workbook-detail")
  private WebElement m_actionWorkBookEditButton;

  @CustomByDataTestId("content-tooltip-hover")
  private WebElement m_contentTooltipHover;

  private boolean m_isOnSpacePage = true;

  /**
   * Every argument is null, so the page gets the default URL parts and a null place, which leaves
   * the column layout on its general branch.
   */
  public ViewsPage()
  {
    this(null, null, null, (ViewMode) null, (PagePlace) null, null);
  }

  public ViewsPage(String siteName, ViewMode viewMode)
  {
    this(siteName, null, null, viewMode, null, null);
  }

  /**
   * Always treated as a space page, so the TYPE column is counted and getActionMenu builds its
   * menu without the action bar.
   */
  public ViewsPage(String siteName, Integer projectId, Integer workbookId, ViewMode viewMode,
      PagePlace pagePlace, String queryParams)
  {
    super(RELATIVE_URL, siteName, projectId, workbookId, (Integer) null, viewMode, queryParams);

    // Page can be displayed within a user space (on remote workspace) or admin (user details)
    // display(user details place) or project place or workbook place
    m_isOnSpacePage = true;
    m_columnHeaders = new ViewsPageColumnHeaders(pagePlace, m_isOnSpacePage);
  }

  /**
   * Same as the constructor above, but the caller supplies the relative URL instead of the views
   * default.
   */
  public ViewsPage(String relativeUrl, String siteName, Integer projectId, Integer workbookId,
      ViewMode viewMode, PagePlace pagePlace, String queryParams)
  {
    super(relativeUrl, siteName, projectId, workbookId, (Integer) null, viewMode, queryParams);

    // Page can be displayed within a user space (on remote workspace) or admin (user details)
    // display(user details place) or project place or workbook place
    m_isOnSpacePage = true;
    m_columnHeaders = new ViewsPageColumnHeaders(pagePlace, m_isOnSpacePage);
  }

  /**
   * The domain and user name select the user-details form of the URL. This is the only constructor
   * that clears the space-page flag, so TYPE is left out of the column count and the action bar
   * backs the menu.
   */
  public ViewsPage(String siteName, String domain, String userName, ViewMode viewMode,
      String queryParams)
  {
    super(RELATIVE_URL, siteName, domain, userName, viewMode, queryParams);

    // Page can be displayed within a user space (on remote workspace) or admin (user details)
    // display(user details place) or project place or workbook place
    m_isOnSpacePage = false;
    m_columnHeaders = new ViewsPageColumnHeaders(PagePlace.UserDetailsPlace, m_isOnSpacePage);
  }

  /**
   * Waits for outstanding requests first, so the menu is built against a settled page.
   */
  public ViewPageActionMenu getActionMenu()
  {
    waitForAxiosRequestToFinish();
    if (m_isOnSpacePage) {
      return new ViewPageActionMenu(getDriver());
    }
    return new ViewPageActionMenu(m_actionBar, getDriver());
  }

  /**
   * Polls for up to 50 seconds until at least one element with class tb-action-bar exists. It then
   * returns normally; if the time runs out the wait throws a TimeoutException.
   */
  public void waitForActionBarLoaded()
  {
    FluentWait<SearchContext> waitForSettingsLoaded = new FluentWait<SearchContext>(getDriver());
    Function<SearchContext, Boolean> actionBarExists = new Function<SearchContext, Boolean>()
    {
      public Boolean apply(SearchContext searchContext)
      {
        return searchContext.findElements(By.className("tb-action-bar")).size() > 0;
      }
    };
    waitForSettingsLoaded.withTimeout(Duration.ofSeconds(50)).ignoring(NoSuchElementException.class)
        .until(actionBarExists);
  }

  /**
   * Returns null without touching the grid when the action bar is not displayed. Otherwise it
   * selects the row whose name matches sheetId and returns the browser's current location, read
   * through script after the selection.
   */
  public UrlModel goToSheetPage(String sheetId)
  {
    if (m_actionBar.isDisplayed()) {
      IListGrid lg = getListGrid();
      // Added more user friendly version of selecting rows as the name col has anchor 'a' tag
      lg.selectRowByColumnValue(getColumnHeaders().NAME.getIndex(), getColumnHeaders().NAME.getIndex(),
          sheetId);
      return new UrlModel(PageObjectUtilities.executeScript("return window.document.location.href",
          null));
    } else {
      return null;
    }

  }

  /**
   * With no session cookie, an empty value, the literal text null, or a value made of two double
   * quotes, the result is false. If more than one cookie has that name, Guava's toOptional throws
   * an IllegalArgumentException.
   */
  public boolean isLoggedIn()
  {
    Set<Cookie> currentCookies = WebDriverInstance.getDriver().manage().getCookies();
    Optional<Cookie> sessionCookie =
      currentCookies.stream().filter(x -> "workgroup_session_id".equals(x.getName())).collect(MoreCollectors.toOptional());
    Optional<String> sessionCookieValue = sessionCookie.map(Cookie::getValue);
    return sessionCookieValue.isPresent()
        && !Strings.isNullOrEmpty(sessionCookieValue.get())
        && !("null".equals(sessionCookieValue.get()))
        && !"\"\"".equals(sessionCookieValue.get());
  }

  /**
   * rowIndex is zero-based. The returned URL is read from the browser after the selection, so it
   * shows wherever the click navigated.
   */
  public UrlModel selectSheetByIndex(int rowIndex)
  {
    waitForAxiosRequestToFinish();
    IListGrid lg = getListGrid();
    // Added more user friendly version of selecting rows as the name col has anchor 'a' tag
    lg.selectRowByRowIndex(getColumnHeaders().NAME.getIndex(), rowIndex);
    return new UrlModel(PageObjectUtilities.executeScript("return window.document.location.href",
        null));
  }

  public int getSheetsListNum()
  {
    IListGrid lg = getListGrid();
    return lg.getNumberOfRows();
  }

  /**
   * Reads the whole NAME column as text and picks one entry. An index outside the row count throws
   * an IndexOutOfBoundsException from the list.
   */
  public String getSheetNameByRowIndex(int rowIndex)
  {
    IListGrid lg = getListGrid();
    return lg.getColumnInText(getColumnHeaders().NAME.getIndex()).get(rowIndex);
  }

  public void clickSheet(String sheetName)
  {
    try {
      m_contentTooltipHover.click();
    } catch (NoSuchElementException ex) {
      // Since the initialization with columnHeaders happens first the columnHeaders always get
      // initialized
      // to the list view, So in this case the element will be initialized by that the .click()
      // method never
      // works because the list view is not displayed, This resolves that issue but this is not the
      // way to do it
      // this is a work around
      this.getDriver().findElement(By.linkText(sheetName)).click();
    }

    waitForAxiosRequestToFinish();
  }

  /**
   * Opens the permissions entry through the action menu, so it follows the same space-page or
   * action-bar choice as getActionMenu.
   */
  public PermissionsDialog showPermissions()
  {
    getActionMenu().showPermissions();
    return new PermissionsDialog();
  }

  /**
   * WebDriverWait.until returns only once it has a visible element, so a timeout after 10 seconds
   * is the one path that yields false.
   */
  public boolean hasDraftBanner()
  {
    try {
      WebElement element =
          new WebDriverWait(this.getDriver(), 10).until(ExpectedConditions
              .visibilityOfElementLocated(DRAFT_BANNER));

      return element != null;
    } catch (TimeoutException e) {
      return false;
    }
  }

  /**
   * Waits up to 10 seconds for the banner, clicks its discard button and waits for requests before
   * returning the dialog. A missing banner is logged and the TimeoutException is rethrown to the
   * caller.
   */
  public DeleteDraftDialog clickDeleteDraft()
  {
    try {
      WebElement element =
          new WebDriverWait(this.getDriver(), 10).until(ExpectedConditions
              .visibilityOfElementLocated(DRAFT_BANNER));

      element.findElement(DRAFT_BANNER_DISCARD_BUTTON).click();
      waitForAxiosRequestToFinish();

    } catch (TimeoutException ex) {
      m_logger.error("Couldn't find Workbook Draft Banner", ex);
      throw ex;
    }

    return new DeleteDraftDialog(this.getDriver());
  }

  @Override
  public ImageCardViewGrid getThumbnailGrid()
  {
    return new ImageCardViewGrid(m_thumbnailGridContainer);
  }

  @Override
  protected ColumnHeader getNameColumnHeader()
  {
    return getColumnHeaders().NAME;
  }


  /**
   * Every index set in the field declarations is recomputed by the constructor below, except TYPE,
   * which keeps -1 when the page is not a space page. An index of -1 marks a column that is not
   * shown in the current place.
   */
  public final class ViewsPageColumnHeaders extends ColumnHeaders
  {
    public final ColumnHeader CHECKBOX = new ColumnHeader(0, null, GridDataCheckboxCell.class);
    public final ColumnHeader FAVORITE = new ColumnHeader(1, null, GridDataFavoriteCell.class);
    public final ColumnHeader TYPE = new ColumnHeader(-1, StringConstants.ContentPageColumns.TYPE.getString(),
        GridDataImageLinkCell.class);
    public final ColumnHeader NAME = new ColumnHeader(2, StringConstants.ContentPageColumns.NAME.getString(),
        GridDataImageLinkCell.class);
    public final ColumnHeader ACTIONS = new ColumnHeader(-1, StringConstants.ContentPageColumns.ACTIONS.getString(),
        GridDataImageLinkCell.class);
    public final ColumnHeader HITS_TOTAL = new ColumnHeader(3,
        StringConstants.ContentPageColumns.HITS_TOTAL.getString(), GridDataMetricsCell.class);
    public final ColumnHeader WORKBOOK = new ColumnHeader(4,
        StringConstants.ContentPageColumns.WORKBOOK.getString(), GridDataTextCell.class);
    public final ColumnHeader SHEET = new ColumnHeader(5, StringConstants.ContentPageColumns.SHEET.getString(),
        GridDataTextCell.class);
    public final ColumnHeader PROJECT = new ColumnHeader(6, StringConstants.ContentPageColumns.PROJECT.getString(),
        GridDataTextCell.class);
    public final ColumnHeader OWNER = new ColumnHeader(7, StringConstants.ContentPageColumns.OWNER.getString(),
        GridDataTextCell.class);
    public final ColumnHeader UPDATED = new ColumnHeader(8, StringConstants.ContentPageColumns.UPDATED.getString(),
        GridDataTextCell.class);

    /**
     * Indexes are handed out in display order. On a space page: CHECKBOX 0, FAVORITE 1, TYPE 2,
     * NAME 3, ACTIONS 4, HITS_TOTAL 5, WORKBOOK 6, SHEET 7, PROJECT 8, OWNER 9, UPDATED 10. Off a
     * space page TYPE is skipped, so NAME is 2 and UPDATED is 9.
     */
    private ViewsPageColumnHeaders(PagePlace viewPageType, boolean isOnSpacePage)
    {
      super(viewPageType);
      // This works for space page and user details page
      int columnNo = 0;
      CHECKBOX.setIndex(columnNo++);
      FAVORITE.setIndex(columnNo++);
      if (isOnSpacePage) {
        TYPE.setIndex(columnNo++);
      }
      NAME.setIndex(columnNo++);
      ACTIONS.setIndex(columnNo++);
      HITS_TOTAL.setIndex(columnNo++);
      WORKBOOK.setIndex(columnNo++);
      SHEET.setIndex(columnNo++);
      PROJECT.setIndex(columnNo++);
      OWNER.setIndex(columnNo++);
      UPDATED.setIndex(columnNo++);

      // In a project place PROJECT is dropped and the later columns shift left by one. On a space
      // page OWNER moves from 9 to 8 and UPDATED from 10 to 9. In a workbook place SHEET takes
      // WORKBOOK's slot, for example 7 to 6, and the columns after it are all dropped.
      if (viewPageType == PagePlace.ProjectPlace) {
        // Adjust column indexing
        UPDATED.setIndex(OWNER.getIndex());
        OWNER.setIndex(PROJECT.getIndex());
        PROJECT.setIndex(-1);
      } else if (viewPageType == PagePlace.WorkbookPlace) {
        // Adjust column indexing
        SHEET.setIndex(WORKBOOK.getIndex());
        WORKBOOK.setIndex(-1);
        PROJECT.setIndex(-1);
        OWNER.setIndex(-1);
        UPDATED.setIndex(-1);
      }
    }
  }


}
