/*
 * Drives a web-data connector sign-in box that holds two credential forms, one keyed by user name,
 * password and company id and one by user and password. It then picks workspace, model and export
 * values from drop-downs whose options are anchors found by title. Text entry goes through
 * pasteStringInElementAndVerify. Opening a drop-down is followed by waitForDocumentReady. Option
 * selection retries through selectWebElementWithRetry, which opens the drop-down and clicks the
 * option across several attempts.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.concurrent.TimeUnit;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This class represents the connect web data box that shows up on the UI
 */
public class ConnectWebDataBox extends Control {

	/**
	 * Seconds slept before each selection attempt, so three attempts can spend 15 seconds
	 * sleeping.
	 */
	private static final int WAIT_TIME = 5;
	/**
	 * Passed to clickOrTapWithRetry together with MAX_RETRIES for the sign-in click.
	 */
	private static final int SHORT_WAIT_TIME = 2;
	/**
	 * Attempt count shared by sign-in clicking and drop-down selection.
	 */
	private static final int MAX_RETRIES = 3;

	@FindBy(id = "userName")
	private TextFieldInputWidget m_oracleUsername;

	/**
	 * This field and m_anaplanPassword resolve by the same "password" id, so both reach the same
	 * element.
	 */
	@FindBy(id = "password")
	private TextFieldInputWidget m_oraclePassword;

	@FindBy(id = "companyId")
	private TextFieldInputWidget m_oracleCompanyName;

	@FindBy(id = "user")
	private TextFieldInputWidget m_anaplanEmailAddress;

	@FindBy(id = "password")
	private TextFieldInputWidget m_anaplanPassword;

	@FindBy(css = "div[data-filter-type=workspace]")
	private WebElement m_workspaceDropdown;

	@FindBy(css = "div[data-filter-type=model]")
	private WebElement m_modelDropdown;

	@FindBy(css = "div[data-filter-type=export]")
	private WebElement m_exportDropdown;
	
	/**
	 * Not injected; each selection attempt overwrites it with the anchor it just looked up.
	 */
	private WebElement m_dropdownSelection;

	@FindBy(css = "button[data-action=authenticate]")
	private ButtonWidget m_signIn;

	@FindBy(css = "button[class='btn btn-connect']")
	private ButtonWidget m_connect;

	public ConnectWebDataBox(By locator) {
		super(locator);
	}

	public ConnectWebDataBox(By locator, WebDriver driver) {
		super(locator, driver);
	}

	ConnectWebDataBox(WebElement element) {
		super(element);
	}

	public ButtonWidget getSignInButton() {
		return m_signIn;
	}

	public ButtonWidget getConnectButton() {
		return m_connect;
	}

	/**
	 * A null field yields false rather than an exception.
	 */
	public boolean isSignInButtonDisplayed() {
		if (m_signIn == null) {
			return false;
		} else {
			return m_signIn.isDisplayed();
		}
	}

	public void setOracleCompanyName(String companyName) {
		pasteStringInElementAndVerify(m_oracleCompanyName, companyName);
	}

	public void setOracleUserName(String username) {
		pasteStringInElementAndVerify(m_oracleUsername, username);
	}

	public void setOraclePassword(String password) {
		pasteStringInElementAndVerify(m_oraclePassword, password);
	}

	public void clickSignInButton() {
		clickOrTapWithRetry(m_signIn, MAX_RETRIES, SHORT_WAIT_TIME);
	}

	public void clickConnectButton() {
		clickOrTap(m_connect);
	}

	public void setAnaplanEmailAddress(String emailAddress) {
		pasteStringInElementAndVerify(m_anaplanEmailAddress, emailAddress);
	}

	public void setAnaplanPassword(String password) {
		pasteStringInElementAndVerify(m_anaplanPassword, password);
	}

	public void clickWorkspaceDropdown() {
		clickOrTap(m_workspaceDropdown);
		waitForDocumentReady();
	}

	public void clickModelDropdown() {
		clickOrTap(m_modelDropdown);
		waitForDocumentReady();
	}

	public void clickExportDropdown() {
		clickOrTap(m_exportDropdown);
		waitForDocumentReady();
	}

	public void selectWorkspace(String workspace) {
		selectWebElementWithRetry(m_workspaceDropdown, workspace);
	}

	public void selectModel(String model) {
		selectWebElementWithRetry(m_modelDropdown, model);
	}

	public void selectExportDropdown(String export) {
		selectWebElementWithRetry(m_exportDropdown, export);
	}
	
	/**
	 * Uses a 10-second limit.
	 */
	public ConnectWebDataBox waitForDialogToAppear()
    {
        return waitForDialogToAppear(10);
    }
	
	  /**
     * Wait for and return the dialog.
     * @param timeLimit the wait time in seconds
     * @return this dialog
     */
    public ConnectWebDataBox waitForDialogToAppear(int timeLimit)
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), timeLimit);
        // On timeout Selenium throws TimeoutException instead of returning.
        wait.until(ExpectedConditions.visibilityOf(this));
        return this;
    }

	/**
	 * The option anchor is located page-wide by its title attribute. The title is inserted
	 * verbatim between single quotes in the selector. For example, with title X, attempt one
	 * sleeps 5 seconds and looks up a[title='X']. If that anchor is visible, it is clicked and the
	 * method returns. If it is hidden, the drop-down is clicked open and attempt two repeats the
	 * lookup.
	 */
	private void selectWebElementWithRetry(WebElement elementToDropdown, String dropdownElementTitle) {
		for (int i = 0; i < MAX_RETRIES; i++) {
			try {
				TimeUnit.SECONDS.sleep(WAIT_TIME);
				{
					String css = "a[title='" + dropdownElementTitle + "']";
					// If no anchor matches, findElement throws. That attempt then ends in the
					// generic catch without clicking the drop-down.
					m_dropdownSelection = getDriver().findElement(By.cssSelector(css));
					if (m_dropdownSelection.isDisplayed()) {
						clickOrTap(m_dropdownSelection);
						waitForDocumentReady();
						return;
					} else {
						clickOrTap(elementToDropdown);
						waitForDocumentReady();
					}
				}

			} catch (InterruptedException e) {
				// The interrupt flag is restored before leaving the loop, and the method still
				// ends in the IllegalStateException below.
				Thread.currentThread().interrupt();
				break;
			} catch (Exception e) {
				// Failures of a single attempt are logged and the next attempt is made; if no
				// attempt selects the option, an error is thrown after the loop.
				e.printStackTrace();
			}
		}
		throw new IllegalStateException("Drop-down option not selected: " + dropdownElementTitle);
	}
}
