/*
 * Fills the add A/D user dialog by typing user names into a multi-line box and, if a role is
 * given, choosing a site role from a dropdown scoped to the modal. Methods return this so calls
 * can be chained.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import static com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectBase.waitForAngularRequestToFinish;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.DropdownControl;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Page Object for the Add A/D user dialog.
 */
public class AddADSiteUserDialog extends ConfirmationDialog
{
	@FindBy(className = "tb-multiline-text")
	private WebElement m_userNamesInput;

	/**
	 * getSiteRoleControl creates this on first use and then reuses it, so the dropdown is bound to
	 * the modal only when it is needed.
	 */
	private DropdownControl m_siteRoleControl;

	private DropdownControl getSiteRoleControl()
	{
		if (m_siteRoleControl == null)
		{
			m_siteRoleControl = new DropdownControl(getModalElement());
		}

		return m_siteRoleControl;
	}

	public AddADSiteUserDialog fillUserName(String users)
	{
		m_userNamesInput.sendKeys(users);
		waitForAngularRequestToFinish();
		return this;
	}

	public AddADSiteUserDialog fillForm(String users, SiteRole siteRole)
	{
		fillUserName(users);

		// A null role leaves the dropdown at whatever it already shows.
		if (siteRole != null)
		{
			getSiteRoleControl().selectOptionByName(siteRole.toString(), true);
		}
		
		return this;
	}
}
