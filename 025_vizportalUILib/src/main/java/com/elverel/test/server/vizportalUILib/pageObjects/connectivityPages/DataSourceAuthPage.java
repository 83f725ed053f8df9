/*
 * Handles a data source sign-in form that opens in a second browser window. Each public method
 * switches the driver to the second window handle before touching the form. login fills in and
 * submits the credentials, pageAuthExisted reports whether the form fields appear, and
 * foundErrorText reports whether the error dialog shows. Only foundErrorText switches back to the
 * first window, and only when the dialog wait succeeds. In every other case the driver stays on
 * the second window.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.ArrayList;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DataSourceAuthPage extends VizportalPageBase<DataSourceAuthPage> {

    @CacheLookup
    @CustomByAnyTestId("textbox-username-input")
    private WebElement m_userNameInput;

    @CacheLookup
    @CustomByAnyTestId("textbox-password-input")
    private WebElement m_passwordInput;

    @CacheLookup
    @CustomByAnyTestId("button-signin")
    private WebElement m_submitButton;

    @CacheLookup
    @CustomByAnyTestId("message-failure")
    private WebElement m_failureMessage;

    @CacheLookup
    @CustomByAnyTestId("auth-connection-server")
    private WebElement m_authConnectionServer;

    @CacheLookup
    @CustomByAnyTestId("Dialog-Provider-Dialog-Body")
    private WebElement m_errorDialog;

    @FindBy(xpath = "//*[contains(text(), 'error')]")
    private WebElement m_error;    

    public DataSourceAuthPage()
    {
        super(new UrlModel());
        PageFactory.initElements(new CustomElementLocatorFactory(WebDriverInstance.getDriver()), this);
    }

    public void login(String userName, String password)    {

        WebDriver driver = getDriver();
        // Gives the submit button up to 15 seconds to become clickable.
        WebDriverWait wait = new WebDriverWait(driver, 15);

        ArrayList<String> tabs = new ArrayList<String> (driver.getWindowHandles());
        // The sign-in form is expected at the second handle. With only one window open, get(1)
        // throws IndexOutOfBoundsException.
        driver.switchTo().window(tabs.get(1));

        sendKeys(wait, m_userNameInput, userName);
        sendKeys(wait, m_passwordInput, password);

        wait.until(ExpectedConditions.elementToBeClickable(m_submitButton));
        click(m_submitButton);
		try
		{
            // Exceptions from waiting on pending requests are caught and logged, so login returns
            // normally after the click even if that wait fails.
            waitForAxiosRequestToFinish();
		}
		catch (Exception e)
		{
            m_logger.info("Don't need to handle Angular Exception");
		}
    }

    public boolean pageAuthExisted() {
        try {
            WebDriver driver = getDriver();
            ArrayList<String> tabs = new ArrayList<String> (driver.getWindowHandles());
            driver.switchTo().window(tabs.get(1));
            // Any exception, including a failed window switch, results in false instead of
            // propagating.
            waitForWebElementToBeDisplayed(m_userNameInput);
            waitForWebElementToBeDisplayed(m_passwordInput);
            waitForWebElementToBeDisplayed(m_submitButton);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public boolean foundErrorText()
    {
        WebDriver driver = getDriver();
        ArrayList<String> tabs = new ArrayList<String> (driver.getWindowHandles());
        driver.switchTo().window(tabs.get(1));
        boolean isDisplayed = false;
        try
        {
            // If the dialog never appears, the catch returns false and focus stays on the second
            // window.
            waitForWebElementToBeDisplayed(m_errorDialog);
            isDisplayed = m_errorDialog.isDisplayed();
        } 
        catch (Exception e)
        {
            return false;
        }
        
        // Returns focus to the first window so that later steps run against the main page.
        driver.switchTo().window(tabs.get(0));
        return isDisplayed;

    }

}
