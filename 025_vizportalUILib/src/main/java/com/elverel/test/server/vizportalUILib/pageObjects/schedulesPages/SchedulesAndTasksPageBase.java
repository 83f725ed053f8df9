package com.elverel.test.server.vizportalUILib.pageObjects.schedulesPages;

import com.google.common.base.Function;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ContentExplorerToolbar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.Grid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridRow;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.text.NumberFormat;
import java.text.ParseException;
import java.time.Duration;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Base page object for schedule and task pages, containing the common web elements and actions.
 * Since this page can be accessed in multiple ways (server, site, user), subclasses prepare the page url.
 */
public abstract class SchedulesAndTasksPageBase<PageT, HeadersT extends ColumnHeaders> extends PageRequestWrapper<PageT>
{

    /**
     * Not cached, so each read of the count sees the current value.
     */
    @CustomByAnyTestId("count-container")
    private WebElement m_tabCount;

    /**
     * Only one of the two grid containers is expected to exist on a given page; which one decides
     * the framework type.
     */
    @FindBy(className = "tb-items-panel")
    private WebElement m_angularListGridContainer;

    @FindBy(className = "tb-react-data-grid")
    private WebElement m_reactListGridContainer;

    @CacheLookup
    @CustomByAnyTestId("place-name")
    private WebElement m_schedulePageLabel;

    @TabFindBy(dataTbTestId = "tb-spaces-toolbar")
    protected ContentExplorerToolbar m_explorerToolbar;

    protected static final String CELL_NAME_XPATH = ".//div[div[a[*[text()='%s']]]]";

    protected HeadersT m_columnHeaders;

    /**
     * Constructs a generic page object for the specific relativeUrl.
     * @param relativeUrl - the relative url for the current page.
     * @param queryParams - query params to be appended to the url.
     */
    public SchedulesAndTasksPageBase(String relativeUrl, String queryParams)
    {
        super(relativeUrl, queryParams);
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public HeadersT getColumnHeaders()
    {
        return m_columnHeaders;
    }

    /**
     * Get the count of job/task under this page.
     * @return The count as an integer
     */
    public Integer getTabCount()
    {
        // Parsing follows the default locale, so grouped numbers such as "1,234" read as 1234 in
        // locales that use a comma for grouping.
        NumberFormat nf = NumberFormat.getIntegerInstance();
        int tabCount;
        try
        {
            tabCount = nf.parse(m_tabCount.getText().trim()).intValue();
        }
        catch (ParseException ex)
        {
            // Parse failures come out as an unchecked NumberFormatException, so callers need no
            // throws clause.
            throw new NumberFormatException(ex.getMessage());
        }
        return tabCount;
    }

    /**
     * Get either an angular or react grid page object depending on what framework is being used to render. This function
     * does NOT handle switching between frameworks.
     * @return IListGrid object corresponding to the framework type
     */
    public IListGrid getListGrid()
    {
        if (getFrameworkType() == Grid.GridType.ANGULAR)
        {
            return new AngularListGrid(m_angularListGridContainer, m_columnHeaders);
        }

        // A timeout is only logged; the grid object is still returned and later lookups fail if it
        // never appeared.
        try
        {
            waitForWebElementToBeDisplayed(m_reactListGridContainer);
        }
        catch (TimeoutException e)
        {
            m_logger.error("Timed out waiting for list grid to appear", e);
        }
        return new ReactListGrid(m_reactListGridContainer, m_columnHeaders);
    }

    /**
     * For react grid, we need the initial cell value on first sort
     * as this value remains unchanged on the window if we sort the grid multiple times.
     */
    public IListGrid sortListGridBy(ColumnHeader header, String expectedCellValue)
    {
        IListGrid lg = getListGrid();
        // Passing a null expected value falls back to a plain header click.
        if (lg instanceof ReactListGrid && expectedCellValue != null)
        {
            lg.clickHeader(header.getIndex(), expectedCellValue);
            // The grid is fetched again after sorting so the returned object reflects the
            // re-rendered rows.
            return getListGrid();
        }
        lg.clickHeader(header.getIndex());
        return getListGrid();
    }

    /**
     * Sorts the list grid by the given column header.
     */
    public IListGrid sortListGridBy(ColumnHeader header)
    {
        IListGrid lg = getListGrid();
        lg.clickHeader(header.getIndex());
        return getListGrid();
    }

    /**
     * Get the grid row for the corresponding name.
     *
     * @param name - The item name to search for.
     * @return GridRow - The row containing the corresponding item.
     */
    public GridRow getRowByName(String name)
    {
        IListGrid lg = getListGrid();
        return lg.getRowByColumnValue(getNameColumn().getIndex(), name);
    }

    /**
     * Clickes on the cell containing the passed in name
     *
     * @param name - The item name to search for.
     */
    public void clickRowByName(String name)
    {
        IListGrid lg = getListGrid();
        lg.clickCellByColumnValue(getNameColumn().getIndex(), name);
    }

    /**
     * Selects the grid item with the provided name.
     *
     * @param name - the name of the grid item to select.
     */
    public void checkRowByName(String name)
    {
        IListGrid lg = getListGrid();
        lg.selectRowByColumnValue(getCheckBoxColumn().getIndex(), getNameColumn().getIndex(), name);
    }

    /**
     * Get the type of UI framework this page is using
     * @return frameworkType - ANGULAR or REACT
     */
    public Grid.GridType getFrameworkType()
    {
        // A non-null proxy field does not prove the element is present; which type this returns
        // depends on how the locator factory fills unmatched fields.
        if (m_reactListGridContainer != null)
        {
            return Grid.GridType.REACT;
        }
        return Grid.GridType.ANGULAR;
    }

    /**
     * Generates url for current page.
     *
     * @param relativeUrl - The base site url for the schedule.
     * @param isServerPage - to indicate if this page is a server page.
     * @param siteName - optional, null if not on site
     * @return the prepared url for either server or site page.
     */
    protected static String prepareUrl(String relativeUrl, boolean isServerPage, String siteName)
    {
        StringBuffer url = new StringBuffer();
        if (isServerPage)
        {
            url.append("server/").append(relativeUrl);
        }
        else
        {
            // No null check on siteName here: a null would appear in the path as the text "null".
            url.append("site/").append(siteName).append("/").append(relativeUrl);
        }
        return url.toString();
    }

    /**
     * Prepares url for single user page. User may or may not be on site.
     *
     * @param relativeUrl               - relative page url
     * @param siteName                  - site to load
     * @param userDomain                - user domain
     * @param userName                  - user name
     * @return the prepared url for either server or site page.
     */
    protected static String prepareUrl(String relativeUrl, String siteName, String userDomain, String userName)
    {
        StringBuffer url = new StringBuffer();

        // Null or empty siteName gives a path without a site prefix, e.g. "user/local/bob/tasks".
        if (!StringUtils.isEmpty(siteName))
        {
            url.append("site/").append(siteName).append("/");
        }
        url.append("user").append("/").append(userDomain).append("/").append(userName).append("/").append(relativeUrl);

        return url.toString();
    }

    // Abstract Functions

    /**
     * Get item name header
     * @return name column header based on page. Subclasses should supply name.
     */
    protected abstract ColumnHeader getNameColumn();
    protected abstract ColumnHeader getCheckBoxColumn();

    protected void waitForDetailsPageNavigation(final String scheduleName)
    {
        // The schedule name is the input passed to each check, so the label's title has to equal
        // it exactly.
        FluentWait<String> waitForLabel = new FluentWait<String>(scheduleName);

        // Missing elements are ignored while polling; after 5 seconds without a match a
        // TimeoutException is thrown.
        waitForLabel.withTimeout(Duration.ofSeconds(5)).ignoring(org.openqa.selenium.NoSuchElementException.class).until(new Function<String, Boolean>()
        {
            @Override
            public Boolean apply(String scheduleLabel)
            {
                return (m_schedulePageLabel.isDisplayed()
                        && m_schedulePageLabel.getAttribute("title").equals(scheduleLabel));

            }
        });
    }
}
