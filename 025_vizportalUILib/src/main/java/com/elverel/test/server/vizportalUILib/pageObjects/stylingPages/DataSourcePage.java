package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.DatasourcePageActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.EditConnectionDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.PermissionsDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataFavoriteCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataMetricsCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridRow;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.DataSourceAuthPage;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageException;
import com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages.WebAuthoringPage;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.viewmodels.Datasource;

import java.util.Set;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 *  This class defines the PageObject for the Data Source Page (i.e. the Content Browser page when filtered by "datasources").
 */
public class DataSourcePage extends ContentPage<DataSourcePage, DataSourcePage.DataSourceColumnHeaders>
{
    /**
     * Resolved once and cached, so the element must stay in the page for the life of this page
     * object; a re-rendered selector would go stale.
     */
    @CacheLookup
    @CustomByAnyTestId("content-type-selector")
    private WebElement m_viewBy;

    /**
     * Also cached; this link only exists while the page is in its empty state, so a cached lookup
     * after samples load finds nothing.
     */
    @CacheLookup
    @CustomByDataTestId("datasources-emptystate-load-samples")
    private WebElement m_emptyStateDSDownloadLink;

    @FindBy(className = "tb-place-name-line")
    private WebElement m_placeNameLine;

    @CustomByDataTestId("action-menu-Button")
    private WebElement m_actionMenuButton;

    // new workbook menu item
    @CustomByDataTestId("action-menu-new_workbook-MenuItem")
    private WebElement m_newWorkbookItem;

    // old UI for new workbook
    @CustomByDataTestId("action-new-workbook")
    private WebElement m_newWorkbook;

    @CustomByDataTestId("action-new-metric")
    private WebElement m_newMetric;

    @CustomByDataTestId("view-mode-toggle-Button")
    private WebElement m_viewModeButton;

    @CustomByDataTestId("view-mode-toggle-explorerViewModeHeader")
    private WebElement m_viewByThumbnailMenuItem;

    @CustomByDataTestId("view-mode-toggle-list-MenuItem")
    private WebElement m_viewByListMenuItem;

    /**
     * Appended to the site path by the base page; a leading slash is not used here.
     */
    static final String RELATIVE_URL = "datasources";

    /**
     * Query fragment that switches the date column from last extract to updated date, which
     * changes which header gets the slot after OWNER.
     */
    static final String DATE_COLUMN_UPDATEDAT = "dateCol=updatedAt";

    private String m_siteName;

    public static String getRelativeUrl()
    {
        return RELATIVE_URL;
    }

    public DataSourcePage()
    {
        // Every argument is null: no site, project, workbook or place, and the default view, so
        // column indexes follow the non-place layout.
        this(null, (Integer)null, (Integer)null, (PagePlace)null, (String)null);
    }

    /**
     * Construct the pageObject with a site name
     * 
     * @param siteName The site name e.g. "default"
     */
    public DataSourcePage(String siteName)
    {
        this(siteName, (Integer)null, (Integer)null, (PagePlace)null, (String)null);
        // Redundant with the delegated constructor, which already stores the site name.
        m_siteName = siteName;
    }

    /**
     * Construct the pageObject with the site name and the view by.
     * 
     * @param siteName The site name e.g. "default"
     * @param viewBy The query parameters selecting the view.
     *            Pass null to assume the default view for the page.
     */
    public DataSourcePage(String siteName, String viewBy)
    {
        this(siteName, (Integer)null, (Integer)null, (PagePlace)null, viewBy);
        m_siteName = siteName;
    }

    public DataSourcePage(String siteName, Integer projectId, Integer workbookId, PagePlace pagePlace, String queryParams)
    {
        // The null in the fifth position is passed straight to the base page; only the other
        // values come from the caller.
        super(RELATIVE_URL, siteName, projectId, workbookId, null, queryParams);

        // Column indexes depend on the page place and the query parameters
        m_columnHeaders = new DataSourceColumnHeaders(pagePlace, queryParams);
        m_siteName = siteName;
    }

    /**
     * Change view to list layout.
     */
    public void viewDataSourcesAsList()
    {
        try
        {
            toggleViaButton(m_viewByListMenuItem);
        }
        catch (TimeoutException ex)
        {
            // A timeout is swallowed here, so callers must check the grid layout themselves if the
            // toggle really mattered.
            s_logger.warn(String.format("Mixed content experience might not be enabled, ignoring error: %s", ex.getMessage()));
                        
        }
    }

    /**
     * Change view to thumbnail layout. 
     */
    public void viewDataSourceThumbnails()
    {
        try
        {
            toggleViaButton(m_viewByThumbnailMenuItem);
        }
        catch (TimeoutException ex)
        {
            s_logger.warn(String.format("Mixed content experience might not be enabled, ignoring error: %s",ex.getMessage()));
                        
        }
    }

    /**
     * Click on a toggle button (mixed content). First check if the button is
     * already visible; otherwise open the view mode menu before clicking it.
     * 
     * @param button
     *            The raw web element we want to interact with
     */
    private void toggleViaButton(WebElement button)
    {
        // Stays false when the element cannot be found, which sends control to the branch that
        // opens the view mode menu first.
        boolean isDisplayed = false;
        
        try
        {
            isDisplayed = button.isDisplayed();
        }
        catch (NoSuchElementException ex)
        {
            s_logger.info(ex.getMessage());
        }
        
        if (isDisplayed)
        {
            clickOrTap(button);
            waitForAxiosRequestToFinish();
        }
        else
        {
            // The menu has to be open before its item can be clicked; each click waits for pending
            // requests so the next element is rendered.
            clickOrTap(m_viewModeButton);
            waitForAxiosRequestToFinish();
            clickOrTap(button);
            waitForAxiosRequestToFinish();
        }
    }

    /**
     * Given an index, select the corresponding data source within the grid.
     */
    public void selectDataSourceByIndex(int rowIndex)
    {
        IListGrid lg = getListGrid();
        // The name column index is passed as the click target; it is -1 when the page was built
        // with the connections query.
        lg.selectRowByRowIndex(getColumnHeaders().NAME.getIndex(), rowIndex);
    }

    /**
     * Opens the data sources page action menu.
     * 
     * @return this page
     */
    public DataSourcePage openActionMenu()
    {
        clickOrTap(m_actionMenuButton);
        return this;
    }

    /**
     * Called from the action menu of the data source page -- open a new web authoring page.
     * @return new workbook page
     */
    public WebAuthoringPage openNewWorkbook()
    {
        // With dsAuthExpected false no credentials are used and the auth page is never checked.
        return openNewWorkbook(null, null, false);
    }

    public WebAuthoringPage openNewWorkbook(String userName, String password, Boolean dsAuthExpected)
    {
        // Snapshot of the open windows, taken before the click, so a new window can be detected by
        // a larger count.
        Set<String>windowHandles = BrowserUtils.getCurrentWindowHandles();

        try
        {
            // try new UI for opening a new workbook
            PageObjectUtilities.waitForElementClickable(m_newWorkbookItem);
            clickOrTap(m_newWorkbookItem);
        }
        catch (TimeoutException ex)
        {
            s_logger.warn(String.format("Mixed content experience might not be enabled, trying old UI, error: %s",ex.getMessage()));
                       
            // fall back to the original UI for opening a new workbook
            PageObjectUtilities.waitForElementClickable(m_newWorkbook);
            clickOrTap(m_newWorkbook);
        }
        this.waitForAxiosRequestToFinish();

        // Wait for the new window to open
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);

        // The counts in the message are computed when the wait is set up, not when it fails, so
        // the final handle count shows the state before waiting.
        wait.withMessage(String.format("Unable to open a new window during 'openNewWorkbook', initial handles: %d final handles %d",windowHandles.size(), BrowserUtils.getCurrentWindowHandles().size())).until((ExpectedCondition<Boolean>)(drv -> BrowserUtils.getCurrentWindowHandles().size() > windowHandles.size()));

        BrowserUtils.switchToNewPage(windowHandles);
        
        // Unboxed from Boolean, so a null argument throws a NullPointerException here.
        if (dsAuthExpected)
        {
            DataSourceAuthPage dataSourceAuthPage = new DataSourceAuthPage();
            
            if (dataSourceAuthPage.foundErrorText())
            {
                throw new PageException("Error encountred in Auth Page");
            }
            else if (dataSourceAuthPage.pageAuthExisted())
            {
                    dataSourceAuthPage.login(userName, password);
                    // The auth page still showing after login is treated as a credential failure
                    // rather than a slow load.
                    if (dataSourceAuthPage.pageAuthExisted())
                    {
                        throw new PageException("Expected to be on New Workbook Authoring Page but still on DataSource Authentication page. Please check the username and password used.");
                    }                   
            }
               
        }
            WebAuthoringPage page = new WebAuthoringPage();
            page.waitTillPageIsLoaded();
            return page;   
    }

    /**
     * Given an index, check a data source within the grid.
     */
    public void checkDataSourceByIndex(int rowIndex)
    {
        GridDataCheckboxCell checkboxCell;

        IListGrid lg = getListGrid();
        GridRow datasourceRow = lg.getRowByRowIndex(rowIndex);

        // Get the checkbox
        checkboxCell = (GridDataCheckboxCell)datasourceRow.getCell(getColumnHeaders().CHECKBOX.getIndex());
        // The checkbox column is index 0 in both layouts, so this works for the connections view
        // too.
        checkboxCell.click();
    }

    /**
     * Go to the data source place page for the selected data source in the grid.
     * 
     * @param dataSourceName The name of the data source to view
     * @return The data source place page.
     */
    public DataSourceDetailsPage goToDataSourcePlacePage(String dataSourceName)
    {
        IListGrid lg = getListGrid();
        // The name column is used both to match the value and as the cell to click.
        lg.selectRowByColumnValue(getColumnHeaders().NAME.getIndex(), getColumnHeaders().NAME.getIndex(),
                dataSourceName);

        return new DataSourceDetailsPage();
    }

    public boolean isDatasourceAvailable(String dataSourceName)
    {
        // Switches the shared API client to this page's site before querying, which affects any
        // later call using the same singleton.
        WebClientApi.getSingletonInstance().switchSite(m_siteName);
        ServerStateManager stateMgr = new ServerStateManager();

        Datasource datasource = stateMgr.getDatasourceByName(dataSourceName);

        // Answers from server state, not from what the grid currently shows.
        return datasource != null;
    }

    public int getDatasourceListSize()
    {
        IListGrid lg = getListGrid();
        return lg.getNumberOfRows();
    }

    public String getDatasourceNameByIndex(int index)
    {
        IListGrid lg = getListGrid();
        // Throws IndexOutOfBoundsException when index is not below the number of rows read.
        return  lg.getColumnInText(getColumnHeaders().NAME.getIndex()).get(index);
    }
    
    /**
     * Get the action menu for this page.
     * 
     * @return the action menu object.
     */
    public DatasourcePageActionMenu getActionMenu()
    {
        return new DatasourcePageActionMenu(getDriver());
    }

    //Edit Connection Dialog
    @CustomByAnyTestId("action-edit-connection")
    private WebElement m_editConnection;

    /**
     *  Open the Edit Connection dialog
     * @return Edit connection dialog
     */
    public EditConnectionDialog openEditConnection(String editconnTestid)
    {
        // The argument is the test id of the menu item to click; the m_editConnection and
        // m_spacesConnection fields are not used for this.
        selectActionMenuItem(editconnTestid);
        return new EditConnectionDialog();
    }

    // Applies to Edit Connection
    @CustomByAnyTestId("action-menu-edit_data_connection-MenuItem")
    private WebElement m_spacesConnection;
    
    /** Select an item from the action list.
     * @param testId The test id of the item to select
     */
    private void selectActionMenuItem(String testId)
    {
        // Click on the action menu
        m_actionMenuButton.click();

        waitForListToAppear();
        WebElement list = getDriver().findElement(ListMenuWidget.LOCATOR);
        ListMenuWidget listWidget = new ListMenuWidget(list);
        // Waits until the item is enabled before the first click, since disabled items ignore the
        // click.
        listWidget.waitForItemToBeEnabled(testId).clickItem(testId);

        // If the list is still displayed after the first click, the item has to be clicked again.
        try
        {
            // A second click is made only when the list is still shown; a stale list means the
            // first click closed it.
            if (listWidget.isDisplayed())
            {
                listWidget.clickItem(testId);
                s_logger.debug(String.format("Need to click  %s again.",testId));
            }
        }
        catch (StaleElementReferenceException ignore)
        {
            // This expected exception indicates the list item has been clicked once successfully and no longer needs to be clicked again.
            s_logger.debug(String.format("No need to click %s again.", testId));                
        }
    }

    private void waitForListToAppear()
    {
        // Polls until at least one menu list exists in the page; there is no check that it belongs
        // to this action menu.
        PageObjectUtilities.getHighResolutionWaitObject().until(d -> getDriver().findElements(ListMenuWidget.LOCATOR).size() > 0);
    }
    /**
     * Gets the index of a data source in the grid with a given name.
     * 
     * @param name The name of the data source.
     * @return The index of the data source.
     */
    public int getDatasourceIndexByName(String name)
    {
        // Returns -1 when no row has exactly that name, and the first match when names repeat.
        return getListGrid().getColumnInText(getColumnHeaders().NAME.getIndex()).indexOf(name);
    }

    /**
     * Go to check a data source by name within the grid.
     * 
     * @param name the name of the data source.
     */
    public void checkDataSourceByName(String name)
    {
        // A missing name gives index -1, which the grid lookup then rejects.
        checkDataSourceByIndex(getDatasourceIndexByName(name));
    }

    /** 
     * When a DataSource page in a place is displayed, a full menu can be opened.
     * @return the action menu of the place name line
     */
    public DatasourcePageActionMenu getActionMenuFromMenuProps()
    {
        return new DatasourcePageActionMenu(m_placeNameLine, getDriver());
    }

    /**
     * Show the permissions dialog directly.
     */
    public PermissionsDialog showPermissions()
    {
        getActionMenu().showPermissions();
        return new PermissionsDialog();
    }

    @Override
    protected ColumnHeader getNameColumnHeader()
    {
        return getColumnHeaders().NAME;
    }

    /**
     * Click the load sample data source empty state button and monitor until all
     * the samples are loaded
     */
    public void emptyStateLoadDSSamples(int expectedSampleCounts)
    {
        m_logger.info("Empty State - Loading sample data source");
        clickOrTap(m_emptyStateDSDownloadLink);
        
        // Waits until the empty state is gone and at least the expected number of rows is listed;
        // the wait object's timeout ends it if fewer samples arrive.
        PageObjectUtilities.getHighResolutionWaitObject().until(d -> {
            waitForAxiosRequestToFinish();
            return !isEmptyStateUIAvailable() && getListGrid().getNumberOfRows() >= expectedSampleCounts;
        });
    }

    /**
     * Determine if the empty state UI is currently displayed
     *
     */
    public boolean isEmptyStateUIAvailable()
    {
        return isElementDisplayed(m_emptyStateDSDownloadLink);
    }

    /**
     * Inner class so it can read the page's driver when working out column positions.
     */
    public final class DataSourceColumnHeaders extends ColumnHeaders
    {
        /**
         * Every header starts at -1; only the columns assigned below get a real position, the rest
         * stay -1.
         */
        public final ColumnHeader CHECKBOX = new ColumnHeader(-1, null, GridDataCheckboxCell.class);
        public final ColumnHeader FAVORITE = new ColumnHeader(-1, null, GridDataFavoriteCell.class);
        public final ColumnHeader CERTIFICATION = new ColumnHeader(-1, null, GridDataCheckboxCell.class);
        public final ColumnHeader DATA_QUALITY_INDICATOR = new ColumnHeader(-1, null, GridDataImageLinkCell.class);
        public final ColumnHeader TYPE = new ColumnHeader(-1, StringConstants.ContentPageColumns.CONNECTION_TYPE.getString(), GridDataTextCell.class);
        public final ColumnHeader NAME = new ColumnHeader(-1, StringConstants.ContentPageColumns.NAME.getString(), GridDataImageLinkCell.class);
        public final ColumnHeader ACTIONS = new ColumnHeader(-1, StringConstants.ContentPageColumns.ACTIONS.getString(),GridDataImageLinkCell.class);
        public final ColumnHeader HITS_TOTAL = new ColumnHeader(-1, StringConstants.ContentPageColumns.HITS_TOTAL.getString(), GridDataMetricsCell.class);
        public final ColumnHeader WORKBOOKS = new ColumnHeader(-1, StringConstants.ContentPageColumns.WORKBOOKS.getString(), GridDataTextCell.class);
        public final ColumnHeader CONNECTS_TO = new ColumnHeader(-1, StringConstants.ContentPageColumns.CONNECTS_TO.getString(), GridDataImageLinkCell.class);
        public final ColumnHeader DATA_EXTRACT_REFRESH = new ColumnHeader(-1, StringConstants.ContentPageColumns.DATA_EXTRACT_REFRESH.getString(), GridDataTextCell.class);
        public final ColumnHeader PROJECT = new ColumnHeader(-1, StringConstants.ContentPageColumns.PROJECT.getString(), GridDataTextCell.class);
        public final ColumnHeader OWNER = new ColumnHeader(-1, StringConstants.ContentPageColumns.OWNER.getString(), GridDataTextCell.class);
        public final ColumnHeader UPDATED = new ColumnHeader(-1, StringConstants.ContentPageColumns.UPDATED.getString(), GridDataTextCell.class);
        public final ColumnHeader LIVE_OR_LAST_EXTRACT = new ColumnHeader(-1, StringConstants.ContentPageColumns.LAST_REFRESHED_AT.getString(), GridDataTextCell.class);
        public final ColumnHeader MODIFIED = new ColumnHeader(-1, StringConstants.ContentPageColumns.MODIFIED.getString(), GridDataTextCell.class);
        public final ColumnHeader ALERT = new ColumnHeader(-1, StringConstants.ContentPageColumns.ALERT.getString(), GridDataTextCell.class);
        public final ColumnHeader AUTHENTICAITON = new ColumnHeader(-1, StringConstants.ContentPageColumns.AUTHENTICATION.getString(), GridDataTextCell.class);
        public final ColumnHeader USERNAME = new ColumnHeader(-1, StringConstants.ContentPageColumns.USERNAME.getString(), GridDataTextCell.class);
        public final ColumnHeader DATASOURCE = new ColumnHeader(-1, StringConstants.ContentPageColumns.DATASOURCE_WORKBOOK_NAME.getString(), GridDataTextCell.class);

        private DataSourceColumnHeaders(PagePlace pagePlace, String queryParams)
        {
            super(pagePlace);

            // An exact match on the whole query string: any extra parameter falls through to the
            // full layout.
            if ((queryParams != null && queryParams.contentEquals("viewContentType=connections")))
            {
                int columnNo = 0;
                CHECKBOX.setIndex(columnNo++);
            }
            else
            {
                // Positions are handed out in on-screen order, so inserting or reordering calls
                // shifts every later column. Example: with cataloging on, NAME is 5; without it,
                // NAME is 4.
                int columnNo = 0;
                CHECKBOX.setIndex(columnNo++);
                FAVORITE.setIndex(columnNo++);
                TYPE.setIndex(columnNo++);
                CERTIFICATION.setIndex(columnNo++);
        
                if (WebClientApi.getSingletonInstance().getSessionInfo().viewModel.site.catalogingOnSiteEnabled)
                {
                    DATA_QUALITY_INDICATOR.setIndex(columnNo++);
                }
        
                NAME.setIndex(columnNo++);
                ACTIONS.setIndex(columnNo++);
                HITS_TOTAL.setIndex(columnNo++);
                WORKBOOKS.setIndex(columnNo++);
                CONNECTS_TO.setIndex(columnNo++);
        
                // Project and workbook places hide the project column, moving OWNER and later
                // columns one place left.
                if (pagePlace != PagePlace.ProjectPlace && pagePlace != PagePlace.WorkbookPlace)
                {
                    PROJECT.setIndex(columnNo++);
                }
        
                OWNER.setIndex(columnNo++);
        
                // Checks both the live URL and the supplied query, because the date column can be
                // selected either way.
                if (DataSourcePage.this.getDriver().getCurrentUrl().contains(DATE_COLUMN_UPDATEDAT) || (queryParams != null && queryParams.contains(DATE_COLUMN_UPDATEDAT)))
                {
                    MODIFIED.setIndex(columnNo++);
                }
                else
                {
                    LIVE_OR_LAST_EXTRACT.setIndex(columnNo++);
                }
        
                ALERT.setIndex(columnNo++);
            }
    }

    }

}
