/*
 * Page object for the extract-refresh task grid, opened at server scope or for one site. The
 * public constructors all go through the private one, which builds the route with prepareUrl,
 * records the page type and site, and then builds TasksPageColumnHeaders. That inner class reads
 * m_taskPageType from the enclosing page to decide which grid columns exist and where they sit.
 * Row helpers find rows through the grid by those column indices, then act through the action
 * bar's schedule or delete dialogs.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.enums.TasksPageType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.TaskPageActionBar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SetScheduleDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataDropdownCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataScheduleCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;

import org.apache.commons.lang3.StringUtils;

public class TasksPage extends SchedulesAndTasksPageBase<TasksPage, TasksPage.TasksPageColumnHeaders> {

   /**
    * Route appended by prepareUrl after the server or site prefix.
    */
   static final String RELATIVE_URL = "tasks/extractRefreshes";
   private String m_siteName;
   private TasksPageType m_taskPageType;
   
   /**
    * Server-wide task list: no site, SERVER column layout, no query parameters.
    */
   public TasksPage() {
      this(null, TasksPageType.SERVER, null);
   }
   
   public TasksPage(TasksPageType tasksPageType) {
      this(null, tasksPageType, null);
   }
   
   /**
    * Always uses the SITE column layout; a blank siteName still produces the server route in
    * prepareUrl.
    */
   public TasksPage(String siteName, String queryParams){
      this(siteName, TasksPageType.SITE, queryParams);
   }
   
   private TasksPage(String siteName, TasksPageType tasksPageType, String queryParams) {
      super(prepareUrl(RELATIVE_URL, siteName), queryParams);
      // Must be assigned before the headers are built on the next lines, because the
      // TasksPageColumnHeaders constructor switches on this field.
      m_taskPageType = tasksPageType;
      m_siteName = siteName;
      m_columnHeaders = new TasksPageColumnHeaders();
   }


   public TaskPageActionBar getActionBar() {
      return new TaskPageActionBar();
   }
   
   /**
    * Rebuilds the headers so the indices are freshly derived from the current m_taskPageType; only
    * the stored name changes here.
    */
   public void setSiteName(String siteName) {
      m_siteName = siteName;
      m_columnHeaders = new TasksPageColumnHeaders();
   }
   
   public String getSiteName() {
      return m_siteName;
   }
   
   public void clickRowScheduleNameByName(String name) {
      // The grid is fetched with an XPath row template whose %s is the text of an element inside a
      // link in the row.
      AngularListGrid lg = getListGrid(".//div[div[a[*[text()='%s']]]]");
      // Matches name against the NAME column and acts on that row's SCHEDULE cell; the checkbox
      // variant below differs only in the first index.
      lg.selectRowByColumnValue(m_columnHeaders.SCHEDULE.getIndex(), m_columnHeaders.NAME.getIndex(), name);

   }
   
   public void checkRowScheduleNameByName(String name) {
      AngularListGrid lg = getListGrid(".//div[div[a[*[text()='%s']]]]");
      lg.selectRowByColumnValue(m_columnHeaders.CHECKBOX.getIndex(), m_columnHeaders.NAME.getIndex(), name);

   }
   
   /**
    * Uses the default grid lookup and matches name against the SCHEDULE column, ticking that row's
    * checkbox.
    */
   public void checkRowBySchedule(String name) {
      AngularListGrid lg = getListGrid();
      lg.selectRowByColumnValue(m_columnHeaders.CHECKBOX.getIndex(), m_columnHeaders.SCHEDULE.getIndex(), name);
   }
   
   /**
    * Checks the row at rowIndex, then opens the change-schedule dialog, which applies to every
    * checked row.
    */
   public void changeSchedule(String scheduleName, int rowIndex) {
      AngularListGrid lg = getListGrid();
      lg.selectRowByRowIndex(getColumnHeaders().CHECKBOX.getIndex(), rowIndex);
      SetScheduleDialog dialog = getActionBar().clickChangeSchedule();
      dialog.setSchedule(scheduleName);
   }
   
   /**
    * With no task names nothing is checked, but the dialog is still opened and the schedule set.
    */
   public void changeSchedule(String scheduleName, String... taskNames) {
      for (String taskName : taskNames)
         checkRowScheduleNameByName(taskName);
      SetScheduleDialog dialog = getActionBar().clickChangeSchedule();
      dialog.setSchedule(scheduleName);
   }
   
   /**
    * Each schedule name checks the row whose Schedule column matches; the delete is then confirmed
    * at once, with no chance to cancel.
    */
   public void deleteSubscriptionByScheduleName(String... scheduleNames) {
      for (String scheduleName : scheduleNames)
         checkRowBySchedule(scheduleName);
      ConfirmationDialog dialog = getActionBar().clickDelete();
      dialog.confirm();
   }
   
   @Override
   protected ColumnHeader getNameColumn() {
      return m_columnHeaders.NAME;
   }

   @Override
   protected ColumnHeader getCheckBoxColumn() {
      return m_columnHeaders.CHECKBOX;
   }
   
   /**
    * Field initialisers give the SERVER layout, columns 0 to 8. The constructor moves indices for
    * other page types, and -1 marks a column that is absent in that layout.
    */
   public final class TasksPageColumnHeaders extends ColumnHeaders {
      public final ColumnHeader<GridDataCheckboxCell> CHECKBOX = new ColumnHeader<>(0, null, GridDataCheckboxCell.class);
      public final ColumnHeader<GridDataLinkCell> NAME = new ColumnHeader<>(1, "Workbook / Data Source", GridDataLinkCell.class);
      public final ColumnHeader<GridDataDropdownCell> ACTION = new ColumnHeader<>(2, null, GridDataDropdownCell.class);
      public final ColumnHeader<GridDataTextCell> EXTRACT_TYPE = new ColumnHeader<>(3, "Refresh type", GridDataTextCell.class);
      public final ColumnHeader<GridDataScheduleCell> SCHEDULE = new ColumnHeader<>(4, "Schedule", GridDataScheduleCell.class);
      public final ColumnHeader<GridDataTextCell> PRIORITY = new ColumnHeader<>(5, "Priority", GridDataTextCell.class);
      public final ColumnHeader<GridDataTextCell> SITE = new ColumnHeader<>(6, "Site", GridDataTextCell.class);
      public final ColumnHeader<GridDataTextCell> LAST_UPDATE = new ColumnHeader<>(7, "Last update", GridDataTextCell.class);
      public final ColumnHeader<GridDataTextCell> NEXT_UPDATE = new ColumnHeader<>(8, "Next update", GridDataTextCell.class);
      
      private TasksPageColumnHeaders() {
         // SERVER takes the default branch and keeps the initial indices. For SITE the Site column
         // is absent, so the later columns shift left by one: Last update goes from 7 to 6 and
         // Next update from 8 to 7.
         switch(m_taskPageType) {
            case SITE:
               SITE.setIndex(-1);
               LAST_UPDATE.setIndex(6);
               NEXT_UPDATE.setIndex(7);
               break;
            // Object-scoped lists have no name or site column. Refresh type moves into slot 1, and
            // Action keeps slot 2 from the initialiser.
            case DATASOURCE:
            case WORKBOOK:
               NAME.setIndex(-1);
               SITE.setIndex(-1);
               EXTRACT_TYPE.setIndex(1);
               SCHEDULE.setIndex(3);
               PRIORITY.setIndex(4);
               LAST_UPDATE.setIndex(5);
               NEXT_UPDATE.setIndex(6);
               break;
            // Read-only view with no checkbox, name or action column, so Refresh type becomes the
            // first column at index 0.
            case WORKBOOK_NO_PERMISSIONS:
               CHECKBOX.setIndex(-1);
               NAME.setIndex(-1);
               ACTION.setIndex(-1);
               SITE.setIndex(-1);
               EXTRACT_TYPE.setIndex(0);
               SCHEDULE.setIndex(1);
               PRIORITY.setIndex(2);
               LAST_UPDATE.setIndex(3);
               NEXT_UPDATE.setIndex(4);
               break;
            // No Schedule or Site column. Refresh type keeps index 3 and the remaining columns
            // follow at 4 to 6.
            case SITE_SCHEDULE_PLACE:
               SCHEDULE.setIndex(-1);
               SITE.setIndex(-1);
               PRIORITY.setIndex(4);
               LAST_UPDATE.setIndex(5);
               NEXT_UPDATE.setIndex(6);
               break;
            // No Schedule column, and Site moves after Priority: Priority 4, Site 5, Last update
            // 6, Next update 7.
            case SERVER_SCHEDULE_PLACE:
               SCHEDULE.setIndex(-1);
               PRIORITY.setIndex(4);
               SITE.setIndex(5);
               LAST_UPDATE.setIndex(6);
               NEXT_UPDATE.setIndex(7);
               break;
            default:
               break;
         }
      }
   }
   
   /**
    * Always appends RELATIVE_URL. For example, siteName "s1" gives
    * "/#/site/s1/tasks/extractRefreshes", while null or blank gives
    * "/#/server/tasks/extractRefreshes".
    */
   static String prepareUrl(String relativeUrl, String siteName) {
      StringBuffer url = new StringBuffer("/#/");
      if (!StringUtils.isBlank(siteName)) {
         url.append("site/").append(siteName).append("/").append(RELATIVE_URL);
      } else {
         url.append("server/").append(RELATIVE_URL);
      }
      return url.toString();
   }
}
