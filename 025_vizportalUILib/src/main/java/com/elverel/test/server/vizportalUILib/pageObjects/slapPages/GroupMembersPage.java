/*
 * Drives a group's users tab. Its constructors build the "groups/<id>/users" URL through
 * prepareUrl, create column headers with fixed indexes 0 to 4, then bind the grid field.
 * getListGrid wraps that grid element and those headers in a new ReactListGrid on each call.
 * getActionMenu builds a GroupMembersActionMenu over the m_actionBar element inherited from a
 * superclass.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.GroupMembersActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class GroupMembersPage extends GroupInfoBase {
	final static String RELATIVE_URL = "users";
	/**
	 * Protected so subclasses can reach the grid element directly.
	 */
	@FindBy(className = "tb-react-data-grid")
	protected WebElement m_userContainer;

	private GroupUsersPageColumnHeaders m_groupUsersColumnHeaders;

	public GroupMembersPage() {
		// Passes no site, query or group id; this is the form clickMembers uses after switching to
		// the Members tab.
		this(null, null, null);
	}

	public GroupMembersPage(String siteName, String queryParams, String groupId) {
		super(prepareUrl(RELATIVE_URL, siteName, groupId), queryParams);
		m_groupUsersColumnHeaders = new GroupUsersPageColumnHeaders();

		PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
	}

	public GroupUsersPageColumnHeaders getColumnHeaders() {
		return m_groupUsersColumnHeaders;
	}

	public IListGrid getListGrid() {
		return new ReactListGrid(m_userContainer, m_groupUsersColumnHeaders);
	}

	public GroupMembersActionMenu getActionMenu() {
		return new GroupMembersActionMenu(m_actionBar, getDriver());
	}

	/**
	 * Indexes are fixed in the declarations, so adding a grid column before Last Signed In means
	 * shifting each later index by hand. The checkbox column has no header text.
	 */
	public final class GroupUsersPageColumnHeaders extends ColumnHeaders {
		public final ColumnHeader CHECKBOX =
				new ColumnHeader(
						0,
						null,
						GridDataCheckboxCell.class);
		public final ColumnHeader FULL_NAME =
				new ColumnHeader(
						1,
						"Full Name",
						GridDataTextCell.class);
		public final ColumnHeader USER_NAME =
				new ColumnHeader(
						2,
						"Username",
						GridDataTextCell.class);
		public final ColumnHeader SITE_ROLE =
				new ColumnHeader(
						3,
						"Site Role",
						GridDataTextCell.class);
		public final ColumnHeader LAST_SIGNED_IN =
				new ColumnHeader(
						4,
						"Last Signed In",
						GridDataTextCell.class);
	}
}
