package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.WorkbookPageActionMenu;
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
import com.elverel.test.server.vizportalUILib.pageObjects.scpAuth.LoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages.WebAuthoringPage;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;

import java.util.Set;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class WorkbooksPage extends ContentModePage<WorkbooksPage, ImageCardViewGrid, WorkbooksPage.WorkbookPageColumnHeaders> {

    @CustomByDataTestId("workbooks-emptystate-load-samples")
    private WebElement m_emptyStateLoadWorkbookSamples;

    // Options to create a new workbook (Author->Web Authoring on menu )
    @CustomByDataTestId("create-content-buttons-panel-workbook-MenuItem")
    private WebElement m_createNewWorkbookButton;

    // Options to upload a workbook
    @CustomByDataTestId("create-content-buttons-panel-workbookUpload-MenuItem")
    private WebElement m_uploadWorkbookButton;

    // For older versions of the site that supports the create new workbook button
    @FindBy(css = "[tb-test-id='action-create-workbook-from-scratch']")
    private WebElement m_newWorkbookButton;

    @CustomByDataTestId("explorer-create-content-MenuButton")
    private WebElement m_explorerCreate;

    // Relative URL of the workbooks page
    static final String RELATIVE_URL = "workbooks";

    public WorkbooksPage() {
        // The casts choose this six-argument overload. Every argument is null, so the page is the
        // plain "workbooks" list at the default site, mode and place.
        this((String)null, (Integer)null, null, (ViewMode)null, (PagePlace)null, (String)null);
    }

    /**
     * Creates and returns a WorkbookPlacePage object
     * @param workbookName - name of the workbook to open
     */
    public WorkbookPlacePage goToWorkbookPlacePage(String workbookName) {
        IListGrid lg = getListGrid();
        // The name column's index is passed both as the column to match and as the column to
        // click, so the row whose name equals workbookName is selected by its name cell.
        lg.selectRowByColumnValue(getColumnHeaders().NAME.getIndex(),getColumnHeaders().NAME.getIndex(), workbookName);
        return new WorkbookPlacePage();
    }

    public WorkbooksPage(String siteName, ViewMode mode) {
        this(siteName, null,  null, mode, null, null);
    }

    /**
     * Primary Workbooks Page constructor. You will ultimately end up here.
     * @param siteName - Site Name
     * @param projectId - Used when we are going to a project place
     * @param datasourceId - Data source Id; when set, the connections page is used
     * @param mode - The vistation mode (ie List/Thumbnail)
     * @param pagePlace - Denotes the place (tab) on the site that we are going to. this usually an enum
     *                  describing where we are on the site, must match up to whre we expect to be
     * @param queryParams - Any query params we want to add to the url
     */
    public WorkbooksPage(final String siteName, Integer projectId, Integer datasourceId, final ViewMode mode,
                         final PagePlace pagePlace, final String queryParams) {
        // prepareUrl is static because it runs before the superclass constructor. The column
        // headers are built after super returns, because they depend only on pagePlace.
        super(prepareUrl(projectId, datasourceId),
                siteName, projectId, null, datasourceId, mode, queryParams);
        m_columnHeaders = new WorkbookPageColumnHeaders(pagePlace);
    }

    /**
     * Returns the number of workbooks in the list
     */
    public int getWorkbookListNum() {
        IListGrid lg = getListGrid();
        return lg.getNumberOfRows();
    }

    /**
     * Returns the content of the name column in the List table
     */
    public String getTheWorkbookNameByRow(int index) {
        IListGrid lg = getListGrid();
        // Throws IndexOutOfBoundsException when index is negative or not less than the number of
        // rows in the list.
        return lg.getColumnInText(getColumnHeaders().NAME.getIndex()).get(index);
    }

    @Override
    public ImageCardViewGrid getThumbnailGrid() {
        return new ImageCardViewGrid(m_thumbnailGridContainer);
    }

    @Override
    protected ColumnHeader getNameColumnHeader() {
        return getColumnHeaders().NAME;
    }

    /**
     * Simple Class to house all the available columns that currently exist in the Workbooks table view
     */
    public final class WorkbookPageColumnHeaders extends ColumnHeaders {
        public final ColumnHeader CHECKBOX = new ColumnHeader(-1, null, GridDataCheckboxCell.class);
        public final ColumnHeader FAVORITE = new ColumnHeader(-1, null, GridDataFavoriteCell.class);
        public final ColumnHeader TYPE = new ColumnHeader(-1, StringConstants.ContentPageColumns.TYPE.getString(), GridDataImageLinkCell.class);
        public final ColumnHeader NAME = new ColumnHeader(-1, StringConstants.ContentPageColumns.NAME.getString(), GridDataImageLinkCell.class);
        public final ColumnHeader ACTIONS = new ColumnHeader(-1, StringConstants.ContentPageColumns.ACTIONS.getString(), GridDataImageLinkCell.class);
        public final ColumnHeader HITS_TOTAL = new ColumnHeader(-1, StringConstants.ContentPageColumns.HITS_TOTAL.getString(), GridDataMetricsCell.class);
        public final ColumnHeader FAVORITES = new ColumnHeader(-1, StringConstants.ContentPageColumns.FAVORITES.getString(), GridDataMetricsCell.class);
        public final ColumnHeader SHEETS = new ColumnHeader(-1, StringConstants.ContentPageColumns.SHEETS.getString(), GridDataTextCell.class);
        public final ColumnHeader SIZE = new ColumnHeader(-1, StringConstants.ContentPageColumns.SIZE.getString(), GridDataTextCell.class);
        public final ColumnHeader PROJECT = new ColumnHeader(-1, StringConstants.ContentPageColumns.PROJECT.getString(), GridDataTextCell.class);
        public final ColumnHeader OWNER = new ColumnHeader(-1, StringConstants.ContentPageColumns.OWNER.getString(), GridDataTextCell.class);
        public final ColumnHeader UPDATED = new ColumnHeader(-1, StringConstants.ContentPageColumns.UPDATED.getString(), GridDataTextCell.class);
        public final ColumnHeader ALERT = new ColumnHeader(-1, StringConstants.ContentPageColumns.ALERT.getString(), GridDataTextCell.class);

        private WorkbookPageColumnHeaders(PagePlace pagePlace) {
            super(pagePlace);

            // Indices follow the on-screen column order. Inserting a column here shifts every
            // later index, and tests that read cells by index read the wrong column.
            int columnNo = 0;
            CHECKBOX.setIndex(columnNo++);
            FAVORITE.setIndex(columnNo++);
            TYPE.setIndex(columnNo++);
            NAME.setIndex(columnNo++);
            ACTIONS.setIndex(columnNo++);
            HITS_TOTAL.setIndex(columnNo++);
            // FAVORITES never gets an index and stays at -1, so it is never placed among the
            // columns.
            SHEETS.setIndex(columnNo++);
            SIZE.setIndex(columnNo++);
            // Project is not a column header if on a project place page since it will all be the same
            if (pagePlace != PagePlace.ProjectPlace) {
                PROJECT.setIndex(columnNo++);
            }
            OWNER.setIndex(columnNo++);
            UPDATED.setIndex(columnNo++);
            ALERT.setIndex(columnNo++);
        }
    }

    private static String prepareUrl(Integer projectId, Integer datasourceId) {
        String relativeUrl;
        // A data source id takes priority: any non-null datasourceId sends the page to
        // "connections", whatever projectId holds. projectId is ignored here.
        if (datasourceId != null) relativeUrl = "connections";
        else relativeUrl = WorkbooksPage.RELATIVE_URL;
        return relativeUrl;
    }

    /**
     * Returns a WorkbookPageActionMenu object
     */
    public WorkbookPageActionMenu getActionMenu() {
        // Waits for pending requests so that the action menu reflects the current selection before
        // it is used.
        waitForAxiosRequestToFinish();
        return new WorkbookPageActionMenu(getDriver());
    }

    /**
     * Will cause the permissions to be displayed in a ModalDialog
     */
    public PermissionsDialog showPermissions() {
        getActionMenu().showPermissions();
        return new PermissionsDialog();
    }

    public boolean isEmptyStateUIAvailable() {
        return isElementDisplayed(m_emptyStateLoadWorkbookSamples);

    }

    /**
     * Click on the create new workbook button.
     * @return WebAuthoringPage with the newly created blank workbook, opened in a new window.
     */
    public WebAuthoringPage createNewWorkbook() {
        WebElement elementButton = null;
        try {
            // A timeout in any of the three steps of the new create menu switches to the legacy
            // button. If the legacy button also times out, the TimeoutException propagates to the
            // caller.
            PageObjectUtilities.waitForElementClickable(m_explorerCreate);
            clickOrTap(m_explorerCreate);
            PageObjectUtilities.waitForElementClickable(m_createNewWorkbookButton);
            elementButton = m_createNewWorkbookButton;
        }
        catch (TimeoutException ex) {
            ex.printStackTrace();
            s_logger.warn(String.format("Unable to locate new workbook button using new UI experience, trying old style"));
            PageObjectUtilities.waitForElementClickable(m_newWorkbookButton);
            elementButton = m_newWorkbookButton;
        }
        return openNewWorkbookAuthoringSession(elementButton);
    }



      /**
     * Opens the create menu and clicks the upload workbook option.
     */
    public void clickOnWorkbookUpload() {
        try{
            PageObjectUtilities.waitForElementClickable(m_explorerCreate);
            clickOrTap(m_explorerCreate);
            PageObjectUtilities.waitForElementClickable(m_uploadWorkbookButton);
            clickOrTap(m_uploadWorkbookButton);
        }
        catch (TimeoutException ex) {
            s_logger.error(String.format("Unable to click on the Workbook Upload button"));
            throw ex;
        }
    }

    /**
     * Click the create new workbook button and opens the web authoring of a
     * new window.
     */
    private WebAuthoringPage openNewWorkbookAuthoringSession(WebElement sourceElement) {
        // The window handles are taken before the click so that the new authoring window can be
        // told apart by set difference.
        Set<String> windowHandlesBefore = getDriver().getWindowHandles();
        clickOrTap(sourceElement);

        // wait for get template request to finish
        waitForAxiosRequestToFinish();

        Set<String> windowHandlesAfter = getDriver().getWindowHandles();

        // Works on the set returned by the driver, so only the handle of the window opened by the
        // click should remain. If nothing opened, next() throws NoSuchElementException.
        windowHandlesAfter.removeAll(windowHandlesBefore);

        getDriver().switchTo().window(windowHandlesAfter.iterator().next());
        LoginPage loginPage = new LoginPage();
        // The new window may ask for sign-in again before authoring loads.
        loginPage.loginIfNeeded();

        WebAuthoringPage page = new WebAuthoringPage();
        page.waitTillPageIsLoaded();
        return page;
    }
}
