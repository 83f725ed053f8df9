package com.elverel.test.server.webclientUILib.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DatasourceAuthenticationPage extends VizportalPageBase<DatasourceAuthenticationPage>
{
	/**
	 * Note - Auth Page has 2 sub-pages:
	 *
	 * 1. The embedded page that opens the new Browser window and then load the specific "authenticate?" new page.
	 * 2. The page that user can input the password.
	 */

	private static final String AUTH_ADDRESS_PART = "authenticate?";

	// ---------
	// --- Selectors for the elements on authentication prompt frame
	private static final By CLASS_AUTH_PROMPT = new By.ByCssSelector(".tb-connection-auth-prompt");
	private static final String ATTR_CONNECTION_PROPERTIES = "tb-connection-property-value";

	// ---------
	// --- Selectors for the elements on authentication prompt frame
	// Login bar element
	private static final String ATTR_USERNAME_INPUT = "//*/input[@tb-test-id=\"textbox-username-input\"]";

	// Password bar element
	private static final String ATTR_PASSWORD_INPUT = "//*/input[@tb-test-id=\"textbox-password-input\"]";

	// "Sign In" button element
	private static final String ATTR_BUTTON_SIGNIN = "//*/span[@tb-test-id=\"button-signin\"]";

	// "Remember password" checkbox
	private static final By CLASS_REMEMBER_PASSWORD = new By.ByCssSelector(".tb-checkbox");

	// ---------
	// --- Web Elements
	@FindBy(className = ATTR_CONNECTION_PROPERTIES) protected List<WebElement> m_connectionProperties;

	@FindBy(xpath = ATTR_USERNAME_INPUT)
	private WebElement m_username = null;

	@FindBy(xpath = ATTR_PASSWORD_INPUT)
	private WebElement m_password = null;

	@FindBy(xpath = ATTR_BUTTON_SIGNIN)
	private WebElement m_signIn = null;

	// ---------
	// --- Methods
	public String getDatasourceCaption()
	{
		if(isVisible())
		{
			// Only the first connection property is read; isVisible has already switched the
			// driver to the authentication window.
			return this.m_connectionProperties.get(0).getText();
		}
		return "";
	}

	public void waitTillPageIsLoaded()
	{
		// Wait till there are 2 browser windows present.
		WebDriver driver = this.getDriver();
		// The authentication prompt opens as a second window, so loading is detected by the window
		// count rising above one, within 10 seconds.
		FluentWait<WebDriver> wait = new FluentWait<WebDriver>(driver)
				.withTimeout(Duration.ofSeconds(10))
				.pollingEvery(Duration.ofMillis(20));

		wait.until(new ExpectedCondition<Boolean>()
		{
			@Override public Boolean apply (WebDriver input)
			{
				return (input.getWindowHandles().size() > 1);
			}
		});

		Set<String> openBrowserWindows = this.getDriver().getWindowHandles();

		Iterator<String> it = openBrowserWindows.iterator();

		// The loop leaves the driver in the window whose URL contains "authenticate?". If no
		// window matches, the driver stays in whichever window came last.
		while (it.hasNext())
		{
			this.getDriver().switchTo().window(it.next());

			if (this.getDriver().getCurrentUrl().contains(AUTH_ADDRESS_PART))
			{
				break;
			}
		}

		try
		{
			// Waits up to 5 seconds for the prompt. A timeout or other WebDriverException is
			// swallowed, so this method returns even when the prompt never appears.
			new WebDriverWait(this.getDriver(), 5).until(ExpectedConditions.presenceOfElementLocated(CLASS_AUTH_PROMPT));
		}
		catch (WebDriverException e)
		{
			// The prompt not appearing in time is tolerated.
		}
	}

	public boolean isPageLoaded()
	{
		// This always returns false, so nothing can use this check to tell that the page has
		// loaded.
		return false;
	}

	public boolean isVisible()
	{
		// This has a side effect: it switches the driver's window while searching, and with no
		// match it stays in the last window checked.
		Set<String> openBrowserWindows = this.getDriver().getWindowHandles();

		if (openBrowserWindows.size() < 2)
		{
			return false;
		}

		Iterator<String> it = openBrowserWindows.iterator();

		while (it.hasNext())
		{
			this.getDriver().switchTo().window(it.next());

			if (this.getDriver().getCurrentUrl().contains(AUTH_ADDRESS_PART))
			{
				return true;
			}
		}

		return false;
	}

	public DatasourceAuthenticationPage (UrlModel pageUrl)
	{
		// The pageUrl argument is ignored, and an empty UrlModel is used instead, because the
		// prompt page is reached through a popup window rather than by navigating to a URL.
		super(new UrlModel());

		// Elements are located through the custom locator factory, so the fields resolve against
		// whichever window is current when they are used.
		PageFactory.initElements(new CustomElementLocatorFactory(WebDriverInstance.getDriver()), this);
	}

	/**********************************************************************************************************************
	 * Sign into Database.
	 *
	 * @param userName - database user name
	 * @param password - database user password
	 *********************************************************************************************************************/
	public void signIn (String userName, String password)
	{
		this.m_username.clear();
		this.m_username.sendKeys(userName);
		this.m_password.clear();
		this.m_password.sendKeys(password);

		this.m_signIn.click();

		// Sign-in is treated as complete when the popup window closes; the driver is then moved
		// back to the remaining window.
		this.waitTillSigninComplete();
	}

	/**********************************************************************************************************************
	 * Sign into Database.
	 *
	 * @param userName - database user name
	 * @param password - database user password
	 * @param savePassword - true it the credential should be saved - usually for scheduling jobs
	 *********************************************************************************************************************/
	public void signIn (String userName, String password, Boolean savePassword)
	{
		WebElement checkbox = this.getDriver().findElement(CLASS_REMEMBER_PASSWORD);

		// The box is clicked rather than set to checked, so calling this with savePassword when it
		// is already checked unchecks it.
		if (savePassword || checkbox.isSelected())
		{
			checkbox.click();
		}

		this.signIn(userName, password);
	}

	/**********************************************************************************************************************
	 * Cancel sign in process
	 *********************************************************************************************************************/
	public void cancelSignIn()
	{
	}

	/**********************************************************************************************************************
	 * Waits until the authentication window is closed and switches back to the remaining window.
	 *********************************************************************************************************************/
	private void waitTillSigninComplete()
	{
		WebDriver driver = this.getDriver();
		FluentWait<WebDriver> wait = new FluentWait<WebDriver>(driver).withTimeout(Duration.ofSeconds(10)).pollingEvery(Duration.ofMillis(20));

		wait.until(new ExpectedCondition<Boolean>()
		{
			@Override public Boolean apply (WebDriver input)
			{
				// Waits up to 10 seconds for the popup to close, leaving fewer than two windows.
				return (input.getWindowHandles().size() < 2);
			}
		});

		/**
		 * Check number of browser windows.
		 * 0 - driver.switchTo().defaultContent();
		 * 1 - driver.switchTo().window(handles.next());
		 */
		Set<String> handles = this.getDriver().getWindowHandles();

		if (handles.size() > 0)
		{
			Iterator<String> it = handles.iterator();

			// The driver must switch away explicitly, because its handle still points to the
			// closed popup window.
			this.getDriver().switchTo().window(it.next());
		}
		else
		{
			driver.switchTo().defaultContent();
		}
	}
}
