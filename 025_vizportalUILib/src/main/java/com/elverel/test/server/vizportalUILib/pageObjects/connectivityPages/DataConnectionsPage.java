/*
 * Models the connections tab of a data source page. It builds the page's relative URL from the
 * data source id and an optional site name, and it exposes the action menu and a list grid whose
 * columns are described by an inner ColumnHeaders set. Each accessor branches on m_isOnSpacePage.
 * The constructor sets that flag to true and nothing in this class changes it, so the toolbar
 * lookup and the grid-class lookup are the paths taken. Elements are bound through
 * CustomElementLocatorFactory so that test-id annotations such as the one on the action menu
 * button resolve.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.DatasourcePageActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.Grid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.ByChained;

/**
 * Page for the DataSource Connections page.
 */
public class DataConnectionsPage extends PageRequestWrapper<DataConnectionsPage>
{

    @FindBy(className = "tb-items-panel")
    private WebElement m_contentContainer;

    @CustomByDataTestId("action-menu-Button")
    private WebElement m_actionMenuButton;

    /**
     * Every grid returned from getListGrid shares this one instance, so column lookups use the
     * same definitions each time.
     */
    DataConnectionsPageColumnHeaders m_columnHeaders;
    /**
     * Chooses between the toolbar-based path and the action-bar-based path in openActionMenu,
     * getActionMenu and getListGrid.
     */
    private boolean m_isOnSpacePage = true;

    /**
     * A prefix match on the class attribute, so any class name starting with
     * ContentExplorer_toolbar-button-group matches whatever follows.
     */
    static final By TOOLBARGROUP = By.cssSelector("[class^='ContentExplorer_toolbar-button-group']");
    /**
     * Chained under TOOLBARGROUP in openActionMenu, so only an action menu button inside the
     * toolbar group is found.
     */
    static final By ACTION_MENU = By.cssSelector("*[data-tb-test-id=action-menu-Button]");

    /**
     * Constructor for the DataConnectionsPage.
     *
     * @param datasourceId
     * @param siteName
     */
    public DataConnectionsPage(int datasourceId, String siteName)
    {
        this(datasourceId, siteName, null);
    }

    /**
     * queryParams may be null, which is what the two-argument constructor passes.
     */
    public DataConnectionsPage(int datasourceId, String siteName, String queryParams)
    {
        super(prepareUrl(datasourceId, siteName), queryParams);
        m_isOnSpacePage = true;
        m_columnHeaders = new DataConnectionsPageColumnHeaders();
        // Uses the custom locator factory so the @CustomByDataTestId field is located by its test
        // id.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Example: id 42 with site "sales" gives site/sales/datasources/42/connections. A null or
     * empty site gives server/datasources/42/connections. The result has no leading slash.
     */
    private static String prepareUrl(int datasourceId, String siteName)
    {
        StringBuffer url = new StringBuffer();
        if (StringUtils.isEmpty(siteName))
        {
            url.append("server");
        }
        else
        {
            url.append("site/");
            url.append(siteName);
        }
        url.append("/datasources/");
        url.append(datasourceId);
        url.append("/connections");
        return url.toString();
    }

    /**
     * Return the column headers for use in a list grid.
     *
     * @return DataConnectionsPageColumnHeaders
     */
    public DataConnectionsPageColumnHeaders getColumnHeaders()
    {
        return m_columnHeaders;
    }

    /**
     * The column headers contain both the ColumnHeader object and the associated class instance that can be used to
     * insert/retrieve data cells in the list grid.
     */
    public final class DataConnectionsPageColumnHeaders extends ColumnHeaders
    {
        /**
         * The first argument orders the columns from 0 to 4. The checkbox column has a null title.
         * Each header names the cell class used to read its cells.
         */
        public final ColumnHeader CHECKBOX = new ColumnHeader(0, null, GridDataCheckboxCell.class);
        public final ColumnHeader CONNECTS_TO = new ColumnHeader(1, StringConstants.ContentPageColumns.CONNECTS_TO.getString(), GridDataImageLinkCell.class);
        public final ColumnHeader TYPE = new ColumnHeader(2, StringConstants.ContentPageColumns.CONNECTION_TYPE.getString(), GridDataTextCell.class);
        public final ColumnHeader AUTHENTICATION = new ColumnHeader(3, StringConstants.ContentPageColumns.AUTHENTICATION.getString(), GridDataTextCell.class);
        public final ColumnHeader USERNAME = new ColumnHeader(4, StringConstants.ContentPageColumns.USERNAME.getString(), GridDataTextCell.class);
    }

    public DataConnectionsPage openActionMenu()
    {
        if (m_isOnSpacePage)
        {
            // Chaining limits the search to an action menu inside the toolbar group. findElement
            // throws NoSuchElementException if no such element exists.
            WebElement toolBarActionMenu = getDriver().findElement(new ByChained(TOOLBARGROUP, ACTION_MENU));
            toolBarActionMenu.click();
        }
        else
        {
            clickOrTap(m_actionMenuButton);
        }
        return this;
    }

    public DatasourcePageActionMenu getActionMenu()
    {
        if (m_isOnSpacePage)
        {
            // Built from the driver alone. The other branch scopes the menu to m_actionBar, which
            // comes from the base page.
            return new DatasourcePageActionMenu(getDriver());
        }
        else
        {
            return new DatasourcePageActionMenu(m_actionBar, getDriver());
        }
    }

    public ReactListGrid getListGrid()
    {
        if (m_isOnSpacePage)
        {
            WebElement reactContainer = null;
            // Waits for the front-end framework before the lookup so that the grid root has been
            // rendered.
            Grid.waitForFramework(getDriver());
            // Searches the whole document by class name, not within m_contentContainer.
            WebElement reactGridRoot = getDriver().findElement(By.className("tb-react-data-grid"));
            if (reactGridRoot != null)
            {
                reactContainer = reactGridRoot;
            }
            return new ReactListGrid(reactContainer, m_columnHeaders);
        }
        else
        {
            // This branch uses the container bound by @FindBy to tb-items-panel instead of
            // searching by class.
            return new ReactListGrid(m_contentContainer, m_columnHeaders);
        }
    }

}
