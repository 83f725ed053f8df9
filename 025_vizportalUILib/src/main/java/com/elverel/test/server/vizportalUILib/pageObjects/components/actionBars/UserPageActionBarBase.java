package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;

import org.openqa.selenium.WebElement;

/**
 * Page Object to handle user page action bar.  This object provides an API to check
 * for various buttons enabled/displayed and click buttons.  It also handles opening the action
 * bar menu if the buttons are out of view.
 */
public abstract class UserPageActionBarBase extends ActionBarBase
{
	/**
	 * Unlike isDeleteDisplayed, this does not expand the menu first, so a collapsed Delete button
	 * reads as not displayed.
	 */
	public boolean isDelete()
	{
		return isElementDisplayed(getDeleteElement());
	}
	
	public ConfirmationDialog delete()
	{
		expandActionMenu();
		click(getDeleteElement());
		waitForAngularRequestToFinish();
		return new ConfirmationDialog();
	}
	
	public boolean isDeleteDisplayed()
	{
		expandActionMenu();
		return isElementDisplayed(getDeleteElement());
	}
	
	/**
	 * Subclasses return their own delete element and may expand the menu as a side effect.
	 */
	protected abstract WebElement getDeleteElement();	
}
