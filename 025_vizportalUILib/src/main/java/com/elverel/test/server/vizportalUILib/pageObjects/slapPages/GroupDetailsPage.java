/*
 * Drives a group's details tab on top of the header and tab elements held by GroupInfoBase. It
 * reads the domain, last sync, created, modified and minimum site role text. It also runs delete,
 * synchronize and minimum-role changes; each action clicks, waits for pending axios requests, then
 * returns a ConfirmationDialog or ChangeSiteRoleControl for the next step. The no-argument
 * constructor is the one clickDetails uses. The three-argument one builds "groups/<id>/details",
 * prefixed with "site/<name>/" when a site name is given.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ChangeSiteRoleControl;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class GroupDetailsPage extends GroupInfoBase {
	final static String RELATIVE_URL = "details";
	@CustomByAnyTestId("tb-domain-value-id")
	private WebElement m_domainName;
	@CustomByAnyTestId("tb-last-sync-time-id")
	private WebElement m_lastSyncTime;
	@CustomByAnyTestId("tb-created-id")
	private WebElement m_createdTime;
	@CustomByAnyTestId("tb-modified-id")
	private WebElement m_modifiedTime;
	/**
	 * Plain CSS lookup: it takes the first span under any .tb-details-value element on the page.
	 */
	@FindBy(css = ".tb-details-value span")
	private WebElement m_minimumSiteRole;
	@CustomByAnyTestId("settings-action-delete")
	private WebElement m_delete;
	@CustomByAnyTestId("group-details-default-site-role-edit")
	private WebElement m_changeRole;
	@CustomByAnyTestId("action-synchronize-group")
	private WebElement m_synchronize;

	/**
	 * The base gets no URL and no query parameters; used after navigating here by clicking the
	 * Details tab.
	 */
	public GroupDetailsPage() {
		PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
	}

	public GroupDetailsPage(String siteName, String queryParams, String groupId) {
		super(prepareUrl(RELATIVE_URL, siteName, groupId), queryParams);
		PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
	}

	public ConfirmationDialog deleteGroup() {
		click(m_delete);
		VizportalPageObjectBase.waitForAxiosRequestToFinish();
		return new ConfirmationDialog();
	}

	/**
	 * Opens the role control, selects the role and saves, then waits so the saved value can be
	 * read afterwards.
	 */
	public void changeMinimumSiteRole(SiteRole newMinimumRole) {
		ChangeSiteRoleControl roleControl = clickChangeSiteRole();
		roleControl.selectSiteRole(newMinimumRole);
		roleControl.clickSave();
		VizportalPageObjectBase.waitForAxiosRequestToFinish();
	}

	/**
	 * Same steps as changeMinimumSiteRole, but cancels, so the stored role should stay unchanged.
	 */
	public void changeMinimumSiteRoleCancel(SiteRole newMinimumRole) {
		ChangeSiteRoleControl roleControl = clickChangeSiteRole();
		roleControl.selectSiteRole(newMinimumRole);
		roleControl.clickCancel();
		VizportalPageObjectBase.waitForAxiosRequestToFinish();
	}

	public ChangeSiteRoleControl clickChangeSiteRole() {
		click(m_changeRole);
		VizportalPageObjectBase.waitForAxiosRequestToFinish();
		return new ChangeSiteRoleControl();
	}

	public boolean isDeleteEnabled() {
		// An absent delete action makes the element lookup throw NoSuchElementException, which is
		// mapped to false instead of failing the caller.
		try {
			return m_delete.isDisplayed() && m_delete.isEnabled();
		} catch (NoSuchElementException ex) {
			return false;
		}
	}

	/**
	 * Returns the confirmation the synchronize click brings up; the sync itself is confirmed
	 * through that dialog.
	 */
	public ConfirmationDialog synchronize() {
		click(m_synchronize);
		VizportalPageObjectBase.waitForAxiosRequestToFinish();
		return new ConfirmationDialog();
	}

	public boolean isSynchronizeDisplayed() {
		return isElementDisplayed(m_synchronize);
	}

	public String getDomainName() {
		return m_domainName.getText();
	}

	public String getLastSyncTime() {
		return m_lastSyncTime.getText();
	}

	public String getCreatedTime() {
		return m_createdTime.getText();
	}

	public String getModifiedTime() {
		return m_modifiedTime.getText();
	}

	public String getMinimumSiteRole() {
		return m_minimumSiteRole.getText();
	}
}
