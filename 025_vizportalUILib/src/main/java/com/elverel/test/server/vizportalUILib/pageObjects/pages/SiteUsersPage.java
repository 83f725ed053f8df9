/*
 * Drives a site's users list, or the list at /#/users when no site name is given. Every
 * constructor funnels into the four-argument form, which builds the address with prepareUrl, binds
 * annotated elements and builds column headers whose indices depend on the authentication method,
 * Active Directory by default. getListGrid pairs those headers with the inherited user container.
 * The add-user and role helpers chain inherited clickAddUsers or a new action bar and hand back
 * the resulting dialog for the caller to keep driving.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.enums.ServerAuthMethod;
import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.UserPageActionBar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddADGroupUsersDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddADSiteUserDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddLocalSiteUserDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.GroupMembershipDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SetSiteRoleDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataDropdownCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;
import org.openqa.selenium.support.PageFactory;

public class SiteUsersPage extends UserCommonPage<ServerUsersPage, UserPageActionBar> {
		
	/**
	 * One header set per page, built from the auth method; getListGrid and both column overrides
	 * read this instance.
	 */
	private UsersPageColumnHeaders m_columnHeaders;
	
	public SiteUsersPage()
	{
		// Empty relative URL and site name give the address /#/users.
		this(ServerAuthMethod.ACTIVE_DIRECTORY,StringUtils.EMPTY,StringUtils.EMPTY,null);
	}
	
	public SiteUsersPage(String siteName)
	{
		this(ServerAuthMethod.ACTIVE_DIRECTORY,StringUtils.EMPTY, siteName,null);
	}
	
	public SiteUsersPage(ServerAuthMethod authMethod)
	{
		this(authMethod ,StringUtils.EMPTY,StringUtils.EMPTY,null);
	}
	
	public SiteUsersPage(String siteName, ServerAuthMethod authMethod)
	{
		this(authMethod ,StringUtils.EMPTY,siteName,null);
	}
	
	public SiteUsersPage(ServerAuthMethod authMethod,String relativeUrl, String siteName, String queryParams)
	{
		super(prepareUrl(relativeUrl, siteName), queryParams);
	
		PageFactory.initElements(new CustomElementLocatorFactory(getDriver() ), this);
		m_columnHeaders = new UsersPageColumnHeaders(authMethod);
	}
	
	public UsersPageColumnHeaders getColumnHeaders()
	{
		return m_columnHeaders;
	}

	/**
	 * Header fields are initialised before the constructor body runs, so the LOCAL branch can
	 * override indices after all eight headers exist.
	 */
	public final class UsersPageColumnHeaders extends ColumnHeaders
	{
		// This is a non-static inner class so we can pass in whether this is AD or local. Looks a bit odd when the fields are not static, but that's
		// what we have to do so we can vary it based on the auth method.

		public final ColumnHeader<GridDataCheckboxCell>	CHECKBOX	= new ColumnHeader<GridDataCheckboxCell>(0, null, GridDataCheckboxCell.class);
		public final ColumnHeader<GridDataImageLinkCell>	FULL_NAME	= new ColumnHeader<GridDataImageLinkCell>(1, "Full Name", GridDataImageLinkCell.class);
		public final ColumnHeader<GridDataDropdownCell> ACTION = new ColumnHeader<GridDataDropdownCell>(2, null, GridDataDropdownCell.class);
		public final ColumnHeader<GridDataTextCell> 		USER_NAME		= new ColumnHeader<GridDataTextCell>(3, "Username", GridDataTextCell.class);
		public final ColumnHeader<GridDataTextCell> 		SITE_ROLE	    = new ColumnHeader<GridDataTextCell>(4, "Site Role", GridDataTextCell.class);
		public final ColumnHeader<GridDataTextCell> 		NUMBER_OF_GROUPS = new ColumnHeader<GridDataTextCell>(5, "Groups" , GridDataTextCell.class);
		public final ColumnHeader<GridDataTextCell> 		DOMAIN 		 = new ColumnHeader<GridDataTextCell>(6, "Domain" , GridDataTextCell.class);
		public final ColumnHeader<GridDataTextCell> 		LAST_SIGNED_IN   = new ColumnHeader<GridDataTextCell>(7, "Last Signed In" , GridDataTextCell.class);
		

		/**
		 * With Active Directory the grid is read at indices 0 to 7; with LOCAL, Domain moves to -1
		 * and Last Signed In to 6.
		 */
		private UsersPageColumnHeaders(ServerAuthMethod authMethod) {
			if (authMethod == ServerAuthMethod.LOCAL) {
				// local auth has no domain column
				DOMAIN.setIndex(-1);	
				LAST_SIGNED_IN.setIndex(6);
			}		
		}		
	}
	
	@Override
	public AngularListGrid getListGrid()
	{
		return new AngularListGrid(m_userContainer, m_columnHeaders);
	}
	
	@Override
	public UserPageActionBar getUserPageActionBar() {
		
		return new UserPageActionBar();
	}
	
	/**
	 * Clicks Groups on a new action bar and waits; getGroupsDialog below wraps an already open
	 * dialog without clicking.
	 */
	public GroupMembershipDialog clickGroupsButton()
	{
		getUserPageActionBar().clickGroups();
		
		waitForAngularRequestToFinish();
		
		return new GroupMembershipDialog();
	}
	
	public GroupMembershipDialog getGroupsDialog()
	{
		return new GroupMembershipDialog();
	}
	
	public AddLocalSiteUserDialog clickAddLocalUser()
	{
		 // The object clickAddUsers returns is used only to pick the local option; its result is
		 // dropped and a new dialog object is made.
		 clickAddUsers().clickAddLocalUser();
		
		return new AddLocalSiteUserDialog();
	}
	
	public AddADSiteUserDialog clickAddADUser()
	{
		clickAddUsers().clickAddADUser();
		
		return new AddADSiteUserDialog();
	}
	
	public AddLocalSiteUserDialog fillAddLocalUserForm(String username, String displayName, String password, String passwordConfirm, String email, SiteRole role)
	{
		return clickAddLocalUser().fillForm(username,displayName,password,passwordConfirm,email,role);
	}
	
	public AddADSiteUserDialog fillAddADUserForm(String username, SiteRole role)
	{
		return clickAddADUser().fillForm(username,role);
	}
	
	public AddADGroupUsersDialog addADGroupUser()
	{
		return clickAddUsers().clickAddADGroupUser();
	}
	
	public AddADGroupUsersDialog fillAddADGroupUserForm(String group, SiteRole role)
	{
		// Order matters: the group name is typed, the group grid must appear before a row can be
		// selected, and the role is set last. Nothing here submits the dialog.
		AddADGroupUsersDialog dialog = clickAddUsers().clickAddADGroupUser();
		
		dialog.enterGroupName(group);
		dialog.waitTillSelectGroupGridAppear();
		dialog.selectGroup(group);
		
		dialog.setSiteRole(role);
		
		return dialog;
	}
	
	/**
	 * Selection is toggled, so a user already selected becomes unselected. A JUnit AssertionError
	 * is thrown if the dialog's current role differs from currentRole.toString(), before the new
	 * role is set.
	 */
	public SetSiteRoleDialog setUsersSiteRole(SiteRole role, SiteRole currentRole, String... userNames)
	{
		toggleSelectionForUsers(userNames);
		
		SetSiteRoleDialog dialog = getUserPageActionBar().clickSiteRole();
		
		Assert.assertEquals(currentRole.toString(), dialog.getCurrentSiteRole());
		
		dialog.setSiteRole(role);
		
		return dialog;
	}
	
	/**
	 * These two overrides give the base class columns from this page's header set.
	 */
	@Override
	protected ColumnHeader getFullNameColumn()
	{
		return m_columnHeaders.FULL_NAME;
	}

	@Override
	protected ColumnHeader getCheckBoxColumn() {
		return m_columnHeaders.CHECKBOX;
	}
	
	/**
	 * Site "Sales" with relative "" gives /#/site/Sales/users, a blank site gives /#/users.
	 * relativeUrl is appended straight after "users" with no separator, and a null one appends the
	 * text "null".
	 */
	private static String prepareUrl(String relativeUrl, String siteName )
	{
		StringBuffer url = new StringBuffer("/#/");
				
		if(!StringUtils.isBlank(siteName))
			url.append("site/").append(siteName).append("/").append("users");
		else
			url.append("users");
	
		url.append(relativeUrl);	
		return url.toString();
	}
	
}
