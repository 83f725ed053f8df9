package com.elverel.test.server.vizportalUILib.pageObjects.scpAuth;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.NoSuchElementException;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchFrameException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page class for WGKerberos Auth page.
 */
public class WGKerberosAuthPage extends PageRequestWrapper<WGKerberosAuthPage>
{

    static final long WAIT_TIME_OUT = 30;
    static final String VIZ_PATH = "/t/%s/views/%s/%s";
    static final String VIZ_VIEWER = "tab-tiledViewer";
    String m_vizURL = "";

    protected WGKerberosAuthPage(String relativeUrl, String queryParams)
	{
		super(relativeUrl, queryParams);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
	}

	public WGKerberosAuthPage()
	{
		// Null URL and query: navigation goes through get(String) with a full URL instead.
		this(null, null);
	}

	/**
	 * Enters user credentials and clicks login.
	 * @param userName
	 * @param password
	 */
	public void login(String userName, String password)
	{
		m_userNameInput.sendKeys(userName);
		m_passwordInput.sendKeys(password);
		click(m_submitButton);
		// Wait for search text box to known if login was successful
		new WebDriverWait(getDriver(), WAIT_TIME_OUT).until(ExpectedConditions.visibilityOf(m_searchBoxLabel));
	}

	/**
	 * Go to the url passed.
	 * @param url
	 * @return WGKerberosAuthPage class instance
	 */
	public WGKerberosAuthPage get(String url)
	{
		getDriver().get(url);
		return this;
	}

	/**
	 * Click on try again link on failure page.
	 */
	public void clickTryAgain() {
		click(m_tryAgain);
		// Wait for Username input box
		new WebDriverWait(getDriver(), WAIT_TIME_OUT).until(ExpectedConditions.visibilityOf(m_userNameInput));
	}

	/**
	 * Wait for viz to Load.
	 * @return always false; the wait times out if the viz does not load
	 * @throws InterruptedException
	 */
	public Boolean waitForVizToLoad() throws InterruptedException {
		ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {

			@Override
			public Boolean apply(WebDriver driver) {

				try {
					// Returns to the top document first, since an earlier poll may have left the
					// driver inside the frame.
					driver.switchTo().defaultContent();
					// Only the first iframe on the page is searched for the viz viewer.
					driver.switchTo().frame(driver.findElement(By.tagName("iframe")));
					WebElement webElement = driver.findElement(By.className(VIZ_VIEWER));
					return webElement.isEnabled();
				} catch (NoSuchElementException|NoSuchFrameException ex) {
					return false;
				}
			}
		};
		Thread.sleep(5000); // Giving some time to viz to render before checking if its enabled
		WebDriverWait wait = new WebDriverWait(getDriver(), WAIT_TIME_OUT);
		wait.until(condition);
		// The return value is always false; success is shown only by returning without a
		// TimeoutException.
		return false;
	}

	/**
	 * Get auth URL.
	 * @param uri
	 * @return url in string
	 */
	public String getAuthUrl(String uri)
	{
		StringBuffer url = new StringBuffer();
		url.append(uri);
		final String authPath = String.format("/%s", "auth");
		url.append(authPath);

		if (!StringUtils.isEmpty(m_queryParams))
		{
			url.append("?").append(m_queryParams);
		}

		return url.toString();
	}

	/**
	 * Get viz URL.
	 * @param uri
	 * @param workGroup
	 * @param viz
	 * @return url in string
	 */
	public String getVizUrl(String uri, String workGroup, String viz)
	{
		StringBuffer url = new StringBuffer();
		url.append(uri);
		// The viz path is also stored in m_vizURL; e.g. workGroup "wg" and viz "v" give
		// "/views/wg/v".
		m_vizURL = String.format("/views/%s/%s", workGroup, viz);
		url.append(m_vizURL);

		if (!StringUtils.isEmpty(m_queryParams))
		{
			url.append("?").append(m_queryParams);
		}

		return url.toString();
	}



	/**
	 * Try again link on failure page.
	 */
	@CacheLookup
	@FindBy(xpath = "//a[contains(text(),'try again')]")
	private WebElement m_tryAgain;

	/**
	 * Password input box on page.
	 */
	@CacheLookup
	@FindBy(css = "input[type='password']")
	private WebElement m_passwordInput;

	/**
	 * Username input box on page.
	 */
	@CacheLookup
	@FindBy(css = "input[type='text']")
	private WebElement m_userNameInput;

	/**
	 * Login button on page.
	 */
	@CacheLookup
	@FindBy(className = "tab-styledButtonMiddle")
	private WebElement m_submitButton;

	/**
	 * Label of search text box on Viz page.
	 */
	@CacheLookup
	@FindBy(className = "tab-sidebar-search-placeholder")
	private WebElement m_searchBoxLabel;

	/**
	 * Download button on page.
	 */
	@CacheLookup
	@FindBy(className = "tab-toolbar-button-text")
	private WebElement m_downLoadButton;
}
