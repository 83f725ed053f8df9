package com.elverel.test.server.vizportalUILib.pageObjects.extractManagementPages;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.enums.TasksPageType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ContentNavigationTabs;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.ExtractRefreshesActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateRefreshTaskDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SetScheduleDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataScheduleCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.schedulesPages.SchedulesAndTasksPageBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.webuilib.components.Control;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

/**
 * Page object for the extract refresh tasks grid. Column positions depend on the page type and,
 * for some types, on whether the SKU is ONLINE, so they are rebuilt whenever the site changes.
 */
public class TasksPage extends SchedulesAndTasksPageBase<TasksPage, TasksPage.TasksPageColumnHeaders> {

    private String m_siteName;
    private TasksPageType m_taskPageType;
    static final String RELATIVE_URL = "tasks/extractRefreshes";

    @CustomByAnyTestId("action-new-refresh-task-Button")
    private WebElement m_newExtractRefresh;

    /**
     * Creates table page using the server relative URL.
     */
    public TasksPage() {
        // A null site name makes prepareUrl build the server-level URL.
        this(null, TasksPageType.SERVER, null);
    }

    /**
     * Creates table page using the server relative URL.
     *
     * @param taskPageType the type of the task page
     */
    public TasksPage(TasksPageType taskPageType) {
        this(null, taskPageType, null);
    }

    public TasksPage(String siteName, String queryParams) {
        // A site page always uses the SITE layout, even when siteName is blank and the URL falls
        // back to the server path.
        this(siteName, TasksPageType.SITE, queryParams);
    }

    private TasksPage(String siteName, TasksPageType taskPageType, String queryParams) {
        super(prepareUrl(RELATIVE_URL, siteName), queryParams);
        // Fields are set after super and initElements, but the column headers read m_taskPageType,
        // so the type must be assigned before TasksPageColumnHeaders is built.
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);

        m_taskPageType = taskPageType;
        m_siteName = siteName;
        // Built last, because the inner class constructor reads m_taskPageType.
        m_columnHeaders = new TasksPageColumnHeaders();
    }

    public ExtractRefreshesActionMenu getActionMenu() {
        return new ExtractRefreshesActionMenu(m_explorerToolbar, getDriver());
    }

    /*
     * This method need to be called whenever the site name changes.
     */
    public void setSiteName(String siteName) {
        m_siteName = siteName;
        // The headers are rebuilt here, but the layout still follows m_taskPageType, which this
        // method does not change.
        m_columnHeaders = new TasksPageColumnHeaders();
    }

    public String getSiteName() {
        return m_siteName;
    }

    /**
     * Select the Schedule cell in the row indicated by the given name.
     *
     * @param scheduleName - the value of the Name column of the row
     */
    public void clickRowScheduleNameByName(String scheduleName) {
        IListGrid lg = getListGrid();
        lg.selectRowByColumnValue(m_columnHeaders.SCHEDULE.getIndex(), m_columnHeaders.NAME.getIndex(), scheduleName);
    }

    /**
     * Select the Checkbox in the row indicated by the given name.
     *
     * @param scheduleName - the value of the Name column of the row
     */
    public void checkRowScheduleNameByName(String scheduleName) {
        IListGrid lg = getListGrid();
        lg.selectRowByColumnValue(m_columnHeaders.CHECKBOX.getIndex(), m_columnHeaders.NAME.getIndex(), scheduleName);
    }

    /**
     * Select the Checkbox in the row indicated by the given schedule name.
     *
     * @param scheduleName - the value of the Schedule column of the row
     */
    public void checkRowBySchedule(String scheduleName) {
        IListGrid lg = getListGrid();
        lg.selectRowByColumnValue(m_columnHeaders.CHECKBOX.getIndex(), m_columnHeaders.SCHEDULE.getIndex(), scheduleName);
    }

    /**
     * Open Change Schedule dialog for task from specific row and change it's schedule.
     *
     * @param scheduleName the name of the schedule the task will be associated with.
     * @param rowIndex     the row containing the schedule to be changed.
     */
    public void changeSchedule(String scheduleName, int rowIndex) {
        IListGrid lg = getListGrid();
        // rowIndex is passed as it stands; a row out of range fails inside the grid, not here.
        lg.selectRowByRowIndex(getColumnHeaders().CHECKBOX.getIndex(), rowIndex);
        final SetScheduleDialog dialog = getActionMenu().clickChangeSchedule();
        dialog.setSchedule(scheduleName);
    }

    /**
     * Check the given tasks in the list, open Change Schedule dialog and change their schedule.
     *
     * @param scheduleName the name of the schedule the tasks will be associated with
     * @param taskNames    the names of the tasks to change
     */
    public void changeSchedule(String scheduleName, String... taskNames) {
        // With no task names nothing is checked, and the Change Schedule dialog still opens on the
        // current selection.
        for (String taskName : taskNames) {
            checkRowScheduleNameByName(taskName);
        }
        final SetScheduleDialog dialog = getActionMenu().clickChangeSchedule();
        dialog.setSchedule(scheduleName);
    }

    /**
     * Check the rows with the given schedule names, open Delete dialog and press confirm button.
     *
     * @param scheduleNames the schedule names of the rows to delete
     */
    public void deleteSubscriptionByScheduleName(String... scheduleNames) {
        // Every row whose Schedule cell matches is checked, and all checked rows are deleted with
        // a single confirmation.
        for (String scheduleName : scheduleNames) {
            checkRowBySchedule(scheduleName);
        }
        final ConfirmationDialog dialog = getActionMenu().clickDelete();
        dialog.confirm();
    }

    /**
     * Returns the column header of the name column.
     *
     * @return the the column header of the name column.
     */
    @Override
    protected ColumnHeader getNameColumn() {
        return m_columnHeaders.NAME;
    }

    /**
     * Returns the column header of the check box column.
     *
     * @return the the column header of the check box column.
     */
    @Override
    protected ColumnHeader getCheckBoxColumn() {
        return m_columnHeaders.CHECKBOX;
    }

    /**
     * The default indexes match the SERVER layout for a non-ONLINE SKU. An index of -1 marks a
     * column that the layout does not show.
     */
    public final class TasksPageColumnHeaders extends ColumnHeaders {

        public final ColumnHeader CHECKBOX = new ColumnHeader(0, null, GridDataCheckboxCell.class);
        public final ColumnHeader TYPE = new ColumnHeader(1, "Type", GridDataImageLinkCell.class);
        public final ColumnHeader NAME = new ColumnHeader(2, "Name", GridDataLinkCell.class);
        public final ColumnHeader ACTIONS = new ColumnHeader(3, "Actions", GridDataLinkCell.class);
        public final ColumnHeader EXTRACT_TYPE = new ColumnHeader(4, "Refresh type", GridDataTextCell.class);
        public final ColumnHeader SCHEDULE = new ColumnHeader(5, "Schedule", GridDataScheduleCell.class);
        public final ColumnHeader PRIORITY = new ColumnHeader(6, "Priority", GridDataTextCell.class);
        public final ColumnHeader SITE = new ColumnHeader(7, "Site", GridDataTextCell.class);
        public final ColumnHeader LAST_UPDATE = new ColumnHeader(8, "Last update", GridDataTextCell.class);
        public final ColumnHeader NEXT_UPDATE = new ColumnHeader(9, "Next update", GridDataTextCell.class);

        private TasksPageColumnHeaders() {
            // valueOf throws IllegalArgumentException if the configured SKU string is not a
            // SkuType constant.
            boolean isOnline = SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) == SkuType.ONLINE;
            // The cases only adjust the defaults, so they depend on the initial values above. For
            // example, SITE on ONLINE sets LAST_UPDATE to 7 first and then 5, so the later
            // assignment wins.
            switch (m_taskPageType) {
                case SITE:
                    SITE.setIndex(-1);
                    LAST_UPDATE.setIndex(7);
                    NEXT_UPDATE.setIndex(8);

                    if (isOnline) {
                        // The ONLINE site grid has no Priority column, and it also drops the
                        // Schedule slot. Last update moves from 7 to 5, so columns 5 and 6 overlap
                        // with the SCHEDULE and PRIORITY defaults.
                        PRIORITY.setIndex(-1);
                        LAST_UPDATE.setIndex(5);
                        NEXT_UPDATE.setIndex(6);
                    }

                    break;

                case WORKBOOK:
                case DATASOURCE:
                    NAME.setIndex(-1);
                    SITE.setIndex(-1);
                    TYPE.setIndex(-1);

                    EXTRACT_TYPE.setIndex(1);
                    ACTIONS.setIndex(2);
                    SCHEDULE.setIndex(3);
                    PRIORITY.setIndex(4);
                    LAST_UPDATE.setIndex(5);
                    NEXT_UPDATE.setIndex(6);

                    break;

                case WORKBOOK_NO_PERMISSIONS:
                    // Without permissions the checkbox column is absent, so every column after it
                    // shifts down to start at 0.
                    CHECKBOX.setIndex(-1);
                    NAME.setIndex(-1);
                    SITE.setIndex(-1);
                    EXTRACT_TYPE.setIndex(0);
                    SCHEDULE.setIndex(1);
                    PRIORITY.setIndex(2);
                    LAST_UPDATE.setIndex(3);
                    NEXT_UPDATE.setIndex(4);
                    break;

                case SITE_SCHEDULE_PLACE:
                    SCHEDULE.setIndex(-1);
                    SITE.setIndex(-1);
                    PRIORITY.setIndex(3);
                    LAST_UPDATE.setIndex(4);
                    NEXT_UPDATE.setIndex(5);
                    break;

                case SERVER_SCHEDULE_PLACE:
                    SCHEDULE.setIndex(-1);
                    PRIORITY.setIndex(3);
                    SITE.setIndex(4);
                    LAST_UPDATE.setIndex(5);
                    NEXT_UPDATE.setIndex(6);
                    break;

                case SERVER:
                    if (isOnline) {
                        PRIORITY.setIndex(-1);
                        SITE.setIndex(4);
                        LAST_UPDATE.setIndex(5);
                        NEXT_UPDATE.setIndex(6);
                    }
                    break;

                // TasksPageType values not listed here keep the default server layout.
                default:
                    break;
            }
        }
    }

    /**
     * A blank site name, meaning null, empty or whitespace, gives "server/tasks/extractRefreshes".
     * Site "abc" gives "site/abc/tasks/extractRefreshes".
     */
    static String prepareUrl(String relativeUrl, String siteName) {
        StringBuffer url = new StringBuffer();
        if (!StringUtils.isBlank(siteName)) {
            url.append("site/").append(siteName).append("/").append(relativeUrl);
        } else {
            url.append("server/").append(relativeUrl);
        }
        return url.toString();
    }

    public CreateRefreshTaskDialog clickNewRefreshTask() {
        click(m_newExtractRefresh);
        // The returned dialog is created only after pending requests finish, so its elements can
        // bind.
        waitForAxiosRequestToFinish();
        return new CreateRefreshTaskDialog();
    }

    public boolean isNewRefreshDisplayed() {
        // A missing button counts as not displayed instead of failing the test.
        try {
            return m_newExtractRefresh.isDisplayed();
        } catch (NoSuchElementException ex) {
        }
        return false;
    }

    public ContentNavigationTabs getContentNavigationTabs() {
        return new ContentNavigationTabs(PagePlace.TaskPlace);
    }

}
