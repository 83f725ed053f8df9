package com.elverel.test.server.vizportalUILib.pageObjects.ddaPages;

import com.elverel.test.server.vizportalUILib.enums.SubscriptionsPageType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.SubscriptionsActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.SubscriptionsSelectionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ChangeFormatDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ChangeSubscriptionEmptyViewModeDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SetScheduleDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataScheduleCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridIcon;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridRow;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.schedulesPages.ScheduleDetailsPage;
import com.elverel.test.server.vizportalUILib.pageObjects.schedulesPages.SchedulesAndTasksPageBase;

public class SubscriptionsPage extends SchedulesAndTasksPageBase<SubscriptionsPage, SubscriptionsPage.SubscriptionsPageColumnHeaders> {

  /**
   * Relative path to subscriptions page
   */
  static final String RELATIVE_URL = "tasks/subscriptions";

  /**
   * Relative path to subscriptions page when on the user details page
   */
  static final String USER_DETAILS_SUBPLACE_RELATIVE_URL = "subscriptions";

  private final SubscriptionsPageType m_subscriptionsPageType;

  /**
   * Constructor for the site Subscriptions Page.
   * No query Params.
   */
  public SubscriptionsPage() {
    this(null, null);
  }

  /**
   * Constructor for the page of the given type, without site name and query params.
   * @param subscriptionsPageType    type of page
   */
  public SubscriptionsPage(SubscriptionsPageType subscriptionsPageType) {
    this(subscriptionsPageType, null, null);
  }

  /**
   * Constructor for the page with query params on site page.
   * @param siteName  site url name
   * @param queryParams    query params of the page
   */
  public SubscriptionsPage(String siteName, String queryParams) {
    this(SubscriptionsPageType.SITE, siteName, queryParams);
  }
  /**
   * Site subscription page for user
   * @param siteName - site name
   * @param userDomain - domain of the user
   * @param user - name of user, who has the subscriptions
   * @param queryParams - query params of the page
   */
  public SubscriptionsPage(String siteName, String userDomain, String user, String queryParams) {
    // The type is fixed to the user details layout here, and it must be set before the column
    // headers are built because they read it.
    super(prepareUrl(USER_DETAILS_SUBPLACE_RELATIVE_URL, siteName, userDomain, user), queryParams);
    m_subscriptionsPageType = SubscriptionsPageType.UserDetailsPlace;
    this.m_columnHeaders = new SubscriptionsPageColumnHeaders();
  }

  /**
   * Constructor for the page with query params.
   * @param subscriptionsPageType   type of page (it can be Site / Schedule / Workbook Subscriptions page)
   * @param siteName         site url name
   * @param queryParams      query params of the page
   */
  private SubscriptionsPage(SubscriptionsPageType subscriptionsPageType, String siteName, String queryParams) {
    super(getUrl(subscriptionsPageType, siteName), queryParams);
    m_subscriptionsPageType = subscriptionsPageType;
    this.m_columnHeaders = new SubscriptionsPageColumnHeaders();
  }

  private static String getUrl(SubscriptionsPageType subscriptionsPageType, String siteName) {
    // Only the server page builds its path without the site prefix flag; every other type,
    // including null, gets the site form.
    if (subscriptionsPageType == SubscriptionsPageType.SERVER) {
      return prepareUrl(RELATIVE_URL, true, siteName);
    } else {
      return prepareUrl(RELATIVE_URL, false, siteName);
    }
  }

  public SubscriptionsActionMenu getActionMenu() {
    return  new SubscriptionsActionMenu(m_explorerToolbar, getDriver());
  }

  /**
   * Get Selection Menu.
   */
  public SubscriptionsSelectionMenu getSelectionMenu() {
    return new SubscriptionsSelectionMenu();
  }

  /**
   * Click on a specific Subscription by giving its Subject.
   * @param subject
   */
  public ScheduleDetailsPage clickRowBySubject(String subject) {
    IListGrid lg = getListGrid();
    // Rows are matched on the Subject column text, so with duplicate subjects the grid decides
    // which row is returned.
    GridRow row = lg.getRowByColumnValue(m_columnHeaders.SUBJECT.getIndex(), subject);
    // Cell 0 is clicked regardless of the column layout, which is the checkbox column in every
    // layout above.
    row.getCell(0).click();
    return new ScheduleDetailsPage();
  }

  /**
   * Toggles Row, given its Subject.
   * @param subject
   */
  public ScheduleDetailsPage toggleRowBySubject(String subject) {
    IListGrid lg = getListGrid();
    lg.selectRowByColumnValue(m_columnHeaders.CHECKBOX.getIndex(), m_columnHeaders.SUBJECT.getIndex(), subject);
    return new ScheduleDetailsPage();
  }

  /**
   * Gets the icon type of the row specified by subject.
   * @param subject
   */
  public GridIcon.IconType getSubscriptionIconType(String subject) {
    IListGrid lg = getListGrid();
    GridCell gridCell = lg.getRowByColumnValue(m_columnHeaders.SUBJECT.getIndex(), subject)
               .getCell(m_columnHeaders.SUBSCRIPTION.getIndex());
    return gridCell.getGridIcon().getIconType();
  }

  /**
   * Gets the icon VIEW MODE of the row specified by subject.
   * @param subject
   */
  public GridIcon.IconType getSubscriptionViewMode(String subject) {
    // The view mode icon is read from the Schedule column; on the schedule page that column has
    // index -1.
    IListGrid lg = getListGrid();
    GridCell gridCell = lg.getRowByColumnValue(m_columnHeaders.SUBJECT.getIndex(), subject)
               .getCell(m_columnHeaders.SCHEDULE.getIndex());
    return gridCell.getGridIcon().getIconType();

  }

  /**
   * Selects rows specified by subjects and then changes their frequency
   * @param scheduleName   name of the schedule to set
   * @param subjects       subjects of the rows to change
   */
  public void changeFrequency(String scheduleName, String ... subjects) {
    // Each subject toggles its row, so a row that is already selected becomes unselected before
    // the frequency change.
    for (String subject : subjects) {
      toggleRowBySubject(subject);
    }
    SetScheduleDialog dialog = getActionMenu().clickChangeFrequency();
    dialog.setSchedule(scheduleName);
  }

  /**
   * Change the subscription Format via ActionBar
   * @param fo
   */
  public void changeFormatViaActionBar(ChangeFormatDialog.FormatOption fo) {
    ChangeFormatDialog dialog = getActionMenu().clickChangeFormat();
    dialog.changeFormat(fo);
    dialog.clickConfirm();
  }

  /**
   * Toggle an Empty View Mode.
   */
  public void toggleEmptyViewModeViaActionBar() {
    ChangeSubscriptionEmptyViewModeDialog dialog = getActionMenu().clickChangeEmptyViewMode();
    dialog.toggleEmptyViewMode();
    dialog.clickConfirm();
  }

  /**
   * Returns the name column
   */
  @Override
  protected ColumnHeader getNameColumn() {
    // The User column serves as the name column, and on the user details page it has index -1.
    return m_columnHeaders.USER;
  }

  /**
   * Returns the check box column
   */
  @Override
  protected ColumnHeader getCheckBoxColumn() {
    return m_columnHeaders.CHECKBOX;
  }

  /**
   * Column Headers
   */
  public final class SubscriptionsPageColumnHeaders extends ColumnHeaders {
    public final ColumnHeader CHECKBOX = new ColumnHeader(0, null, GridDataCheckboxCell.class);
    public final ColumnHeader USER = new ColumnHeader(1, "User", GridDataImageLinkCell.class);
    public final ColumnHeader ACTIONS = new ColumnHeader(2, "Actions", GridDataImageLinkCell.class);
    public final ColumnHeader SUBSCRIPTION = new ColumnHeader(3, "Has a subscription to", GridDataImageLinkCell.class);
    public final ColumnHeader SUBJECT = new ColumnHeader(4, "Subject", GridDataTextCell.class);
    public final ColumnHeader SCHEDULE = new ColumnHeader(5, "Schedule", GridDataScheduleCell.class);
    public final ColumnHeader SITE = new ColumnHeader(6, "Site", GridDataTextCell.class);
    public final ColumnHeader SUBSCRIBED_BY = new ColumnHeader(7, "Subscribed by", GridDataTextCell.class);
    public final ColumnHeader LAST_UPDATE = new ColumnHeader(8, "Last update", GridDataTextCell.class);
    public final ColumnHeader NEXT_UPDATE = new ColumnHeader(9, "Next update", GridDataTextCell.class);

    private SubscriptionsPageColumnHeaders() {
      // The switch reads the outer page's type field, so the outer constructor must assign it
      // before creating this object; if the type is null the switch throws a NullPointerException,
      // so the no-argument constructor only works if a null-tolerant type is not required.
      switch (m_subscriptionsPageType) {
      // Hiding Site with index -1 leaves a gap, so each column after it moves left by one, e.g.
      // Subscribed by goes from 7 to 6.
      case SITE:
        this.SITE.setIndex(-1);
        this.SUBSCRIBED_BY.setIndex(this.SUBSCRIBED_BY.getIndex() - 1);
        this.LAST_UPDATE.setIndex(this.LAST_UPDATE.getIndex() - 1);
        this.NEXT_UPDATE.setIndex(this.NEXT_UPDATE.getIndex() - 1);
        break;
      // Only Schedule is hidden here, so every later column, Site included, moves left by one,
      // e.g. Next update goes from 9 to 8.
      case SCHEDULE:
        this.SCHEDULE.setIndex(-1);
        this.SITE.setIndex(this.SITE.getIndex() - 1);
        this.SUBSCRIBED_BY.setIndex(this.SUBSCRIBED_BY.getIndex() - 1);
        this.LAST_UPDATE.setIndex(this.LAST_UPDATE.getIndex() - 1);
        this.NEXT_UPDATE.setIndex(this.NEXT_UPDATE.getIndex() - 1);
        break;
      case WORKBOOK:
        this.SITE.setIndex(-1);
        this.SUBSCRIBED_BY.setIndex(this.SUBSCRIBED_BY.getIndex() - 1);
        this.LAST_UPDATE.setIndex(this.LAST_UPDATE.getIndex() - 1);
        this.NEXT_UPDATE.setIndex(this.NEXT_UPDATE.getIndex() - 1);
        break;
      // The user details page drops both User and Site, so columns before Site shift by one and
      // columns after it by two, e.g. Subscribed by moves from 7 to 5.
      case UserDetailsPlace:
        this.USER.setIndex(-1);
        this.SITE.setIndex(-1);
        this.ACTIONS.setIndex(this.ACTIONS.getIndex() - 1);
        this.SUBSCRIPTION.setIndex(this.SUBSCRIPTION.getIndex() - 1);
        this.SUBJECT.setIndex(this.SUBJECT.getIndex() - 1);
        this.SCHEDULE.setIndex(this.SCHEDULE.getIndex() - 1);
        this.SUBSCRIBED_BY.setIndex(this.SUBSCRIBED_BY.getIndex() - 2);
        this.LAST_UPDATE.setIndex(this.LAST_UPDATE.getIndex() - 2);
        this.NEXT_UPDATE.setIndex(this.NEXT_UPDATE.getIndex() - 2);
        break;
      case SERVER:
        // server page keeps the default column order
      default:
        break;
      }
    }
  }
}
