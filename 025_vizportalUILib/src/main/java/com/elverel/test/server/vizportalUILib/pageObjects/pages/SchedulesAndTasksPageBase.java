/*
 * Abstract base for schedule and task list pages on a server, site or user path. Static prepareUrl
 * helpers build the "/#/..." paths that subclasses pass to the constructor, which then binds the
 * annotated elements. Subclasses assign m_columnHeaders and supply the name and checkbox columns.
 * The grid methods wrap the items panel with those headers, and the by-name methods look cells up
 * with CELL_NAME_XPATH.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridHeaderCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridRow;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Base class for Pages related to the schedule page for the server or site
 *
 * @param <PageT>
 *            A type object representing this page (Used to return 'this' with
 *            the correct type)
 */
public abstract class SchedulesAndTasksPageBase<PageT, HeadersT extends ColumnHeaders> extends PageBase<PageT> {

	/**
	 * Read by getTabCount, which trims the text and parses it as an integer.
	 */
	@CustomByTbTestId("subplace-tab-count")
	private WebElement m_tabCount;

	@FindBy(className = "tb-items-panel")
	private WebElement m_listGridContainer;

	/**
	 * A cell XPath template: with "Nightly" for %s it selects a div having a child div that holds
	 * a link whose child element's text is exactly "Nightly".
	 */
	protected static final String CELL_NAME_XPATH = ".//div[div[a[*[text()='%s']]]]";

	/**
	 * Left unset here; if a subclass never assigns it, the grid methods pass null headers to
	 * AngularListGrid.
	 */
	protected HeadersT m_columnHeaders;

	/**
	 * Constructs the Site Page object.
	 */
	public SchedulesAndTasksPageBase(String relativeUrl, String queryParams) {
		super(relativeUrl,queryParams);
		// Runs after super so the driver is available for the locator factory that binds the
		// annotated fields.
		PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
	}
	
	/**
	 * ("schedules", true, any) gives "/#/server/schedules", and siteName is ignored. ("tasks",
	 * false, "s1") gives "/#/site/s1/tasks".
	 */
	protected static String prepareUrl(String relativeUrl, boolean isServerPage, String siteName){
		StringBuffer url = new StringBuffer("/#/");
		if (isServerPage) {
			url.append("server/").append(relativeUrl);
		} else {
			url.append("site/").append(siteName).append("/").append(relativeUrl);
		}
		return url.toString();
		
	}
	
	/**
	 * ("tasks", "s1", "dom", "u1") gives "/#/site/s1/user/dom/u1/tasks"; a null or empty site
	 * drops the site prefix, giving "/#/user/dom/u1/tasks".
	 */
	protected static String prepareUrl(String relativeUrl, String siteName, String userDomain, String userName) {
		StringBuffer url = new StringBuffer("/#/");
		if (!StringUtils.isEmpty(siteName)) {
			url.append("site/").append(siteName).append("/");
		}
		url.append("user").append("/").append(userDomain).append("/").append(userName).append("/").append(relativeUrl);

		return url.toString();
	}
	
	protected abstract ColumnHeader getNameColumn();

	/**
	 * Returns the tab count of current view
	 *
	 * @return tab count of current view
	 */
	public Integer getTabCount() {
		// Text that is not a whole number after trimming throws NumberFormatException.
		return Integer.parseInt(m_tabCount.getText().trim());
	}

	/**
	 * Returns the List Grid that represents the Site page content.
	 * 
	 * @return the list grid of this page
	 */
	public AngularListGrid getListGrid() {
		return new AngularListGrid(m_listGridContainer, m_columnHeaders);
	}

	public HeadersT getColumnHeaders() {
		return m_columnHeaders;
	}

	public AngularListGrid getListGrid(String gridCellXpath) {
		return new AngularListGrid(m_listGridContainer, m_columnHeaders, null, gridCellXpath);
	}

	public AngularListGrid sortListGridBy(ColumnHeader header) {
		AngularListGrid lg = getListGrid();
		// The header cell is chosen by the ColumnHeader's index, and clicking it sorts the grid;
		// the grid object built before the click is returned.
		final GridHeaderCell headerCell = lg.getHeader(header.getIndex());
		headerCell.click();
		return lg;
	}

	public GridRow getRowByName(String name) {
		AngularListGrid lg = getListGrid(CELL_NAME_XPATH);
		// The name column index comes from the subclass, so each page can place its name column
		// differently.
		return lg.getRowByColumnValue(getNameColumn().getIndex(), name);
	}
	
	public void clickRowByName(String name) {
		AngularListGrid lg = getListGrid(CELL_NAME_XPATH);
		lg.clickCellByColumnValue(getNameColumn().getIndex(), name);
	}
	
	public void checkRowByName(String name){
		AngularListGrid lg = getListGrid(CELL_NAME_XPATH);
		// The row is matched on the name column, then selected through the checkbox column's
		// index.
		lg.selectRowByColumnValue(getCheckBoxColumn().getIndex(), getNameColumn().getIndex(), name);
	}

	protected abstract ColumnHeader getCheckBoxColumn();
}
