/*
 * Drives the password reset form reached by a token URL: resetPassword fills the new and confirm
 * fields, clicks reset and waits for the request to finish, and getErrorMessage waits for and
 * reads the failure message.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.scpAuth;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class PasswordResetPage extends PageRequestWrapper<PasswordResetPage>
{
    static final String RELATIVE_URL = "resetPassword";

    public PasswordResetPage(String token)
    {
        // The token goes in the path: token abc gives resetPassword/abc, with an empty query
        // string.
        super(RELATIVE_URL + "/" + token, "");
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public void resetPassword(String password, String confirmPassword)
    {
        // Each until call below gets its own 3-second limit.
        WebDriverWait wait = new WebDriverWait(getDriver(), 3);

        wait.until(ExpectedConditions.elementToBeClickable(m_passwordInput));
        m_passwordInput.click();
        // Clearing first makes the field hold exactly the given text.
        m_passwordInput.clear();
        m_passwordInput.sendKeys(password);

        wait.until(ExpectedConditions.elementToBeClickable(m_confirmInput));
        m_confirmInput.click();
        m_confirmInput.clear();
        // Entered independently of password, so the two values can differ.
        m_confirmInput.sendKeys(confirmPassword);

        wait.until(ExpectedConditions.elementToBeClickable(m_resetButton));
        click(m_resetButton);

        waitForAxiosRequestToFinish();

    }

    public String getErrorMessage()
    {
        // Waits for the message to be displayed before reading, unlike
        // LoginPage.getFailureMessage.
        waitForWebElementToBeDisplayed(m_errorMessageContainer);
        return m_errorMessageContainer.getText();
    }

    @CacheLookup
    @CustomByAnyTestId("textbox-password-input")
    private WebElement m_passwordInput;

    @CacheLookup
    @CustomByAnyTestId("textbox-confirm-input")
    private WebElement m_confirmInput;

    @CacheLookup
    @CustomByAnyTestId("button-reset")
    private WebElement m_resetButton;

    @CacheLookup
    @CustomByAnyTestId("message-failure")
    private WebElement m_errorMessageContainer;

}
