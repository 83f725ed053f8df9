/*
 * Page object for the background jobs grid on a server or site page. The constructor builds the
 * page URL, then the methods find a job's row by the link text of its id, open that row's action
 * menu, and pick the menu item that returns a cancel dialog. clickCancelJobButton has to open the
 * menu before it clicks the item, because the item is looked up on the whole page. The nested
 * header class ties each grid column position to its label and cell type.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.schedulesPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CancelBackgroundJobDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.ContentPage;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;

import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * BackgroundJobs page object containing the page specific web elements and actions.
 */
public class BackgroundJobsPage extends ContentPage<BackgroundJobsPage, BackgroundJobsPage.BackgroundJobsPageColumnHeaders>
{

    public static final String RELATIVE_URL = "jobs";

    /**
     * Builds the relative URL. A server page gives "server/jobs", and site "Sales" gives
     * "site/Sales/jobs". Only a null siteName is rejected; an empty name still goes into the path.
     */
    private static String getUrl(boolean isServerPage, String siteName)
    {
        StringBuilder url = new StringBuilder();

        if (isServerPage)
        {
            url.append("server/").append(RELATIVE_URL);
        }
        else {

            // Fails with an AssertionError before any URL text is built.
            Assert.assertNotNull("Attempted to navigate to site page with null site", siteName);
            url.append("site/").append(siteName).append("/").append(RELATIVE_URL);
        }
        return url.toString();
    }

    /**
     * Constructs a BackgroundJobs page object on server.
     */
    public BackgroundJobsPage()
    {
        this(true, null, null);
    }

    /**
     * Constructs a BackgroundJobs page object on the given site, or on server if siteName is null.
     */
    public BackgroundJobsPage(String siteName)
    {
        // A null siteName selects the server page, so the null assertion in getUrl cannot fire
        // through this constructor.
        this((siteName == null), siteName, null);
    }

    /**
     * Constructs a BackgroundJobs page object on server or on the given site.
     */
    public BackgroundJobsPage(boolean isServerPage, String siteName, String queryParams)
    {
        // The URL comes from a static helper because instance code cannot run before super; the
        // headers are assigned after super returns.
        super(getUrl(isServerPage, siteName), siteName, null, null, null, queryParams);
        m_columnHeaders = new BackgroundJobsPageColumnHeaders();
    }

    /**
     * No column of this grid is given as the name column, so callers get null.
     */
    @Override
    protected ColumnHeader getNameColumnHeader()
    {
        return null;
    }

    /**
     * Get all of the visible job rows
     */
    public List<WebElement> getRows()
    {
        // The rows are queried on every call, so the list holds only rows in the DOM at that
        // moment and is empty when none are shown.
        return getDriver().findElements(By.cssSelector(".tb-react-dg-brow"));
    }

    /**
     * Get a specific visible row matching a specific job id.
     */
    public WebElement getRow(int jobId) throws Exception {
        // Get all of the rows..
        List<WebElement> rows = getRows();

        // ..find the row with the correct id..
        for (WebElement row: rows) {
            // Link text must match exactly. jobId 42 matches a link reading "42" but not one
            // reading "420".
            List<WebElement> idCellsMatchingJob = row.findElements(By.linkText(Integer.toString(jobId)));

            // The first matching row in DOM order is returned.
            if (!idCellsMatchingJob.isEmpty()) {
                return row;
            }
        }

        // Also reached when getRows returned no rows at all.
        throw new Exception("Row not found");
    }

    /** Click the action menu and display the action menu options */
    public void clickActionMenu(int jobId) throws Exception {
        // Throws before anything is clicked if the job's row is not visible.
        WebElement row = getRow(jobId);
        String buttonSelector = "[data-tb-test-id=\"action-menu-Button\"]";

        // The search is limited to this row, so another job's menu button cannot be clicked.
        WebElement menuButton = row.findElement(By.cssSelector(buttonSelector));
        menuButton.click();
    }

    /**
     * Clicks on "Cancel job" menu option in the action menu of a background job
     * @return CancelBackgroundJobDialog
     */
    public CancelBackgroundJobDialog clickCancelJobButton(int jobId) throws Exception
    {
        clickActionMenu(jobId);

        // The menu item is searched across the whole page, and findElement takes the first match.
        // It exists only once clickActionMenu has opened the menu.
        clickAndWait(By.cssSelector("[data-tb-test-id=\"action-menu-TextMenuItem\"]"));
        return new CancelBackgroundJobDialog();
    }

    /**
     * findElement throws NoSuchElementException when nothing matches, so the click and wait are
     * skipped.
     */
    private void clickAndWait(By selector)
    {
        WebElement action = getDriver().findElement(selector);
        action.click();
        waitForAxiosRequestToFinish();
    }

    /**
     * Each index is the column's position in the grid, counted from 0. Inserting a column means
     * shifting every later index to match.
     */
    public static class BackgroundJobsPageColumnHeaders extends ColumnHeaders {

        /**
         * The checkbox column at position 0 has no header text.
         */
        public final ColumnHeader GRID_CHECKBOX = new ColumnHeader(0, null, GridDataCheckboxCell.class);

        public final ColumnHeader ID =
                new ColumnHeader(1, StringConstants.BackgroundJobsPageColumns.ID.getString(), GridDataTextCell.class);

        public final ColumnHeader ACTIONS =
                new ColumnHeader(2, StringConstants.BackgroundJobsPageColumns.ACTIONS.getString(), GridDataTextCell.class);

        public final ColumnHeader STATUS =
                new ColumnHeader(3, StringConstants.BackgroundJobsPageColumns.STATUS.getString(), GridDataTextCell.class);

        public final ColumnHeader PRIORITY =
                new ColumnHeader(4, StringConstants.BackgroundJobsPageColumns.PRIORITY.getString(), GridDataTextCell.class);

        public final ColumnHeader TASK_TYPE =
                new ColumnHeader(5, StringConstants.BackgroundJobsPageColumns.TASK_TYPE.getString(), GridDataTextCell.class);

        public final ColumnHeader JOB_REQUESTED_TIME =
                new ColumnHeader(6, StringConstants.BackgroundJobsPageColumns.JOB_REQUESTED_TIME.getString(), GridDataTextCell.class);

        public final ColumnHeader RUN_TIME =
                new ColumnHeader(7, StringConstants.BackgroundJobsPageColumns.RUN_TIME.getString(), GridDataTextCell.class);

        public final ColumnHeader QUEUE_TIME =
                new ColumnHeader(8, StringConstants.BackgroundJobsPageColumns.QUEUE_TIME.getString(), GridDataTextCell.class);

        public final ColumnHeader AVERAGE_RUN_TIME =
                new ColumnHeader(9, StringConstants.BackgroundJobsPageColumns.AVERAGE_RUN_TIME.getString(), GridDataTextCell.class);

        public final ColumnHeader AVERAGE_QUEUE_TIME =
                new ColumnHeader(10, StringConstants.BackgroundJobsPageColumns.AVERAGE_QUEUE_TIME.getString(), GridDataTextCell.class);
    }
}
