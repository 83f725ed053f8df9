/*
 * Drives a provider's username-and-password sign-in form. login only enters the credentials and
 * clicks sign in; there is no consent step. isAt uses the visibility of the username field to tell
 * whether the form is showing.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages;

import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.time.Duration;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.FluentWait;

public class EsriOauthLoginPage extends OauthLoginPageBase
{

    @FindBy(name = "username")
    private WebElement m_email;

    @FindBy(name = "password")
    private WebElement m_password;

    @FindBy(id = "signIn")
    private WebElement m_signIn;

    private static final int UI_WAIT_TIME_IN_SECONDS = 100;
    private static final int UI_POLLING_SPEED_SECS = 2;

    public EsriOauthLoginPage(OauthUser oauthUser)
    {
        super(oauthUser);
        PageFactory.initElements(getDriver(), this);
    }

    public EsriOauthLoginPage(OauthUser oauthUser, boolean shouldCheckForPermissions)
    {
        this(oauthUser);
    }

    @Override
    public boolean isAt()
    {
        // The username field exists only on the sign-in form, so its visibility identifies the
        // page.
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
        // Ends once the credentials are submitted. Callers needing the redirect can follow with
        // waitForAuthCompleteMessage.
        enterCredentials(userName, password);
    }

    public void enterCredentials(String userName, String password)
    {
        WebDriver driver = WebDriverInstance.getDriver();
        new FluentWait(driver).withTimeout(Duration.ofSeconds(UI_WAIT_TIME_IN_SECONDS)).pollingEvery(Duration.ofSeconds(UI_POLLING_SPEED_SECS));
        // Each field is waited on before typing, so login can be called while the form is still
        // loading.
        waitForElementToLoad(m_email);
        m_email.sendKeys(userName);
        waitForElementToLoad(m_password);
        m_password.sendKeys(password);
        click(m_signIn);
    }
}
