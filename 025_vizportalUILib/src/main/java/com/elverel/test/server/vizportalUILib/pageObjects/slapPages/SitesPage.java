/*
 * Page object for the server-level site list: it exposes the sites grid, the action menu, a search
 * through the filter panel and checkbox selection by site name. Each call to getListGrid inspects
 * the list container and wraps it in either the Angular or the React grid, with one shared column
 * layout. Searching first makes sure the filter panel is open, then waits for the grid's row count
 * to change. waitForPageToLoad waits for the list container to become visible but only logs a
 * warning on timeout.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.ContentExplorerToolbar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.FilterPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.SitesPageActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.Grid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckMarkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ListSitesGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class SitesPage extends PageRequestWrapper<SitesPage> {
    /**
     * Relative path passed to the base constructor; the class-name constant is shared by the
     * container locator and waitForPageToLoad.
     */
    final static String RELATIVE_URL = "server/sites";
    final static String SPACES_LIST_VIEW_CLASS = "tb-spaces-list-view";

    @CacheLookup
    @CustomByAnyTestId("filter-search-input")
    private WebElement m_siteSearchBox;

    @CacheLookup
    @CustomByAnyTestId("filter-search-button")
    private WebElement m_siteSearchButton;

    @CacheLookup
    @CustomByAnyTestId("selection-count")
    private WebElement m_selectionCount;

    /**
     * Container shared by both grid implementations; getListGrid inspects it to choose which one
     * to build.
     */
    @CacheLookup
    @FindBy(className = SPACES_LIST_VIEW_CLASS)
    private WebElement m_sitesContainer;

    /**
     * The toolbar and the filter panel work as a pair in toggleFilterPanelOn: the toolbar control
     * flips the panel's visibility.
     */
    @TabFindBy(dataTbTestId = "tb-spaces-toolbar")
    private ContentExplorerToolbar m_toolbar;

    @TabFindBy(dataTbTestId = "advanced-filter-panel")
    private FilterPanel m_filterPanel;

    private ListSitesColumnHeaders m_columnHeaders;

    /**
     * Null url params are passed on to the base constructor.
     */
    public SitesPage() {
        this(null);
    }

    /**
     * Element initialization runs on this page before the column headers are built.
     */
    public SitesPage(String urlParams) {
        super(SitesPage.RELATIVE_URL, urlParams);
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
        m_columnHeaders = new ListSitesColumnHeaders();
    }

    /**
     * Chooses the wrapper on each call: markup of type ANGULAR gets ListSitesGrid, any other type
     * gets ReactListGrid, both over the same container and headers.
     */
    public IListGrid getListGrid() {
        if (Grid.getGridType(m_sitesContainer) == Grid.GridType.ANGULAR) {
            return new ListSitesGrid(m_sitesContainer, m_columnHeaders);
        } else {
            return new ReactListGrid(m_sitesContainer, m_columnHeaders);
        }
    }

    public ListSitesColumnHeaders getColumnHeaders() {
        return m_columnHeaders;
    }

    public SitesPageActionMenu getActionMenu() {
        return new SitesPageActionMenu(getDriver());
    }

    /**
     * Clicks the toggle only when the panel is hidden, since a click while it is shown would close
     * it, then waits up to 5 seconds for it to appear or throws TimeoutException.
     */
    private SitesPage toggleFilterPanelOn() {
        if (!m_filterPanel.isElementDisplayed()) {
            m_toolbar.toggleFilterPanel();

            WebDriverWait wait = new WebDriverWait(getDriver(), 5);
            wait.until(driver -> m_filterPanel.isElementDisplayed());
        }
        return this;
    }

    /**
     * Records the row count before searching and waits up to 10 seconds for it to differ. A search
     * that leaves the count the same, e.g. 3 rows before and 3 after, ends in TimeoutException
     * even if the rows themselves changed. Unlike the user pages, it does not wait for the grid
     * before counting.
     */
    public void searchForSite(String siteSearchPart) {
        toggleFilterPanelOn();

        int beforeRows = getListGrid().getNumberOfRows();
        m_filterPanel.search(siteSearchPart);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(driver -> getListGrid().getNumberOfRows() != beforeRows);
    }

    /**
     * For each name, finds the row by its Name column value and clicks that row's checkbox cell;
     * the grid is rebuilt for every name.
     */
    public void selectSitesInGrid(String... siteNames) {
        for (String siteName : siteNames) {
            getListGrid().getRowByColumnValue(getColumnHeaders().NAME.getIndex(), siteName)
                         .getCell(getColumnHeaders().CHECKBOX.getIndex())
                         .click();
        }
    }

    /**
     * Eighteen columns at fixed indices 0 to 17 with no auth-dependent adjustment; each header
     * pairs its index and title with the cell class for that column.
     */
    public final class ListSitesColumnHeaders extends ColumnHeaders {
        public final ColumnHeader CHECKBOX          = new ColumnHeader(0, null, GridDataCheckboxCell.class);
        public final ColumnHeader NAME              = new ColumnHeader(1, "Name", GridDataLinkCell.class);
        public final ColumnHeader ACTIONS           = new ColumnHeader(2, "Actions", GridDataLinkCell.class);
        public final ColumnHeader USERS             = new ColumnHeader(3, "Users", GridDataTextCell.class);
        public final ColumnHeader SITE_ADMINS       = new ColumnHeader(4, "Site Admins", GridDataTextCell.class);
        public final ColumnHeader MAX_USERS         = new ColumnHeader(5, "Max Users", GridDataTextCell.class);
        public final ColumnHeader STORAGE_USED      = new ColumnHeader(6, "Storage Used", GridDataTextCell.class);
        public final ColumnHeader MAX_STORAGE       = new ColumnHeader(7, "Max Storage", GridDataTextCell.class);
        public final ColumnHeader STATUS            = new ColumnHeader(8, "Status", GridDataTextCell.class);
        public final ColumnHeader METRICS           = new ColumnHeader(9, "Metrics", GridDataCheckMarkCell.class);
        public final ColumnHeader WEB_AUTHORING     = new ColumnHeader(10, "Web Authoring", GridDataCheckMarkCell.class);
        public final ColumnHeader MOBILE_SNAPSHOTS  = new ColumnHeader(11, "Mobile Snapshots", GridDataCheckMarkCell.class);
        public final ColumnHeader EDIT_MEMBERSHIP   = new ColumnHeader(12, "Edit Membership", GridDataCheckMarkCell.class);
        public final ColumnHeader EXTRACT_ENCRYPTION = new ColumnHeader(13, "Extract encryption at rest", GridDataTextCell.class);
        public final ColumnHeader ASK_DATA_SWITCH   = new ColumnHeader(14, "Availability of Ask Data", GridDataTextCell.class);
        public final ColumnHeader GUEST_ACCESS      = new ColumnHeader(15, "Guest Access", GridDataCheckMarkCell.class);
        public final ColumnHeader CREATED           = new ColumnHeader(16, "Created", GridDataTextCell.class);
        public final ColumnHeader WEB_EDITING_ENABLED = new ColumnHeader(17, "Web Editing Enabled", GridDataTextCell.class);
    
    }

    /**
     * Waits up to 10 seconds for the sites list container to become visible; a timeout is logged
     * as a warning and swallowed, so the caller goes on even if the list never appeared.
     */
    public void waitForPageToLoad() {
        By selectASiteSelector = By.className(SPACES_LIST_VIEW_CLASS);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        try {
            wait.until(ExpectedConditions.visibilityOfElementLocated(selectASiteSelector));
        } catch (TimeoutException e) {
            m_logger.warn("Failed to load SitesPage - could not find site list with class " + SPACES_LIST_VIEW_CLASS);
        }
    }

}
