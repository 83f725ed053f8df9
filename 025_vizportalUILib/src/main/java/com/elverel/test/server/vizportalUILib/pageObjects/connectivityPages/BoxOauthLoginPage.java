/*
 * Drives a third-party OAuth sign-in form in the browser. The constructor binds the @FindBy fields
 * to the shared driver. login types the credentials and submits them, then waits for the consent
 * screen and answers it. The consent step tolerates the screen being absent, so a user who has
 * already granted access still completes login.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages;

import com.elverel.test.server.configuration.OauthUser;

import java.time.Duration;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class BoxOauthLoginPage extends OauthLoginPageBase
{

    @FindBy(id = "login")
    private WebElement m_email;

    @FindBy(id = "password")
    private WebElement m_password;

    @FindBy(css = "input[name='login_submit']")
    private WebElement m_loginButton;

    @FindBy(id = "consent_accept_button")
    private WebElement m_approveAccessButton;

    @FindBy(id = "consent_reject_button")
    private WebElement m_denyAccessButton;

    /**
     * The number of seconds the consent wait in respondToPermissionsRequest allows for the approve
     * or deny button to become clickable.
     */
    private static final int UI_WAIT_TIME_IN_SECONDS = 100;
    private static final int UI_POLLING_SPEED_SECS = 2;

    public BoxOauthLoginPage(OauthUser oauthUser)
    {
        super(oauthUser);
        // Runs after super so that getDriver returns the driver. Fields without @CacheLookup are
        // looked up again each time they are used.
        PageFactory.initElements(getDriver(), this);
    }

    @Override
    public boolean isAt()
    {
        // The email box appears only on the credential form, so its visibility marks this page.
        return isElementDisplayed(m_email);
    }

    @Override
    public void login()
    {
        login(m_oauthUser.getUsername(), m_oauthUser.getPassword());
    }

    @Override
    public void login(String userName, String password)
    {
        enterCredentials(userName, password);
        // Always approves. Call respondToPermissionsRequest(false) directly to exercise denial.
        respondToPermissionsRequest(true);
    }

    public void enterCredentials(String userName, String password)
    {
        new FluentWait(getDriver()).withTimeout(Duration.ofSeconds(UI_WAIT_TIME_IN_SECONDS)).pollingEvery(Duration.ofSeconds(UI_POLLING_SPEED_SECS));
        waitForElementToLoad(m_email);
        m_email.sendKeys(userName);
        waitForElementToLoad(m_password);
        m_password.sendKeys(password);
        clickOrTap(m_loginButton);
    }

    public void respondToPermissionsRequest(Boolean allowAccess)
    {
        final WebElement buttonToClick;
        if (allowAccess)
        {
            buttonToClick = m_approveAccessButton;
        }
        else
        {
            buttonToClick = m_denyAccessButton;
        }
        try
        {
            // Any failure here, including this wait timing out after 100 seconds, is caught below
            // and only logged, so a missing consent form does not fail the login.
            new WebDriverWait(getDriver(), UI_WAIT_TIME_IN_SECONDS).until(ExpectedConditions.elementToBeClickable(buttonToClick));
            click(buttonToClick);
        }
        catch (Exception e)
        {
            m_logger.warn("consent form was not required");
        }
    }

}
