package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ContentExplorerToolbar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ContentNavigationTabs;
import com.elverel.test.server.vizportalUILib.pageObjects.components.DetailPageHeaderPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.FavoriteMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.FilterPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.MixedContentSortDropdown;
import com.elverel.test.server.vizportalUILib.pageObjects.components.OmniSearchBox;
import com.elverel.test.server.vizportalUILib.pageObjects.components.SelectedItemsControl;
import com.elverel.test.server.vizportalUILib.pageObjects.components.SortDropdown;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.Grid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridHeaderCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public abstract class ContentPage<PageT,HeadersT extends ColumnHeaders>  extends PageRequestWrapper<PageT>     {
    public static org.apache.log4j.Logger s_logger = org.apache.log4j.Logger.getLogger(ContentPage.class);

    protected ContentPage(String relativeUrl, String siteName,
            Integer projectId, Integer workbookId, Integer dataSourceId, String queryParams) {
        // The URL is built before the superclass sees it; initElements runs after super() so the
        // driver from the wrapper is available to the locator factory.
        super(prepareUrl(relativeUrl, siteName, projectId, workbookId, dataSourceId), queryParams);
        // Binds the annotated WebElement and component fields of this page, including those
        // declared in subclasses.
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }


    protected ContentPage(String relativeUrl, String siteName, String userDomain, String userName, String queryParams) {
        super(prepareUrl(relativeUrl, siteName, userDomain, userName), queryParams);
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    // The angular grid and the properties permissions grid are are both divs with data-grid.  Thus, we can get grid-panes-grid-1 or
    // any number, based on which loads first in angular's version of the grid.  Thus we need to identify the parent container of the grid.
    @FindBy(className = "tb-items-panel")
    private WebElement m_angularContainer;
    // React page has only one grid with className tb-react-data-grid. If we find this className, then we are using ReactListGrid
    private WebElement m_reactContainer = null;

    private Grid.GridType m_gridType = Grid.GridType.UNKNOWN;

    /**
     * Find out if the page uses old angular grid or new react grid.
     * If element with className "tb-react-data-grid" is found, then we assume it is Content page with ReactListGrid
     * @return returns either GridType.REACT or GridType.ANGULAR
     */
    private Grid.GridType getGridType () {
        // Waits for the framework before probing, so the react grid root is looked up only after
        // the page has had a chance to render.
        Grid.waitForFramework(getDriver());
        if (m_gridType == Grid.GridType.UNKNOWN) {
            // Selenium's findElements returns an empty list when nothing matches, so on a page
            // with no react grid root the lookup yields null and the angular branch is taken.
            List<WebElement> reactGridRoots = getDriver().findElements(By.className("tb-react-data-grid"));
            WebElement reactGridRoot = reactGridRoots.isEmpty() ? null : reactGridRoots.get(0);
            if (reactGridRoot != null) {
                // getListGrid() is called most of the time from various places, so lets keep checking this and reuse
                m_gridType = Grid.GridType.REACT;
                // Kept so getListGrid() and getPanel() can build react components on the same root
                // element without searching again.
                m_reactContainer = reactGridRoot;
            } else {
                m_gridType = Grid.GridType.ANGULAR;
            }
        }
        return m_gridType;
    }

    protected abstract ColumnHeader getNameColumnHeader();


    protected  HeadersT m_columnHeaders; // this needs to be filled out for each project
    public HeadersT getColumnHeaders() { return m_columnHeaders; }


    public DetailPageHeaderPanel getDetailsPageHeader() {
        return new DetailPageHeaderPanel();
    }

    public OmniSearchBox getSearchBox() {
        return new OmniSearchBox();
    }

    /**
     * Look up the react grid root element to identify if it is ReactListGrid or AngularListGrid
     * TODO: We need to check maybe something else to identify the grid as many times element locator may not be really
     * enough to identify.
     * @return the list grid of this page
     */
    public IListGrid getListGrid() {
        // Resetting the cached type on every call forces a fresh lookup, so each returned grid
        // reflects the page as it is now rather than what was seen on an earlier call.
        m_gridType = Grid.GridType.UNKNOWN;
        if (getGridType() == Grid.GridType.REACT) {
            return new ReactListGrid(m_reactContainer, m_columnHeaders);
        }
        else { // angular grid
            return new AngularListGrid(m_angularContainer, m_columnHeaders);
        }
    }

    /**
     * Get the Panel depending on the type of page known by the grid <code>getGridType()</code>.
     * If the page is Angular it throws an IllegalStateException.
     * @return IPanel
     */
    public IPanel getPanel(){
        // Uses the cached type when one is set, so calling getListGrid() first refreshes the
        // detection that this check relies on.
        if (getGridType() == Grid.GridType.REACT) {
            return new ReactPanel(m_reactContainer);

        } else {
            //Angular.
            throw new IllegalStateException("Can not getPanel() for this page, it uses Angular");
        }
    }

    public SelectedItemsControl getSelectedItemsControl() {
        return new SelectedItemsControl();
    }

    /**
     * CacheLookup keeps the element found on first use, so a re-rendered panel can leave this
     * reference stale.
     */
    @CacheLookup
    @FindBy(className = "tb-content-properties-panel")
    private WebElement m_propertiesPanelContainer;
    public ContentNavigationTabs getNavigationTabs() {
        return new ContentNavigationTabs(getPagePlace());
    }

    /**
     * Click on the header cell of the given column
     * @param header
     */
    public void sortListGridBy(ColumnHeader header) {
        // Scrolls before clicking so headers outside the visible area can still receive the click.
        GridHeaderCell gridHeaderCell = getListGrid().getHeader(header.getIndex());
        gridHeaderCell.scrollCellIntoView();
        gridHeaderCell.click();
    }

    /**
     *  Toggle select the given name in the first column
     */
    public void toggleListGridByName(String title) {
        // Matches the title in the name column and selects the first matching row position
        // argument 0.
        getListGrid().selectRowByColumnValue(0, getNameColumnHeader().getIndex(), title);
    }

    public FavoriteMenu getFavoriteMenu() {
        return new FavoriteMenu();
    }

    @CustomByDataTestId(value = "sort-tool")
    private WebElement m_sortTool;
    @CustomByDataTestId(value = "Overlay-Root")
    private WebElement m_spacesSortTool;
    @CustomByDataTestId(value = "sort-tool-button")
    private WebElement m_sortMenu;
    @CustomByDataTestId(value = "content-explorer-sort-by-button-Button")
    private WebElement m_spacesSortMenu;
    /**
     * Targets the "sort-tool-button" menu; pages that show the content-explorer sort button use
     * openSpacesSortMenu instead.
     */
    public SortDropdown<PageT> openSortMenu() {
        // If this fails with a unhandled exception, then this needs to go to openSpacesSortMenu
        m_sortMenu.click();
        return new SortDropdown<>(m_sortTool);
    }

    public MixedContentSortDropdown<PageT> openSpacesSortMenu() {
        m_spacesSortMenu.click();
        return new MixedContentSortDropdown<>(m_spacesSortTool);
    }

    private PagePlace getPagePlace() {
        // Column headers are filled in by each concrete page; until then navigation tabs are built
        // for PagePlace.None.
        if (m_columnHeaders == null) {
            return PagePlace.None;
        }

        return m_columnHeaders.getPagePlace();
    }

    public void waitForSearchBoxToLoad() {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            public Boolean apply(WebDriver driver) {
                return getSearchBox().isEnabled();
            }
        };

        // Polls for up to 10 seconds until the search box reports enabled, otherwise the wait
        // times out with an exception.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(),10);
        wait.until(condition);
    }

    //
    // Shared by permissions view page objects
    //

    @CacheLookup
    @FindBy(css = ".tb-content-properties-panel .tb-top .tb-data-grid")
    private WebElement m_permissionsGridContainer;
    @CacheLookup
    @FindBy(css = ".tb-content-properties-panel .tb-bottom .tb-data-grid")
    private WebElement m_explicitPermissionsGridContainer;


    /**
     * Only one of projectId, workbookId and dataSourceId is used, in that priority order; for
     * example siteName "s1", projectId 5 and relativeUrl "workbooks" give "s1" under "site" as
     * "site/s1/projects/5/workbooks". With every argument null or blank the result is the empty
     * string.
     */
    public static String prepareUrl(String relativeUrl, String siteName,Integer projectId, Integer workbookId, Integer dataSourceId) {
        List<String> pathParts = new ArrayList<String>();
        StringBuffer url = new StringBuffer();


        if (!StringUtils.isBlank(siteName)) {
            pathParts.add("site");
            pathParts.add(siteName);
        }
        if (projectId != null) {
            pathParts.add("projects");
            pathParts.add(projectId.toString());
        } else if (workbookId != null) {
            pathParts.add("workbooks");
            pathParts.add(workbookId.toString());
        } else if (dataSourceId != null) {
            pathParts.add(DataSourcePage.getRelativeUrl());
            pathParts.add(dataSourceId.toString());
        }

        if (StringUtils.isNotBlank(relativeUrl)) {
            pathParts.add(relativeUrl);
        }

        // Parts are joined with "/" and no leading or trailing slash, which differs from the
        // user-URL overload below.
        return String.join("/", pathParts);
    }

    /**
     * Always builds a "user/" path; a blank userDomain falls back to "local", so domain "d" and
     * user "u" with relativeUrl "content" give "user/d/u/content", prefixed by "site/<name>/" when
     * a site is given.
     */
    static String prepareUrl(String relativeUrl, String siteName, String userDomain, String userName) {
        StringBuffer url = new StringBuffer();
        if (!StringUtils.isBlank(siteName)) {
            url.append("site/").append(siteName).append("/");
        }
        url.append("user/");
        if (!StringUtils.isBlank(userDomain)) {
            url.append(userDomain).append("/");
        } else {
            url.append("local/");
        }
        // A null userName or relativeUrl is appended as the text "null", as StringBuffer does for
        // null values.
        url.append(userName).append("/");
        url.append(relativeUrl);

        return url.toString();
    }

    @TabFindBy(dataTbTestId = "tb-spaces-toolbar")
    private ContentExplorerToolbar m_toolbar;

    @TabFindBy(dataTbTestId = "advanced-filter-panel")
    private FilterPanel m_filterPanel;

}
