/*
 * Locates the web client's detailed error dialog by its test-id root and adds reading its title
 * and clicking its close button to the inherited error dialog behavior.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * A widget representing a detailed error dialog in web client
 */
public class DetailedErrorWebClientDialog extends DetailedErrorDialog
{
	private static final By S_LOCATOR = By.cssSelector("[data-tb-test-id='detailedErrorDialog-Dialog-Floater-Root']");
	@FindBy(css = "div[id='SharedWidgetsDialogLabel0']")
	private WebElement m_title;
	/**
	 * Found by its test id through the TabFindBy annotation rather than a CSS selector.
	 */
	@TabFindBy(dataTbTestId = "detailedErrorDialog-Dialog-CloseButton")
	private WebElement m_closeButton;

	public DetailedErrorWebClientDialog()
	{
		super(S_LOCATOR);
	}

	/**
	 *  Clicks the close button.
	 */
	public void invokeCloseButton()
	{
		clickOrTap(m_closeButton);
	}

	public String getTitle()
	{
		return m_title.getText();
	}
}
