package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SetSiteRoleDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * Page Object to handle user and group action bar.  This object provides an API to check
 * for various buttons enabled/displayed and click buttons.  It also handles opening the action
 * bar menu if the buttons are out of view.
 */
public class UserPageActionBar extends UserPageActionBarBase
{
	@CacheLookup
	@CustomByTbTestId("action-groupMembership")
	private WebElement m_groups;
	
	@CacheLookup
	@CustomByTbTestId("action-remove")
	private WebElement m_delete;
	
	@CacheLookup
	@CustomByTbTestId("action-siteRole")
	private WebElement m_setRole;
	
	public UserPageActionBar()
	{
		// Each call builds a new bar, so the lookups bound here are cached only for this instance.
		PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
	}
	
	public void clickGroups()
	{
		expandActionMenu();
		// The click is skipped silently when the button is hidden. The caller must check
		// isGroupsEnabled if it needs to know the click happened.
		if(m_groups.isDisplayed())
		{
			m_groups.click();
			waitForAngularRequestToFinish();
		}
	}
	
	public SetSiteRoleDialog clickSiteRole()
	{
		expandActionMenu();
		click(m_setRole);
		waitForAngularRequestToFinish();
		return new SetSiteRoleDialog();
	}
	
	public boolean isGroupsEnabled()
	{
		expandActionMenu();
		// The try catches NoSuchElementException thrown by the lazy lookup when the button is
		// absent. An absent button reads as false.
		try 
		{
			return m_groups.isDisplayed() && m_groups.isEnabled();
		}
		catch(NoSuchElementException ex)
		{
			return false;
		}
	}
	
	/**
	 * Despite the name, this reports only whether the button is displayed, not whether it is
	 * enabled.
	 */
	public boolean isSetSiteRoleEnabled()
	{
		expandActionMenu();
		return isElementDisplayed(m_setRole);
	}
	
	@Override
	protected WebElement getDeleteElement()
	{
		expandActionMenu();
		return m_delete;
	}
}
