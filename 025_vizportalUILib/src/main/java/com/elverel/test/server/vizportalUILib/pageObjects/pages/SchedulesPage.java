package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.enums.ScheduleSerializationOption;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.SchedulesPageActionBar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateScheduleDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataDropdownCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataScheduleCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridRow;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * This class defines objects and actions available in Schedules page
 * This page is available for Site Level Schedule Page and Server Level
 * Order of methods follow elements in the page
 *
 */
public class SchedulesPage
       extends SchedulesAndTasksPageBase<SchedulesPage, SchedulesPage.SchedulesPageColumnHeaders>
{

  // the relative url for schedule page
  static final String RELATIVE_URL = "/#/schedules";

  // the relative url of schedule page for server level
  static final String RELATIVE_SERVER_URL = "/#/server/schedules";

   // create new schedule button
  @CacheLookup
  @CustomByTbTestId("action-create-new-schedule")
  private WebElement m_createScheduleButton;

  /**
   * Constructor
   *
    */
  public SchedulesPage()
  {
     // Defaults to the site-level schedules URL with no site name and no query parameters.
     this(false, null, null);
  }
  public SchedulesPage(boolean useServerUrl, String queryParams)
  {
     this(useServerUrl, null, queryParams);
  }

   public SchedulesPage(String siteName, String queryParams)
   {
      this(false, siteName, queryParams);
   }

   /**
    * All public constructors funnel here so the URL choice stays in prepareUrl; useServerUrl wins
    * over siteName when both are given.
    */
   private SchedulesPage(boolean useServerUrl, String siteName, String queryParams)
  {
     super(prepareUrl(useServerUrl, siteName), queryParams);
     // Elements must be bound after super so getDriver() is available to the locator factory.
     PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
     // Column headers are created after element binding; getNameColumn and getCheckBoxColumn read
     // this field, so row lookups fail before it is set.
     m_columnHeaders = new SchedulesPageColumnHeaders();
  }

   /**
    * Get action bar
    * @return action bar
    */
   public SchedulesPageActionBar getActionBar()
   {
      return new SchedulesPageActionBar();
   }

   /**
     * Clicks on the 'Create a Schedule' button and returns a Schedule dialog
     * @return CreateScheduleDialog
     */
   public CreateScheduleDialog createSchedule()
   {
     click(m_createScheduleButton);
     waitForAngularRequestToFinish();
     return new CreateScheduleDialog();
   }

  /**
   * Determines if the 'Create a Schedule' button is available to be used
   * @return true when the 'Create a Schedule' button is available
   */
  public boolean isCreateScheduleAvailable()
  {
    try
    {
       // The button is looked up lazily on first use, so a missing button surfaces here as
       // NoSuchElementException rather than in the constructor.
       return m_createScheduleButton.isDisplayed();
    }
    catch (NoSuchElementException e)
    {
       // A page without the button, for example for a user who cannot create schedules, reports
       // unavailable instead of throwing.
       return false;
    }
  }

   /**
    * Delete one or more schedules
    * @param scheduleNames one or more schedule name
    * @return Confirmation dialog
    */
   public ConfirmationDialog deleteSchedule(String... scheduleNames)
   {
      // select the schedules to be deleted
      for(String scheduleName : scheduleNames){
         // Rows are checked one by one so several schedules are selected before the single delete
         // action; an empty argument list reaches the action bar with nothing selected.
         checkRowByName(scheduleName);
      }
      ConfirmationDialog dialog = getActionBar().clickDeleteSchedules();
      // Confirms right away; the dialog is returned only so callers can inspect its state
      // afterwards.
      dialog.confirm();
      return dialog;
   }

   /**
    * Edit schedule name
    * @param scheduleName current schedule name
    * @param newScheduleName edited shedule new name
    * @return Confirmation input dialog
    */
   public ConfirmationInputDialog editScheduleName(String scheduleName, String newScheduleName)
   {
      checkRowByName(scheduleName);
      ConfirmationInputDialog dialog = getActionBar().clickRenameSchedule();
      // The input box is cleared first so the new name replaces the old one instead of being
      // appended to it.
      dialog.clearInputBoxText();
      dialog.enterTextToInputBox(newScheduleName);
      dialog.confirm();
      return dialog;
   }

   /**
    * Edit schedule priority
    * @param scheduleName schedule name
    * @param priority priority
    */
   public void editSchedulePriority(String scheduleName, String priority)
   {
      checkRowByName(scheduleName);
      // Editing reuses the create dialog; only the priority field is changed before confirming.
      CreateScheduleDialog dialog = getActionBar().clickEditSchedules();
      dialog.getScheduleEditBox().addPriority(priority);
      dialog.confirm();
   }

   /**
    * Edit snapshot view serialization
    * @param scheduleName schedule name
    * @param serial Serialization method
    */
   public void editScheduleSerialization(String scheduleName, ScheduleSerializationOption serial)
   {
      checkRowByName(scheduleName);
      CreateScheduleDialog dialog = getActionBar().clickEditSchedules();
      dialog.getScheduleEditBox().selectSerialization(serial);
      dialog.confirm();
   }

   /**
    * Click on the edit schedules button
    * @param scheduleName schedule name
    * @return Create Schedule Dialog
    */
   public CreateScheduleDialog editSchedule(String scheduleName)
   {
      checkRowByName(scheduleName);
      // The dialog is returned unconfirmed so the caller can change any field and confirm.
      return getActionBar().clickEditSchedules();
   }

   /**
    * Run one more schedules manually
    * @param scheduleNames one or more schedule names
    */
   public void runSchedulesNow(String... scheduleNames)
   {
      // select the schedules to be run
      for(String scheduleName : scheduleNames){
         // Every named schedule must be checked before Run Now, which acts on all checked rows at
         // once.
         checkRowByName(scheduleName);
      }
      ConfirmationDialog dialog = getActionBar().clickRunNow();
      dialog.confirm();
   }

   /**
    * Select schedule row only
    * @param scheduleName schedule name
    */
   public void selectSchedule(String scheduleName)
   {
      AngularListGrid lg = getListGrid();
      // Uses the name column as both the click target and the match column, so the row is selected
      // without ticking its checkbox, unlike checkRowByName.
      lg.selectRowByColumnValue(getNameColumn().getIndex(), getNameColumn().getIndex(), scheduleName);
   }

   @Override
   public GridRow getRowByName(String name)
   {
      AngularListGrid lg = getListGrid();
      return lg.getRowByColumnValue(getNameColumn().getIndex(), name);
   }

   @Override
   public void clickRowByName(String name)
   {
      AngularListGrid lg = getListGrid();
      lg.clickCellByColumnValue(getNameColumn().getIndex(), name);
   }

   @Override
   public void checkRowByName(String name)
   {
      AngularListGrid lg = getListGrid();
      // Ticks the checkbox in column 0 of the row whose name column matches, which adds it to the
      // selection used by action bar commands.
      lg.selectRowByColumnValue(getCheckBoxColumn().getIndex(), getNameColumn().getIndex(), name);
   }

   /**
    * Get name column object
    * @return schedule name column
    */
   @Override
   protected ColumnHeader getNameColumn()
   {
      return m_columnHeaders.NAME;
   }

   /**
    * Get checkbox column object
    * @return checkbox column
    */
   @Override
   protected ColumnHeader getCheckBoxColumn()
   {
      return m_columnHeaders.CHECKBOX;
   }

   /**
    * Column headers of the schedules list grid
    */
   public final class SchedulesPageColumnHeaders extends ColumnHeaders
   {
      /**
       * Indexes are zero-based cell positions; the checkbox and action columns have no header
       * text, hence null.
       */
      public final ColumnHeader<GridDataCheckboxCell> CHECKBOX
              = new ColumnHeader<>(0, null, GridDataCheckboxCell.class);
      public final ColumnHeader<GridDataScheduleCell> NAME
              = new ColumnHeader<>(1, "Name", GridDataScheduleCell.class);
      public final ColumnHeader<GridDataDropdownCell> ACTION
            = new ColumnHeader<>(2, null, GridDataDropdownCell.class);
      public final ColumnHeader<GridDataTextCell> FREQUENCY
            = new ColumnHeader<>(3, "Frequency", GridDataTextCell.class);
      public final ColumnHeader<GridDataTextCell> TASK_TYPE
            = new ColumnHeader<>(4, "Task type", GridDataTextCell.class);
     public final ColumnHeader<GridDataTextCell> TASKS
            = new ColumnHeader<>(5, "Tasks", GridDataTextCell.class);
      public final ColumnHeader<GridDataTextCell> EXECUTION
            = new ColumnHeader<>(6, "Execution", GridDataTextCell.class);
      public final ColumnHeader<GridDataTextCell> NEXT_RUN_AT
            = new ColumnHeader<>(7, "Next run at", GridDataTextCell.class);
   }

   /**
    * Prepare the target URL for the browser driver to navigate to
    * @param useServerUrl whether to use server url or site url
    * @param siteName site name
    * @return the relative url
    */
   static String prepareUrl(boolean useServerUrl, String siteName)
   {
      if (useServerUrl)
      {
         return RELATIVE_SERVER_URL;
      }
      else if (siteName == null)
      {
         return RELATIVE_URL;
      }

      // A site name gives a site-scoped path, e.g. "sales" yields "/#/site/sales/schedules".
      StringBuffer url = new StringBuffer("/#/");
      url.append("site/").append(siteName).append("/schedules");
      return url.toString();
   }
}
