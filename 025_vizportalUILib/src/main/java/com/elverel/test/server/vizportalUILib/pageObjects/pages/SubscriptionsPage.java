/*
 * Drives the subscriptions task list as a page object, with one class covering the site, server,
 * schedule, workbook and user-details views of that list. Each constructor picks a page type and a
 * URL for the base class, then builds the column-header set, whose indexes depend on that type.
 * Row actions find a row through the list grid by matching text in one column, tick its checkbox,
 * then open a dialog from the task action bar. The header set must be built after the type is
 * stored, since its indexes are read from it.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.enums.SubscriptionsPageType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ContentNavigationTabs;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.TaskPageActionBar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SetScheduleDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataDropdownCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataScheduleCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;

public class SubscriptionsPage extends SchedulesAndTasksPageBase<SubscriptionsPage, SubscriptionsPage.SubscriptionsPageColumnHeaders>
{
  static final String RELATIVE_URL = "tasks/subscriptions";
  static final String USER_DETAILS_SUBPLACE_RELATIVE_URL = "subscriptions";
  private  SubscriptionsPageType m_subscriptionsPageType;

  /**
   * With two nulls this resolves to the (siteName, queryParams) constructor, so the default page
   * is the SITE type with no site name.
   */
  public SubscriptionsPage()
  {
    this(null, null);
  }
  
  public SubscriptionsPage(SubscriptionsPageType subscriptionsPageType)
  {
    this(subscriptionsPageType, null, null);
  }

  /**
   * Site-level page; its URL is built without the server flag because the type is SITE.
   */
  public SubscriptionsPage(String siteName, String queryParams)
  {
    this(SubscriptionsPageType.SITE, siteName, queryParams);
  }

  /**
   * Constructs the subscriptions page in the user details place of the given user
   * @param siteName
   * @param userDomain
   * @param userName
   * @param queryParams
   */
  public SubscriptionsPage(String siteName, String userDomain, String userName, String queryParams)
  {
    // The user-details URL uses its own relative path plus the user's domain and name, not the
    // task URL used by the other constructors.
    super(prepareUrl(USER_DETAILS_SUBPLACE_RELATIVE_URL, siteName, userDomain, userName), queryParams);
    this.m_subscriptionsPageType = SubscriptionsPageType.UserDetailsPlace;
    // The header set must be created after the page type is assigned, because the inner class
    // reads m_subscriptionsPageType in its constructor to re-index columns.
    this.m_columnHeaders = new SubscriptionsPageColumnHeaders();
  }

  private SubscriptionsPage(SubscriptionsPageType subscriptionsPageType, String siteName, String queryParams)
  {
    super(getUrl(subscriptionsPageType, siteName), queryParams);
    m_subscriptionsPageType = subscriptionsPageType;
    this.m_columnHeaders = new SubscriptionsPageColumnHeaders();
  }

  // Only the server-level page is built with the server flag set.
  private static String getUrl(SubscriptionsPageType subscriptionsPageType, String siteName)
  {
    if (subscriptionsPageType == SubscriptionsPageType.SERVER)
    {
      return prepareUrl(RELATIVE_URL, true, siteName);
    }
    else
    {
      return prepareUrl(RELATIVE_URL, false, siteName);
    }
  }

  /**
   * Returns a new action bar on each call, so nothing is kept between actions.
   */
  public TaskPageActionBar getActionBar()
  {
    return new TaskPageActionBar();
  }

  /**
   * Only the user-details and workbook types have content navigation tabs; SITE, SCHEDULE and
   * SERVER pages throw here.
   */
  public ContentNavigationTabs getContentPlaceNavigationTabs()
  {
    switch (m_subscriptionsPageType)
    {
      case UserDetailsPlace:
        return new ContentNavigationTabs(PagePlace.UserDetailsPlace);
      case WORKBOOK:
        return new ContentNavigationTabs(PagePlace.WorkbookPlace);
      default:
        throw new IllegalStateException("Content Navigation Tabs only available when subscription page in " +
            "User Details or Workbook place");
    }
  }

  /**
   * Clicks the cell whose Schedule-column text equals name, using the index set for this page
   * type, and returns a new schedule details page object.
   */
  public ScheduleDetailsPage clickRowByScheduleName(String name)
  {
    AngularListGrid lg = getListGrid();
    lg.clickCellByColumnValue(m_columnHeaders.SCHEDULE.getIndex(), name);
    return new ScheduleDetailsPage();
  }

  public ScheduleDetailsPage clickRowByUserName(String name)
  {
    AngularListGrid lg = getListGrid();
    lg.clickCellByColumnValue(m_columnHeaders.USER.getIndex(), name);
    return new ScheduleDetailsPage();
  }

  public ScheduleDetailsPage clickTargetByTargetName(String name)
  {
    AngularListGrid lg = getListGrid();
    lg.clickCellByColumnValue(m_columnHeaders.SUBSCRIPTION.getIndex(), name);
    return new ScheduleDetailsPage();
  }

  public ScheduleDetailsPage clickRowBySubject(String name)
  {
    AngularListGrid lg = getListGrid();
    lg.clickCellByColumnValue(m_columnHeaders.SUBJECT.getIndex(), name);
    return new ScheduleDetailsPage();
  }

  /**
   * Ticks the checkbox in the row whose Subject cell matches name; the checkbox column stays at
   * index 0 for every page type.
   */
  public ScheduleDetailsPage checkRowBySubject(String name)
  {
    AngularListGrid lg = getListGrid();
    lg.selectRowByColumnValue(m_columnHeaders.CHECKBOX.getIndex(), m_columnHeaders.SUBJECT.getIndex(), name);
    return new ScheduleDetailsPage();
  }

  /**
   * Selects every given subject, opens the delete confirmation and confirms it.
   */
  public void deleteSubscription(String... subjects)
  {
    ConfirmationDialog dialog = clickDeleteSubscription(subjects);
    dialog.confirm();
  }

  /**
   * With no subjects no row is ticked, but the delete action is still clicked; callers get the
   * dialog to confirm or dismiss themselves.
   */
  public ConfirmationDialog clickDeleteSubscription(String... subjects)
  {
    AngularListGrid lg = getListGrid();
    for (String subject : subjects)
      lg.selectRowByColumnValue(m_columnHeaders.CHECKBOX.getIndex(), m_columnHeaders.SUBJECT.getIndex(), subject);
    return getActionBar().clickDeleteSubscriptions();
  }

  /**
   * All rows are ticked first so that one schedule change applies to each of them.
   */
  public void changeSchedule(String scheduleName, String... subjects)
  {
    for (String subject : subjects)
      checkRowBySubject(subject);
    SetScheduleDialog dialog = getActionBar().clickChangeSchedule();
    dialog.setSchedule(scheduleName);
  }

  /**
   * The dialog is returned after confirming so a caller can still inspect it.
   */
  public ConfirmationInputDialog changeSubject(String newSubject, String subject)
  {
    checkRowBySubject(subject);
    ConfirmationInputDialog dialog = getActionBar().clickChangeSubject();
    dialog.enterTextToInputBox(newSubject);
    dialog.confirm();
    return dialog;
  }

  public void cancelChangeSubject(String newSubject, String subject)
  {
    checkRowBySubject(subject);
    ConfirmationInputDialog dialog = getActionBar().clickChangeSubject();
    dialog.enterTextToInputBox(newSubject);
    dialog.dismiss();
  }

  /**
   * In the user-details place this header carries index -1, as set in the header constructor.
   */
  @Override
  protected ColumnHeader getNameColumn()
  {
    return this.m_columnHeaders.USER;
  }

  @Override
  protected ColumnHeader getCheckBoxColumn()
  {
    return this.m_columnHeaders.CHECKBOX;
  }

  public final class SubscriptionsPageColumnHeaders extends ColumnHeaders
  {
    /**
     * These defaults are the layout kept by types that have no case in the constructor's switch,
     * such as SERVER; other types move or hide columns.
     */
    public final ColumnHeader<GridDataCheckboxCell> CHECKBOX =
      new ColumnHeader<>(0, null, GridDataCheckboxCell.class);
    public final ColumnHeader<GridDataImageLinkCell> USER =
      new ColumnHeader<>(1, "User", GridDataImageLinkCell.class);
    public final ColumnHeader<GridDataDropdownCell> ACTION =
      new ColumnHeader<>(2, null, GridDataDropdownCell.class);
    public final ColumnHeader<GridDataImageLinkCell> SUBSCRIPTION =
      new ColumnHeader<>(3, "Has a subscription to", GridDataImageLinkCell.class);
    public final ColumnHeader<GridDataLinkCell> SUBJECT =
      new ColumnHeader<>(4, "Subject", GridDataLinkCell.class);
    public final ColumnHeader<GridDataScheduleCell> SCHEDULE =
      new ColumnHeader<>(5, "Schedule", GridDataScheduleCell.class);
    public final ColumnHeader<GridDataTextCell> SITE =
      new ColumnHeader<>(6, "Site", GridDataTextCell.class);
    public final ColumnHeader<GridDataTextCell> LAST_UPDATE =
      new ColumnHeader<>(7, "Last update", GridDataTextCell.class);
    public final ColumnHeader<GridDataTextCell> NEXT_UPDATE =
      new ColumnHeader<>(8, "Next update", GridDataTextCell.class);

    // The visible columns depend on the page type; -1 marks a column that is not shown.
    private SubscriptionsPageColumnHeaders()
    {
      // Field initializers have already run before this switch, so each case only overrides the
      // defaults. Example: in the user-details place the subscription column moves from 3 to 1,
      // ACTION keeps index 2, and SUBJECT moves from 4 to 3.
      switch (m_subscriptionsPageType)
      {
        case UserDetailsPlace:
          USER.setIndex(-1);
          SITE.setIndex(-1);
          SUBSCRIPTION.setIndex(1);
          SUBJECT.setIndex(3);
          SCHEDULE.setIndex(4);
          LAST_UPDATE.setIndex(5);
          NEXT_UPDATE.setIndex(6);
          break;
        case WORKBOOK:
          SUBSCRIPTION.setIndex(-1);
          SITE.setIndex(-1);
          SUBJECT.setIndex(3);
          SCHEDULE.setIndex(4);
          LAST_UPDATE.setIndex(5);
          NEXT_UPDATE.setIndex(6);
          break;
        // A site page hides only the site column, so the two update columns shift down by one to 6
        // and 7.
        case SITE:
          SITE.setIndex(-1);
          LAST_UPDATE.setIndex(6);
          NEXT_UPDATE.setIndex(7);
          break;
        // On a schedule's page the schedule column is hidden and the site column takes its freed
        // index 5, pushing the update columns to 6 and 7.
        case SCHEDULE:
          SCHEDULE.setIndex(-1);
          SITE.setIndex(5);
          LAST_UPDATE.setIndex(6);
          NEXT_UPDATE.setIndex(7);
          break;
      }
    }
  }
}
