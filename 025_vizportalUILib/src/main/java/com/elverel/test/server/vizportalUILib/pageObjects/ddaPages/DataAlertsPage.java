/*
 * Builds a page object for the data alerts list, opened either as a tab under the site tasks path
 * or as a tab of one user's page. The two static create methods assemble the relative URL and hand
 * it to the private constructor. The constructor passes the URL to the base wrapper, binds the
 * annotated list container and builds the column headers. getListGrid wraps that container in an
 * Angular or React grid, and both receive the same header indexes.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.ddaPages;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.DataAlertsPageActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.Grid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

public final class DataAlertsPage extends PageRequestWrapper<DataAlertsPage> {
  @TabFindBy(
      dataTbTestId = "tb-list-view")
  private WebElement m_alertsContainer;

  /**
   * Relative path to data alerts page
   */
  static final String RELATIVE_URL = "dataAlerts";

  /**
   * Column headers
   */
  private DataAlertsPageColumnHeaders m_columnHeaders;

  /**
   * initElements must run before getListGrid is called, because it is what binds m_alertsContainer
   * through the custom locator factory. The headers are always built with
   * PagePlace.UserDetailsPlace, whichever create overload was used.
   */
  private DataAlertsPage(String relativeUrl) {
    super(relativeUrl, "");
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    m_columnHeaders = new DataAlertsPageColumnHeaders(PagePlace.UserDetailsPlace);
  }

  /**
   * Creates data alerts page object model for a site page
   * @param siteName    name of the site
   * @return            page object model
   */
  public static DataAlertsPage create(String siteName) {
    return new DataAlertsPage(prepareUrl(siteName, RELATIVE_URL));
  }

  /**
   * Opens the alerts tab of a specific user's page instead of the site tasks page.
   */
  public static DataAlertsPage create(String siteName, String userDomain, String userName) {
    return new DataAlertsPage(prepareUrl(siteName, userDomain, userName, RELATIVE_URL));
  }

  /**
   * Builds the relative url of the tab on the site tasks page
   */
  private static String prepareUrl(String siteName, String userPageTab) {
    // StringUtils.isEmpty treats null and "" alike, so the site prefix is dropped for either. For
    // example, "sales" gives "site/sales/tasks/dataAlerts", while null gives "tasks/dataAlerts".
    return String.format("%stasks/%s", !StringUtils.isEmpty(siteName) ? "site/" + siteName + "/" : "", userPageTab);
  }

  private static String prepareUrl(String siteName, String userDomainName, String userName, String userPageTab) {
    // An empty or null domain falls back to "local". For example, site "", domain null and user
    // "bob" give "user/local/bob/dataAlerts".
    return String.format("%suser/%s/%s/%s", !StringUtils.isEmpty(siteName) ?
                         "site/" + siteName + "/" : "",
                         !StringUtils.isEmpty(userDomainName) ? userDomainName : "local",
                         userName,
                         userPageTab);
  }

  protected ColumnHeader getNameColumnHeader() {
    return this.getColumnHeaders().NAME;
  }

  public DataAlertsPageColumnHeaders getColumnHeaders() {
    return m_columnHeaders;
  }

  /**
   * Column headers used on Data Alerts page
   */
  public final class DataAlertsPageColumnHeaders extends ColumnHeaders {
    /**
     * Every header starts at -1, and the constructor below replaces that with its real position. A
     * header that is never assigned keeps -1.
     */
    public final ColumnHeader CHECKBOX = new ColumnHeader(-1, null, GridDataCheckboxCell.class);
    public final ColumnHeader NAME = new ColumnHeader(-1, StringConstants.ContentPageColumns.NAME.getString(), GridDataImageLinkCell.class);
    public final ColumnHeader ACTIONS = new ColumnHeader(-1, StringConstants.ContentPageColumns.ACTIONS.getString(), GridDataImageLinkCell.class);
    public final ColumnHeader VIEW = new ColumnHeader(-1, StringConstants.ContentPageColumns.VIEWNAME.getString(), GridDataTextCell.class);
    public final ColumnHeader OWNER = new ColumnHeader(-1, StringConstants.ContentPageColumns.OWNER.getString(), GridDataTextCell.class);
    public final ColumnHeader RECIPIENTS = new ColumnHeader(-1, StringConstants.ContentPageColumns.RECIPIENTS.getString(), GridDataTextCell.class);
    public final ColumnHeader PRIVACY = new ColumnHeader(-1, StringConstants.ContentPageColumns.DATA_ALERT_PRIVACY.getString(), GridDataTextCell.class);
    private DataAlertsPageColumnHeaders(PagePlace pagePlace) {
      super(pagePlace);
      // assign the column indexes in the order the columns are displayed
      int columnNo = 0;
      CHECKBOX.setIndex(columnNo++);
      NAME.setIndex(columnNo++);
      ACTIONS.setIndex(columnNo++);
      VIEW.setIndex(columnNo++);
      OWNER.setIndex(columnNo++);
      RECIPIENTS.setIndex(columnNo++);
      // The privacy flag defaults to false when it is not configured. In that case PRIVACY keeps
      // -1. When the flag is on, PRIVACY becomes column 6, after CHECKBOX 0 through RECIPIENTS 5.
      if (ServerTestConfig.getInstance().getFeatureFlag("displayDataAlertPrivacy",false)) {
        PRIVACY.setIndex(columnNo++);
      }
    }
  }

  public DataAlertsPageActionMenu getActionMenu() {
    // The menu is built only after pending axios requests settle, so it reflects the current page
    // state.
    waitForAxiosRequestToFinish();
    return new DataAlertsPageActionMenu(getDriver());
  }

  public IListGrid getListGrid() {
    // The grid implementation is picked from the live container on each call. Callers therefore
    // get a fresh wrapper every time, never a cached one.
    if (Grid.getGridType(m_alertsContainer) == Grid.GridType.ANGULAR) {
      return new AngularListGrid(m_alertsContainer, m_columnHeaders);
    }
    return new ReactListGrid(m_alertsContainer, m_columnHeaders);
  }
}
