/*
 * Drives the requestPasswordReset page: requestPasswordReset types a user name, clicks the reset
 * button and waits for the request to finish; waitForLoginError waits for the failure message and
 * didRequestFail reports whether it shows.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.scpAuth;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page class that corresponds to the relative url: requestPasswordReset
 */
public class RequestPasswordResetPage extends PageRequestWrapper<RequestPasswordResetPage>
{

    static final String RELATIVE_URL = "requestPasswordReset";

    public RequestPasswordResetPage()
    {
        // Empty query string; the path carries no token or parameters.
        super(RELATIVE_URL, "");
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public void requestPasswordReset(String username)
    {
        // Each until call below gets its own 3-second limit.
        WebDriverWait wait = new WebDriverWait(getDriver(), 3);

        wait.until(ExpectedConditions.elementToBeClickable(m_userInput));
        m_userInput.click();
        // Clearing first makes the field hold exactly the given user name.
        m_userInput.clear();
        m_userInput.sendKeys(username);

        wait.until(ExpectedConditions.elementToBeClickable(m_resetButton));
        click(m_resetButton);

        waitForAxiosRequestToFinish();

    }

    public void waitForLoginError()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 3);
        m_logger.info("Waiting for password reset failure");
        // Missing elements are ignored while polling, but after 3 seconds the TimeoutException
        // propagates, so unlike LoginPage.waitForLoginError this fails when no error appears.
        wait.ignoring(NoSuchElementException.class).until(ExpectedConditions.visibilityOf(m_failureMessage));
    }

    public boolean didRequestFail()
    {
        // Checks once without waiting; pair with waitForLoginError.
        return isElementDisplayed(m_failureMessage);
    }

    @CacheLookup
    @CustomByAnyTestId("textbox-username-input")
    private WebElement m_userInput;

    @CacheLookup
    @CustomByAnyTestId("btn-reset-request")
    private WebElement m_resetButton;

    @CacheLookup
    @CustomByAnyTestId("message-failure")
    private WebElement m_failureMessage;

}
