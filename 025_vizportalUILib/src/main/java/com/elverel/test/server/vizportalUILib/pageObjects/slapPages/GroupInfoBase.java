/*
 * Abstract base for a group's pages, holding the name, rename, tab, member-count and add-users
 * elements. Tab and add-users clicks go through clickElement, which clicks and then waits for
 * axios requests before a new page or dialog object is returned. prepareUrl builds the relative
 * URL that subclasses pass to the base constructor. The rename flows open a
 * ConfirmationInputDialog, type the new name, then confirm or dismiss.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.GroupsAddUsersDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

public abstract class GroupInfoBase extends PageRequestWrapper<GroupInfoBase> {
	@CustomByAnyTestId("place-name")
	private WebElement m_name;
	@CustomByAnyTestId("action-rename-place")
	private WebElement m_rename;
	@CacheLookup
	@CustomByAnyTestId("subplace-tab-button-users")
	private WebElement m_members;
	@CacheLookup
	@CustomByAnyTestId("count-container")
	private WebElement m_memberCount;
	@CacheLookup
	@CustomByAnyTestId("subplace-tab-button-details")
	private WebElement m_details;
	@CacheLookup
	@CustomByAnyTestId("action-add-users")
	private WebElement m_addUsers;

	/**
	 * Replaced on each clickRename call with the dialog that call opened.
	 */
	private ConfirmationInputDialog m_renameGroupDialog;

	protected GroupInfoBase(String relativeUrl, String queryParams) {
		super(relativeUrl, queryParams);
	}

	/**
	 * No URL or query parameters, for pages reached by clicking within a group rather than by
	 * loading a URL.
	 */
	protected GroupInfoBase() {
		super(null, null);
	}

	public String getGroupName() {
		return m_name.getText();
	}

	public GroupMembersPage clickMembers() {
		clickElement(m_members);
		return new GroupMembersPage();
	}

	public GroupDetailsPage clickDetails() {
		clickElement(m_details);
		return new GroupDetailsPage();
	}

	public GroupsAddUsersDialog clickAddUsers() {
		clickElement(m_addUsers);
		return new GroupsAddUsersDialog();
	}

	public boolean isAddUsersDisplayed() {
		return isElementDisplayed(m_addUsers);
	}

	public boolean isRenameDisplayed() {
		return isElementDisplayed(m_rename);
	}

	public ConfirmationInputDialog clickRename() {
		clickElement(m_rename);
		m_renameGroupDialog = new ConfirmationInputDialog();
		return m_renameGroupDialog;
	}

	public void renameGroup(String groupName) {
		clickRename().
				enterTextToInputBox(groupName).confirm();
	}

	public void cancelRenameGroup(String groupName) {
		clickRename().enterTextToInputBox(groupName).dismiss();
	}

	public int getMemberCount() {
		// Trims before parsing, so " 12 " gives 12; empty or non-numeric text throws
		// NumberFormatException.
		return Integer.parseInt(m_memberCount.getText().trim());
	}

	/**
	 * Example: relativeUrl "users", siteName "sales", groupId "42" gives
	 * "site/sales/groups/42/users". A null, empty or whitespace-only siteName gives
	 * "groups/42/users".
	 */
	protected static String prepareUrl(String relativeUrl, String siteName, String groupId) {

		StringBuffer url = new StringBuffer();

		if (!StringUtils.isBlank(siteName)) {
			url.append("site/").append(siteName).append("/");
			url.append("groups/").append(groupId).append("/");
		} else {
			// no "site/siteId/"
			url.append("groups/").append(groupId).append("/");
		}
		url.append(relativeUrl);

		return url.toString();
	}

	/**
	 * The wait keeps the next step from acting on a page whose requests have not yet finished.
	 */
	private void clickElement(WebElement element) {
		click(element);
		waitForAxiosRequestToFinish();
	}
}
