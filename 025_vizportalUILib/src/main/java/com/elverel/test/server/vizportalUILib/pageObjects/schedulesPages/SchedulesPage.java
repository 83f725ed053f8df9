package com.elverel.test.server.vizportalUILib.pageObjects.schedulesPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.SchedulesPageActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateOrEditScheduleDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateScheduleDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataScheduleCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridRow;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.text.NumberFormat;
import java.text.ParseException;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

/**
 * Class representing the schedules page
 */
public class SchedulesPage extends SchedulesAndTasksPageBase<SchedulesPage, SchedulesPage.SchedulesPageColumnHeaders>
{
    static final String RELATIVE_URL = "schedules";
    private static final String TAB_COUNT_SELECTOR = "schedules-header-count";

    public SchedulesPage()
    {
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

    private SchedulesPage(boolean useServerUrl, String siteName, String queryParams)
    {
        super(prepareUrl(useServerUrl, siteName), queryParams);
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);

        m_columnHeaders = new SchedulesPageColumnHeaders();
    }

    /**
     * @return the schedules page action menu
     */
    public SchedulesPageActionMenu getActionMenu()
    {
        return new SchedulesPageActionMenu(getDriver());
    }

    /**
     * @return True if the create schedule button is available
     */
    public boolean isCreateScheduleAvailable()
    {
        try
        {
            return m_createScheduleButton.isDisplayed();
        }
        catch (NoSuchElementException e)
        {
            return false;
        }
    }

    /**
     * Deletes the schedules with the given names
     * @param scheduleNames The schedule names
     * @return the confirmed delete dialog
     */
    public ConfirmationDialogReact deleteSchedule(String... scheduleNames)
    {
        // Every named row is checked before the action menu is opened, so one delete acts on the
        // whole set; with no names, the delete is clicked with nothing checked.
        for (String scheduleName : scheduleNames)
        {
            checkRowByName(scheduleName);
        }
        ConfirmationDialogReact dialog = getActionMenu().clickDeleteSchedules();
        dialog.confirm();
        return dialog;
    }

    /**
     * Renames the specified schedule through the rename action and unchecks it afterwards
     * @param scheduleName the schedule name to rename
     * @param newScheduleName the new schedule name
     */
    public ConfirmationInputDialog editScheduleName(String scheduleName, String newScheduleName)
    {
        checkRowByName(scheduleName);
        ConfirmationInputDialog dialog = getActionMenu().clickRenameSchedule();
        dialog.enterTextToInputBox(newScheduleName);
        dialog.clickConfirm();
        try {
            // checkRowByName toggles the checkbox, so calling it again here unchecks the row; a
            // failure is only logged because the rename may already have changed the name the row
            // is found by.
            checkRowByName(scheduleName);
        } catch (Exception e) {
            m_logger.debug(String.format("Failed to uncheck box for schedule %s", scheduleName));
        }
        return dialog;
    }

    /**
     * Select the specified schedule by clicking on the checkbox and open the edit schedules dialog
     * @param scheduleName the schedule name to edit
     */
    public CreateScheduleDialog editSchedule(String scheduleName)
    {
        checkRowByName(scheduleName);
        CreateScheduleDialog dialog =  getActionMenu().clickEditSchedules();
        try {
            // Toggles the same checkbox off again so later row actions start with nothing checked;
            // failure to find the row is logged, not thrown.
            checkRowByName(scheduleName);
        } catch (Exception e) {
            m_logger.debug(String.format("Failed to uncheck box for schedule %s", scheduleName));
        }
        return dialog;
    }

    /**
     * Select the specified schedule by clicking on the checkbox and clicking on the panel action for 'Edit'
     * @param scheduleName the schedule name to edit
     */
    public CreateOrEditScheduleDialog editScheduleProperties(String scheduleName)
    {
        checkRowByName(scheduleName);
        CreateOrEditScheduleDialog dialog =  getActionMenu().clickEditSchedule();
        try {
            // Second toggle unchecks the row after the dialog opens; errors are swallowed so the
            // dialog is still returned.
            checkRowByName(scheduleName);
        } catch (Exception e) {
            m_logger.debug(String.format("Failed to uncheck box for schedule %s", scheduleName));
        }
        return dialog;
    }

    /**
     * Run the set of schedules based on the given names, for tasks linked with the schedule
     * @param scheduleNames The schedule names
     */
    public void runSchedulesNow(String... scheduleNames)
    {
        for (String scheduleName : scheduleNames)
        {
            checkRowByName(scheduleName);
        }
        ConfirmationDialogReact dialog = getActionMenu().clickRunNow();
        dialog.confirm();
        // Each row is toggled a second time to uncheck it after the run is confirmed; a row that
        // cannot be found is logged and the rest are still unchecked.
        for (String scheduleName : scheduleNames) {
            try {
                checkRowByName(scheduleName);
            } catch (Exception e) {
                m_logger.debug(String.format("Failed to uncheck box for schedule %s", scheduleName));
            }
        }
    }

    /**
     * Select the specified schedule by clicking on its name cell
     * @param scheduleName the schedule name to select
     */
    public void selectSchedule(String scheduleName)
    {
        IListGrid lg = getListGrid();
        // The name column is passed as both the column to click and the column to match, so the
        // name cell is clicked rather than the checkbox.
        lg.selectRowByColumnValue(getNameColumn().getIndex(), getNameColumn().getIndex(), scheduleName);
    }

    /**
     * Select the specified schedule by clicking on the link in its name cell
     * @param scheduleName the schedule name to select
     */
    public void clickSchedule(String scheduleName)
    {
        IListGrid lg = getListGrid();
        lg.clickLinkInCellByColumnValue(getNameColumn().getIndex(), scheduleName);
    }

    /**
     * Return the count shown in the schedules header
     * @return The count
     */
    @Override
    public Integer getTabCount()
    {
        // An integer NumberFormat in the default locale accepts grouped counts such as "1,234" and
        // returns 1234, which Integer.parseInt would reject.
        NumberFormat nf = NumberFormat.getIntegerInstance();
        int tabCount;
        try
        {
            tabCount = nf.parse(m_tabCount.getText().trim()).intValue();
        }
        catch(ParseException ex)
        {
            // ParseException is rethrown as the unchecked NumberFormatException so callers need
            // not declare it; an empty or non-numeric header fails here.
            throw new NumberFormatException(ex.getMessage());
        }
        return tabCount;
    }

    @Override
    public GridRow getRowByName(String name) {
        IListGrid lg = getListGrid();
        return lg.getRowByColumnValue(getNameColumn().getIndex(), name );
    }

    @Override
    public void clickRowByName(String name) {
        IListGrid lg = getListGrid();
        lg.clickCellByColumnValue(getNameColumn().getIndex(), name);
    }

    @Override
    public void checkRowByName(String name) {
        IListGrid lg = getListGrid();
        // Unlike selectSchedule, this clicks the checkbox column (index 0) of the row whose name
        // column matches, so repeated calls toggle the selection.
        lg.selectRowByColumnValue(getCheckBoxColumn().getIndex(), getNameColumn().getIndex(), name);
    }
    @Override
    protected ColumnHeader getNameColumn()
    {
        return m_columnHeaders.NAME;
    }

    @Override
    protected ColumnHeader getCheckBoxColumn() {
        return m_columnHeaders.CHECKBOX;
    }

    /**
     * Builds the relative URL: "server/schedules" when useServerUrl is true (siteName ignored),
     * "schedules" with no site, or e.g. "site/abc/schedules" for site "abc".
     */
    static String prepareUrl(boolean useServerUrl, String siteName)
    {
        if (useServerUrl) {
            return new StringBuffer("server/").append(RELATIVE_URL).toString();
        }
        if (siteName == null) {
            return RELATIVE_URL;
        }
        return new StringBuffer("site/").append(siteName).append("/").append(RELATIVE_URL).toString();
    }

    @TabFindBy(dataTbTestId = "action-create-new-schedule-Button")
    private WebElement m_createScheduleButton;

    @TabFindBy(dataTbTestId = TAB_COUNT_SELECTOR)
    private WebElement m_tabCount;

    public final class SchedulesPageColumnHeaders extends ColumnHeaders
    {
        /**
         * Indexes 0 to 8 must match the grid's on-screen column order, since rows are located and
         * clicked by these indexes.
         */
        public final ColumnHeader CHECKBOX = new ColumnHeader(0, null, GridDataCheckboxCell.class);

        public final ColumnHeader NAME = new ColumnHeader(1, "Name", GridDataScheduleCell.class);

        public final ColumnHeader ACTIONS = new ColumnHeader(2, "Actions", GridDataScheduleCell.class);

        public final ColumnHeader FREQUENCY = new ColumnHeader(3, "Frequency", GridDataTextCell.class);

        public final ColumnHeader TASK_TYPE = new ColumnHeader(4, "Task type", GridDataTextCell.class);

        public final ColumnHeader TASKS = new ColumnHeader(5, "Tasks", GridDataTextCell.class);

        public final ColumnHeader LINKED_TASKS = new ColumnHeader(6, "Linked tasks", GridDataTextCell.class);

        public final ColumnHeader EXECUTION = new ColumnHeader(7, "Execution", GridDataTextCell.class);

        public final ColumnHeader NEXT_RUN_AT = new ColumnHeader(8, "Next run at", GridDataTextCell.class);
    }
}
