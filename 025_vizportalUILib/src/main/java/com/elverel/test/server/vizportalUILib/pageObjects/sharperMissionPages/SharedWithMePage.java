/*
 * Drives the shared-with-me content list. The constructor points the given UrlModel at the
 * "/#/sharedWithMe" route, adds the site, binds the annotated elements and builds column headers
 * whose indexes are computed at run time. switchToListView opens the view-mode menu and picks list
 * view only when card view is checked, and records that in m_isCardViewOnLoad. restoreViewMode
 * reads the same flag to switch back, so it must follow switchToListView. Row lookups wrap the
 * grid element and headers in a fresh ReactListGrid, match rows on the Name column and open the
 * shared-versions popup from a row's cell.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.sharperMissionPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.SharedVersionsPopup;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataFavoriteCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataSharedVersionsCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridRow;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

public class SharedWithMePage extends VizportalPageBase<SharedWithMePage> {

	@TabFindBy(dataTbTestId = "view-mode-toggle-Button")
	private WebElement m_viewModeToggle;
	@TabFindBy(dataTbTestId = "view-mode-toggle-thumbnail-MenuItem")
	private WebElement m_cardViewToggle;
	@TabFindBy(dataTbTestId = "view-mode-toggle-list-MenuItem")
	private WebElement m_listViewToggle;
	@TabFindBy(className = "tb-react-data-grid")
	private WebElement m_listViewGrid;

	private SharedWithMeColumnHeaders m_columnHeaders;
	/**
	 * Set only by switchToListView; it stays false until then, so restoreViewMode does nothing
	 * before a switch.
	 */
	private boolean m_isCardViewOnLoad;

	public SharedWithMePage(UrlModel url) {
		// setRelativeUrl is static so it can run inside the super call, and it changes the
		// caller's UrlModel object itself before returning it.
		super(setRelativeUrl(url));
		addSiteToRelativeUrl();
		// Fields marked with TabFindBy are filled here from a locator factory built on this page's
		// driver.
		Control.initElements(new CustomElementLocatorFactory(getDriver()), this);

		// Passing true gives the Shared Versions column index 4 and shifts Actions through Owner
		// to 5 through 8.
		m_columnHeaders = new SharedWithMeColumnHeaders(true);
	}

	private static UrlModel setRelativeUrl(UrlModel url) {
		url.setRelativeUrl("/#/sharedWithMe");
		return url;
	}

	public SharedWithMePage switchToListView() {
		PageObjectUtilities.waitForElementClickable(m_viewModeToggle);
		// Opening the toggle shows the menu items whose state is read on the next line.
		clickOrTap(m_viewModeToggle);

		// Needs the card item to carry aria-checked; equalsIgnoreCase accepts "true" in any letter
		// case.
		m_isCardViewOnLoad = m_cardViewToggle.getAttribute("aria-checked").equalsIgnoreCase("true");
		// When list view is already checked, no item is clicked and the menu opened above is not
		// closed by this method.
		if(m_isCardViewOnLoad) {
			PageObjectUtilities.waitForElementClickable(m_listViewToggle);
			clickOrTap(m_listViewToggle);
		}
		return this;
	}

	public void restoreViewMode() {
		// Reverts only when card view was the view that switchToListView found, so a list-view
		// start is left as it is.
		if(m_isCardViewOnLoad) {
			PageObjectUtilities.waitForElementClickable(m_viewModeToggle);
			clickOrTap(m_viewModeToggle);

			PageObjectUtilities.waitForElementClickable(m_cardViewToggle);
			clickOrTap(m_cardViewToggle);
		}
	}

	public ReactListGrid getListGrid() {
		// Builds a new grid wrapper on each call over the same element and header indexes.
		return new ReactListGrid(m_listViewGrid, m_columnHeaders);
	}

	public GridRow getRowByName(String name) {
		// Matches on the Name column, index 3 as set by the constructor.
		return getListGrid().getRowByColumnValue(m_columnHeaders.NAME.getIndex(), name);
	}

	public SharedVersionsPopup openSharedVersionsForRowWithName(String name) {
		// Clicks the Shared Versions cell, index 4, of the row whose name matches, then returns a
		// popup object for what that click opens.
		getRowByName(name).getCell(m_columnHeaders.SHARED_VERSIONS.getIndex()).click();
		return new SharedVersionsPopup();
	}

	public final class SharedWithMeColumnHeaders extends ColumnHeaders {
		public final ColumnHeader CHECKBOX =
				new ColumnHeader(-1, null, GridDataCheckboxCell.class);
		public final ColumnHeader FAVORITE =
				new ColumnHeader(-1, null, GridDataFavoriteCell.class);
		public final ColumnHeader TYPE =
				new ColumnHeader(-1, StringConstants.ContentPageColumns.TYPE.getString(), GridDataImageLinkCell.class);
		public final ColumnHeader NAME =
				new ColumnHeader(-1, StringConstants.ContentPageColumns.NAME.getString(), GridDataImageLinkCell.class);
		public final ColumnHeader SHARED_VERSIONS =
				new ColumnHeader(-1, StringConstants.ContentPageColumns.SHARED_VERSIONS.getString(), GridDataSharedVersionsCell.class);
		public final ColumnHeader ACTIONS =
				new ColumnHeader(-1, StringConstants.ContentPageColumns.ACTIONS.getString(), GridDataImageLinkCell.class);
		public final ColumnHeader SHARED_BY =
				new ColumnHeader(-1, StringConstants.ContentPageColumns.SHARED_BY.getString(), GridDataImageLinkCell.class);
		public final ColumnHeader SHARED_AT =
				new ColumnHeader(-1, StringConstants.ContentPageColumns.SHARED_AT.getString(), GridDataImageLinkCell.class);
		public final ColumnHeader OWNER =
				new ColumnHeader(-1, StringConstants.ContentPageColumns.OWNER.getString(), GridDataTextCell.class);

		/**
		 * Every header starts at -1 and gets the next index in order. With true: checkbox 0,
		 * favorite 1, type 2, name 3, shared versions 4, actions 5, shared by 6, shared at 7,
		 * owner 8. With false, shared versions keeps -1 and actions through owner take 4 through
		 * 7.
		 */
		private SharedWithMeColumnHeaders(boolean isSharedVersionsColumnEnabled) {
			int columnNo = 0;

			CHECKBOX.setIndex(columnNo++);
			FAVORITE.setIndex(columnNo++);
			TYPE.setIndex(columnNo++);
			NAME.setIndex(columnNo++);
			if(isSharedVersionsColumnEnabled){ SHARED_VERSIONS.setIndex(columnNo++); }
			ACTIONS.setIndex(columnNo++);
			SHARED_BY.setIndex(columnNo++);
			SHARED_AT.setIndex(columnNo++);
			OWNER.setIndex(columnNo++);
		}
	}
}
