/*
 * Drives the server-wide sites list at /#/server/sites. Construction binds the annotated fields
 * and builds a fixed set of fourteen column headers. getListGrid pairs those headers with the
 * items panel to read rows, while the filter panel and action bar getters build new component
 * objects on each call. searchForSite goes through a freshly built FilterPanel wrapped around the
 * cached filter panel element.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.SitesPageActionBar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.filters.FilterPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.filters.TextSearchControl;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckMarkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataDropdownCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ListSitesGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class SitesPage extends PageBase<SitesPage>{
		
	/**
	 * Hash route with no site segment, handed to PageBase unchanged; urlParams may be null.
	 */
	static final String RELATIVE_URL = "/#/server/sites";
	
	@CacheLookup
	@CustomByTbTestId("filter-search-input")
	private WebElement m_siteSearchBox;
	
	@CacheLookup
	@CustomByTbTestId("filter-search-button")
	private WebElement m_siteSearchButton;
	
	@CacheLookup
	@CustomByTbTestId("selection-count")
	private WebElement m_selectionCount;
	
	/**
	 * Root element of the sites grid; cached, so every grid built from it relies on this container
	 * staying in the page.
	 */
	@CacheLookup
	@FindBy(className="tb-items-panel")
	private WebElement m_sitesContainer;
	
	/**
	 * Located by its Angular controller attribute rather than a test id.
	 */
	@CacheLookup
	@FindBy(css="div[ng-controller=\"FilterPanelCtrl\"]")
	private WebElement m_filterPanel;
	
	private ListSitesColumnHeaders m_columnHeaders;
	
	public SitesPage()
	{
		this(null);
	}
	
	public SitesPage(String urlParams)
	{
		super(RELATIVE_URL, urlParams);
		
		PageFactory.initElements( new CustomElementLocatorFactory(getDriver()), this);
		
		// Build column headers
		m_columnHeaders = new ListSitesColumnHeaders();
	}

	/**
	 * Each call wraps the cached container in a new ListSitesGrid, so rows are read when the grid
	 * is used, while the header set is shared between calls.
	 */
	public ListSitesGrid getListGrid() {
		return new ListSitesGrid(m_sitesContainer,m_columnHeaders);
	}

	public ListSitesColumnHeaders getColumnHeaders()
	{
		return m_columnHeaders;
	}
	
	public SitesPageActionBar getActionBar() {
		return new SitesPageActionBar();
	}
	
	public FilterPanel getFilterPanel()
	{
		return new FilterPanel(m_filterPanel);
	}
	
	/**
	 * The text is set before search is triggered; new FilterPanel and TextSearchControl wrappers
	 * are built on each call.
	 */
	public void searchForSite(String site)
	{
		TextSearchControl search = getFilterPanel().getTextSesarch();
		search.setSearchText(site);
		search.search();
	}
	
	/**
	 * Fourteen columns at fixed indices 0 to 13 that never vary by mode; CHECKBOX and ACTION pass
	 * null heading text.
	 */
	public final class ListSitesColumnHeaders extends ColumnHeaders
	{
		public final ColumnHeader<GridDataCheckboxCell>		CHECKBOX		= new ColumnHeader<GridDataCheckboxCell>(0, null, GridDataCheckboxCell.class);
		public final ColumnHeader<GridDataLinkCell> 		NAME			= new ColumnHeader<GridDataLinkCell>(1, "Name", GridDataLinkCell.class);
		public final ColumnHeader<GridDataDropdownCell> 	ACTION			= new ColumnHeader<GridDataDropdownCell>(2, null, GridDataDropdownCell.class);
		public final ColumnHeader<GridDataTextCell> 		USERS			= new ColumnHeader<GridDataTextCell>(3, "Users" , GridDataTextCell.class);
		public final ColumnHeader<GridDataTextCell> 		SITE_ADMINS		= new ColumnHeader<GridDataTextCell>(4, "Site Admins", GridDataTextCell.class);
		public final ColumnHeader<GridDataTextCell> 		MAX_USERS		= new ColumnHeader<GridDataTextCell>(5, "Max Users", GridDataTextCell.class);
		public final ColumnHeader<GridDataTextCell> 		STORAGE_USED	= new ColumnHeader<GridDataTextCell>(6, "Storage Used", GridDataTextCell.class);
		public final ColumnHeader<GridDataTextCell> 		MAX_STORAGE		= new ColumnHeader<GridDataTextCell>(7, "Max Storage", GridDataTextCell.class);
		public final ColumnHeader<GridDataTextCell> 		STATUS			= new ColumnHeader<GridDataTextCell>(8, "Status", GridDataTextCell.class);
		/**
		 * Metrics through Edit Membership are read as check-mark cells rather than text.
		 */
		public final ColumnHeader<GridDataCheckMarkCell> 	METRICS			= new ColumnHeader<GridDataCheckMarkCell>(9, "Metrics", GridDataCheckMarkCell.class);
		public final ColumnHeader<GridDataCheckMarkCell> 	WEB_AUTHORING 	= new ColumnHeader<GridDataCheckMarkCell>(10, "Web Authoring", GridDataCheckMarkCell.class);
		public final ColumnHeader<GridDataCheckMarkCell> 	MOBILE_SNAPPSHOTS 	= new ColumnHeader<GridDataCheckMarkCell>(11, "Mobile Snapshots", GridDataCheckMarkCell.class);
		public final ColumnHeader<GridDataCheckMarkCell> 	EDIT_MEMBERSHIP 	= new ColumnHeader<GridDataCheckMarkCell>(12, "Edit Membership", GridDataCheckMarkCell.class);
		public final ColumnHeader<GridDataTextCell> 		CREATED		   	= new ColumnHeader<GridDataTextCell>(13, "Created", GridDataTextCell.class);

	}

}
