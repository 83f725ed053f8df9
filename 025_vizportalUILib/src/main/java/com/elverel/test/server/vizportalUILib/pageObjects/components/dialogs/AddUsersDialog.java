/*
 * Gives access to the entry points of the add-users modal. Each click waits for Angular requests
 * to finish. Clicks that open a follow-up dialog return a new object for it, while the local and
 * A/D user clicks return nothing and leave the caller to build the next page object.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import static com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectBase.waitForAngularRequestToFinish;

import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

import org.apache.commons.lang3.NotImplementedException;

/**
 * Page Object for the Add Users Modal dialog.
 */
public class AddUsersDialog extends ConfirmationDialog
{
	@CacheLookup
	@CustomByTbTestId("add-users-local-button")
	private WebElement m_addLocalUserButton;

	@CacheLookup
	@CustomByTbTestId("add-users-ad-import-button")
	private WebElement m_addADUserButton;
	
	@CacheLookup
	@CustomByTbTestId("add-users-ad-group-import-button")
	private WebElement m_addADGroupButton;
	
	@CacheLookup
	@CustomByTbTestId("add-users-bulk-import-button")
	private WebElement m_bulkFromFileButton;
	
	/**
	 * This has the same test id as m_addADGroupButton, so both fields resolve to the same button.
	 */
	@CacheLookup
	@CustomByTbTestId("add-users-ad-group-import-button")
	private WebElement m_addADGroupUserButton;
	
	public AddUsersDialog()
	{
	}
	
	public void clickAddLocalUser()
	{
		click(m_addLocalUserButton);
		waitForAngularRequestToFinish();
	}
	
	public void clickAddADUser()
	{
		click(m_addADUserButton);
		waitForAngularRequestToFinish();
	}
	
	public void clickImportFromADGroup()
	{
		throw new NotImplementedException();
	}
	
	public BulkImportUserDialog clickAddBulkFromFile()
	{
		click(m_bulkFromFileButton);
		waitForAngularRequestToFinish();
		return new BulkImportUserDialog();
	}
	
	public AddADGroupUsersDialog clickAddADGroupUser()
	{
		click(m_addADGroupUserButton);
		waitForAngularRequestToFinish();
		return new AddADGroupUsersDialog();
	}	
	
	/**
	 * Lets a caller test for the group-import button before calling clickAddADGroupUser, which
	 * clicks without checking.
	 */
	public boolean isAddADGroupUserButtonVisible()
	{
		return isElementDisplayed(m_addADGroupUserButton);
	}
}
