package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.Capabilities;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.UnhandledAlertException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * A widget representing a detailed error dialog
 */
public class DetailedErrorDialog extends DialogWidget
{
	/**
	 * These fields are resolved against the page when used, so a missing element throws on access
	 * rather than at construction.
	 */
	@FindBy(css = "a[data-tb-test-id='error-support-link-TextLink']")
	private WebElement m_helpLink;
	@FindBy(css = "div[class='error-code']")
	private WebElement m_errorCode;
	@FindBy(css = "textarea[id='copy_text_area']")
	private WebElement m_copyTextArea;
	@TabFindBy(dataTbTestId = "copy-Button")
	private WebElement m_copyTextBtn;
	@FindBy(css = "div[class='error-details']")
	private WebElement m_errorDetails;
	@FindBy(css = "div[class='error-short-message']")
	private WebElement m_errorShortMessage;

	public DetailedErrorDialog(final By locator)
	{
		super(locator);
	}

	/**
	 *  Checks whether this dialog is present or not.
	 */
	@Override
	public boolean isDisplayed()
	{
		return isDialogBoxDisplayed();
	}

	/**
	 *  Returns the main error message (under "Details").
	 */
	public String getShortMessage()
	{
		return m_errorShortMessage.getText();
	}

	/**
	 *  Returns the detailed Error Message (under "More Details")).
	 */
	public String getDetails()
	{
		return m_errorDetails.getText();
	}

	/**
	 *  Clicks the "Copy Text" button.
	 * @return <code>true</code> if the "accept" behavior (clicking the OK button) works;
	 * <code>false</code> otherwise
	 */
	public boolean invokeCopyTextButton()
	{
		clickOrTap(m_copyTextBtn);

		// Only IE needs the copy alert handled; other browsers return true right after the click.
		if (BrowserUtils.isIE())
		{
			final RemoteWebDriver driver = (RemoteWebDriver) getDriver();
			final Capabilities caps = driver.getCapabilities();
			// The capability is converted to a string, so a missing capability throws
			// NullPointerException here.
			final String handlesAlerts = caps.getCapability("handlesAlerts").toString();
			if ("true".equals(handlesAlerts))
			{
				boolean canAccessButton = false;
				int attemptCount = 0;
				// At most three tries are made; if the alert still blocks the button, the loop
				// just ends and the result depends only on the alert capability.
				while ((canAccessButton == false) && (attemptCount++ < 3))
				{
					try
					{
						canAccessButton = m_copyTextBtn.isDisplayed();
					}
					catch (final UnhandledAlertException e)
					{
						// the alert blocks access to the button; try again
					}
				}

				final String unexpectedAlertBehaviour = caps.getCapability("unexpectedAlertBehaviour").toString();
				// The result reports whether the driver is set to accept unexpected alerts, not
				// whether the copy succeeded.
				return "accept".equals(unexpectedAlertBehaviour);
			}
			else
			{
				try
				{
					// The wait is up to 10 seconds for the copy alert before falling through as
					// success.
					final WebDriverWait wait = new WebDriverWait(driver, 10);
					wait.until(ExpectedConditions.alertIsPresent());
					driver.switchTo().alert().accept();
				}
				catch (final TimeoutException e)
				{
					// if Alert window is not detected, this is a "copy success script" case which doesn't come with a popup
				}
				return true;
			}
		}

		return true;
	}

	/**
	 *  Gets the text "copied" to a textArea in the UI.
	 */
	public String getCopyText()
	{
		return m_copyTextArea.getAttribute("value");
	}

	public void invokeGoToSupportLink()
	{
		//Click on the help link.
		clickOrTap(m_helpLink);
	}

	public String getErrorCode()
	{
		return m_errorCode.getText();
	}

	/**
	 * A missing element counts as not showing instead of failing the check.
	 */
	public boolean isErrorCodeShowing()
	{
		try
		{
			return m_errorCode.isDisplayed();
		}
		catch (final NoSuchElementException e)
		{
			return false;
		}
	}

	public String getHelpLinkUrl()
	{
		return m_helpLink.getAttribute("href");
	}
}
