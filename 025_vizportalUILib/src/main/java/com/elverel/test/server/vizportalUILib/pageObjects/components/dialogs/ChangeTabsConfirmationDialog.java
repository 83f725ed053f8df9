/*
 * Handles the dialog that asks whether to show or hide tabs, with a click, a label read and an
 * enabled check for each of its two buttons.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import static com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectBase.waitForAngularRequestToFinish;

import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

/**
 * This is the change tabs confirmation dialog most common component 
 */
public class ChangeTabsConfirmationDialog extends ConfirmationDialog
{
	@CustomByTbTestId("confirm-show-tabs")
	private WebElement m_showTabs;

	@CustomByTbTestId("confirm-hide-tabs")
	private WebElement m_hideTabs;	

	public ChangeTabsConfirmationDialog()
	{
		// Fields are bound within the modal element, so the test ids are searched only inside this
		// dialog.
		PageFactory.initElements(new CustomElementLocatorFactory(getModalElement()), this);
	}

	public void clickShowTabs() 
	{
		click(m_showTabs);
		waitForAngularRequestToFinish();
	}

	public void clickHideTabs()
	{
		click(m_hideTabs);
		waitForAngularRequestToFinish();					
	}

	public String getHideTabsText()
	{
		return m_hideTabs.getText();
	}	

	public String getShowTabsText()
	{
		return m_showTabs.getText();
	}	
	
	public boolean isShowTabsEnabled()
	{
		return isElementEnabled(m_showTabs); 
	}
	
	public boolean isHideTabsEnabled()
	{
		return isElementEnabled(m_hideTabs); 
	}	
}
