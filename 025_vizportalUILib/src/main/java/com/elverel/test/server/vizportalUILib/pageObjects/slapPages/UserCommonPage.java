/*
 * Base for the user list pages: it drives the filter panel, reads the user count, and finds,
 * checks and tests for user rows by full name. Subclasses supply the grid, the count element, the
 * action menu and the full-name and checkbox columns, and every row operation here goes through
 * those hooks. Each filter step opens the panel when needed, records the grid's row count, applies
 * the filter and waits for the count to change. Chaining methods return the concrete page through
 * the PageT type parameter.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.AddUsersButton;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ContentExplorerToolbar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.FilterPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.ActionMenuBase;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.BulkImportUserDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridRow;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * PageT is the concrete page returned by the chaining methods through an unchecked cast, so a
 * subclass must name itself as PageT; ActionBarT is the menu type its getActionMenu returns.
 */
public abstract class UserCommonPage<PageT, ActionBarT extends ActionMenuBase> extends PageRequestWrapper<PageT> {

    @FindBy(className = "tb-items-panel")
    protected WebElement m_userContainer;

    /**
     * Data-grid container; SiteUsersPage builds its grid over this element.
     */
    @FindBy(className = "tb-react-data-grid")
    protected WebElement m_stylishUserContainer;

    @TabFindBy(dataTbTestId = "tb-spaces-toolbar")
    private ContentExplorerToolbar m_toolbar;

    @TabFindBy(dataTbTestId = "advanced-filter-panel")
    private FilterPanel m_filterPanel;

    /**
     * Entry point for the add-user dialogs: clickAddUsers opens it and returns it for the next
     * click.
     */
    @TabFindBy(dataTbTestId = "action-add-users-MenuButton")
    protected AddUsersButton m_addUsersButton;

    @CacheLookup
    @CustomByAnyTestId("selection-menu-button")
    protected WebElement m_selectionMenuButton;

    /**
     * Only subclasses can call this; they pass their relative URL and query params through to the
     * base class.
     */
    protected UserCommonPage(String relativeUrl, String queryParams) {
        super(relativeUrl, queryParams);
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @SuppressWarnings("unchecked")
    public PageT toggleFilterPanelOn() {
        // Opens the panel only if it is hidden, since the toolbar control toggles it; waits up to
        // 5 seconds for it to show and returns this page for chaining.
        if (!m_filterPanel.isElementDisplayed()) {
            m_toolbar.toggleFilterPanel();

            WebDriverWait wait = new WebDriverWait(getDriver(), 5);
            wait.until(driver -> m_filterPanel.isElementDisplayed());

        }

        return (PageT) this;
    }

    /**
     * Opens the panel, waits for the grid and records its row count, searches, then waits up to 10
     * seconds for the count to change. Example: 12 rows before and 4 after returns at once; 12 and
     * 12 ends in TimeoutException.
     */
    public void searchForUser(String userSearchPart) {
        toggleFilterPanelOn();
        int beforeRows = getListGrid().waitUntilGridAppears().getNumberOfRows();
        m_filterPanel.search(userSearchPart);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(driver -> getListGrid().getNumberOfRows() != beforeRows);
    }

    /**
     * Same before-and-after row-count wait as searchForUser, applied to the maximum site role
     * filter.
     */
    public void filterByMaxSiteRole(String siteRole) {
        toggleFilterPanelOn();
        int beforeRows = getListGrid().waitUntilGridAppears().getNumberOfRows();
        m_filterPanel.filterMaxSiteRole(siteRole);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(driver -> getListGrid().getNumberOfRows() != beforeRows);
    }

    /**
     * Same row-count wait again, applied to the site role filter.
     */
    public void filterBySiteRole(String siteRole) {
        toggleFilterPanelOn();
        int beforeRows = getListGrid().waitUntilGridAppears().getNumberOfRows();
        m_filterPanel.filterSiteRole(siteRole);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(driver -> getListGrid().getNumberOfRows() != beforeRows);
    }

    public String getEntryInSiteRoleFilter(String siteRole) {
        return m_filterPanel.getSiteRoleFilterEntryText(siteRole);
    }

    public List<String> getAllEntriesInSiteRoleFilter() {
        return m_filterPanel.getSiteRoleFilterAllEntriesText();
    }

    /**
     * Unlike the filter methods, this does not open the panel first, and it still needs the row
     * count to change within 10 seconds.
     */
    public void clearAllFilters() {
        int beforeRows = getListGrid().waitUntilGridAppears().getNumberOfRows();
        m_filterPanel.clearAllFilters();
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(driver -> getListGrid().getNumberOfRows() != beforeRows);
    }

    /**
     * Checks isElementDisplayed every 500 ms until it is true or the timeout in seconds runs out,
     * then throws TimeoutException.
     */
    private void waitForPageElementToLoad(WebElement element, int maxWaitTimeInSec) {
        WebDriver driver = getDriver();
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(driver)
                .withTimeout(Duration.ofSeconds(maxWaitTimeInSec))
                .pollingEvery(Duration.ofMillis(500));

        wait.until(d -> isElementDisplayed(element));
    }

    /**
     * Waits up to 30 seconds for the full-name lookup to return null; toString gives the
     * description used in the timeout message.
     */
    public void waitForUserRowToDisappear(final String userName) {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
            
                return (getUserRowByFullName(userName) == null);
            }
            @Override
            public String toString() {
                return String.format("User name element must disappear");
            }
        };
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 30);
        wait.until(condition);
    }

    /**
     * Waits up to 30 seconds for the count to be displayed, then trims it and removes commas and
     * periods before parsing, so "1,234" and "1.234" both give 1234.
     */
    public int getUserCount() {
        waitForPageElementToLoad(getUserCountElement(), 30);
        return Integer.parseInt(getUserCountElement().getText().trim().replace(",", "").replace(".", ""));
    }

    /**
     * Reloads, waits up to 5 seconds for the count element, then getUserCount waits again for up
     * to 30 seconds before reading.
     */
    public int getUserCountAfterPageRefresh() {
        refresh();
        waitForPageElementToLoad(getUserCountElement(), 5);
        return getUserCount();
    }

    /**
     * Subclass hooks for the count element, the action menu and the grid; every grid lookup in
     * this class goes through getListGrid.
     */
    public abstract WebElement getUserCountElement();

    public abstract ActionBarT getActionMenu();

    public abstract IListGrid getListGrid();

    /**
     * Clicks the checkbox cell of each named row in order; a name with no row fails the assertion
     * and stops the loop, and clicks already made stay in effect. A name given twice is clicked
     * twice and returns to its starting state.
     */
    @SuppressWarnings("unchecked")
    public PageT toggleSelectionForUsers(String... fullNames) {
        IListGrid lg = getListGrid();
        for (String user : fullNames) {
            GridRow row = lg.getRowByColumnValue(getFullNameColumn().getIndex(), user);
            Assert.assertNotNull("couldn't find user: " + user, row);
            row.getCell(getCheckBoxColumn().getIndex()).click();
        }
        return (PageT) this;
    }

    /**
     * A null result is what waitForUserRowToDisappear waits for and what toggleSelectionForUsers
     * rejects.
     */
    public GridRow getUserRowByFullName(String user) {
        IListGrid lg = getListGrid();
        return lg.getRowByColumnValue(getFullNameColumn().getIndex(), user);
    }

    public List<String> getUserRowInTextByFullName(String user) {
        IListGrid lg = getListGrid();
        return lg.getRowInTextByColumnValue(getFullNameColumn().getIndex(), user);
    }

    public boolean isUserExistInList(String user) {
        IListGrid lg = getListGrid();
        // Waits for the grid to appear before checking, which getUserRowByFullName does not do.
        lg.waitUntilGridAppears();
        return lg.hasRowWithColumnValue(getFullNameColumn().getIndex(), user);
    }
    /**
     * Opens the Add Users menu and returns the same button so the caller can pick an entry from
     * it.
     */
    public AddUsersButton clickAddUsers() {
        m_addUsersButton.open();
        return m_addUsersButton;
    }

    public boolean isAddUserDisplayed() {
        return isElementDisplayed(m_addUsersButton);
    }

    /**
     * Opens Add Users, chooses bulk import from a file and passes the path to the file browser.
     */
    public BulkImportUserDialog bulkImportUsers(String filePath) {
        return clickAddUsers().clickAddBulkFromFile().browseFile(filePath);
    }

    /**
     * Column hooks used by every row lookup and selection above: the full name identifies the row,
     * and the checkbox column is the cell that gets clicked.
     */
    protected abstract ColumnHeader getFullNameColumn();

    protected abstract ColumnHeader getCheckBoxColumn();
}
