/*
 * Automates a provider's OAuth sign-in and consent pages. It either types the credentials into the
 * provider's own form or delegates to GoogleOauthLoginPage for a Google-account sign-in. Both
 * paths end in respondToPermissionsRequest, which waits until the URL is the provider's authorize
 * page and then clicks allow or deny. After the Google sign-in, the Google path records the
 * current window and the window count. After answering consent, it waits for the count to return
 * to that number and switches back, so the caller resumes in the window it started from.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages;

import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.enums.OauthType;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.GoogleOauthLoginPage;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.time.Duration;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

public class DropboxOauthLoginPage extends OauthLoginPageBase
{

    @FindBy(css = "input[name='login_email']")
    private WebElement m_email;

    @FindBy(css = "input[name='login_password']")
    private WebElement m_password;

    @FindBy(className = "login-need-help")
    private WebElement m_forgotPassword;

    @FindBy(css = "button[class='login-button signin-button button-primary']")
    private WebElement m_signInButton;

    /**
     * Matched against the exact class attribute string, so an extra or reordered class makes the
     * lookup fail.
     */
    @FindBy(css = "button[class='auth-google button-primary']")
    private WebElement m_signInWithGoogle;

    @FindBy(className = "login-register-switch-link")
    private WebElement m_createAnAccount;

    @FindBy(name = "deny_access")
    private WebElement m_cancelAccess;

    @FindBy(name = "allow_access")
    private WebElement m_allowAccess;

    @FindBy(css = "img[src*='blue_dropbox_glyph']")
    private WebElement m_dropboxIcon;

    private static final int POLLING_SECS = 2;
    /**
     * Checked with urlContains to confirm the consent page is showing before allow or deny is
     * clicked.
     */
    private static final String DROPBOX_OAUTH_URL = "https://www.dropbox.com/oauth2/authorize";

    public DropboxOauthLoginPage(OauthUser oauthUser)
    {
        super(oauthUser);
        PageFactory.initElements(getDriver(), this);
    }

    @Override
    public boolean isAt()
    {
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
        // Skips typing when the credential form is absent, so an already signed-in session goes
        // straight to consent.
        if (isElementDisplayed(m_email))
        {
            enterCredentials(userName, password);
        }

        try 
        { 
            respondToPermissionsRequest(true);
        }
        catch (WebDriverException e)
        {
           // Any WebDriverException from the consent step, including a TimeoutException from the
           // URL wait, is rethrown as NotImplementedException that points to the Google sign-in
           // path.
           throw new NotImplementedException(String.format("CAPTCHA issue: %s Try loginWithGoogleAuthentication() instead.", e.getMessage()));
        }
        
    }

    public void loginWithGoogleAuthentication()
    {
        loginWithGoogleAuthentication(m_oauthUser.getUsername(), m_oauthUser.getPassword());
    }

    public void loginWithGoogleAuthentication(String userName, String password)
    {
        // Reuses the caller's credentials as a GOOGLE_DRIVE-type user for the delegated page.
        OauthUser dropboxGoogleOauthUser = new OauthUser(OauthType.GOOGLE_DRIVE, userName, password);

        // Tells the delegated page that reaching the authorize URL counts as a successful
        // redirect.
        Optional<ExpectedCondition<Boolean>> successfulAuthCodeRedirectCondition = Optional.of(ExpectedConditions.urlContains(DROPBOX_OAUTH_URL));
        GoogleOauthLoginPage dropboxGoogleLoginPage = new GoogleOauthLoginPage(dropboxGoogleOauthUser, false, successfulAuthCodeRedirectCondition);
        try
        {
            // A missing button or a timeout is treated as already signed in and is only logged.
            waitForElementToLoad(m_signInWithGoogle);
            clickOrTap(m_signInWithGoogle);

            dropboxGoogleLoginPage.loginWithCheckPermissions(userName, password, false);
        }
        catch (NoSuchElementException | org.openqa.selenium.TimeoutException e)
        {
            m_logger.debug(e.getMessage() + ": Did not find Google Authentication button. User might be signed in already.");
        }

        // Captured after the Google sign-in and before consent, so that a window closing during
        // consent can be detected below.
        final String authoringWindowHandle = BrowserUtils.getCurrentWindowHandle();
        final Set<String> initialWindowHandles = BrowserUtils.getCurrentWindowHandles();
        try
        {
            waitForElementToLoad(m_allowAccess);
            respondToPermissionsRequest(true);
        }
        catch (NoSuchElementException | TimeoutException e)
        {
            m_logger.debug(e.getMessage() + ": Did not find Request Authorization page. User might be authorized in already.");
        }
        // Blocks until the window count equals its value before consent, then returns focus to the
        // recorded window.
        BrowserUtils.waitForNumberOfWindowsToBe(initialWindowHandles.size());
        BrowserUtils.switchToWindowByHandle(authoringWindowHandle);
    }

    public void enterCredentials(String email, String password)
    {
        waitForElementToLoad(m_email);
        m_email.sendKeys(email);
        waitForElementToLoad(m_password);
        m_password.sendKeys(password);
        clickOrTap(m_signInButton);
    }

    public void respondToPermissionsRequest(Boolean allowAccess)
    {
        // Polls every 2 seconds for up to 10 seconds. If the URL never matches, until throws
        // TimeoutException, which login converts as described above.
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofSeconds(POLLING_SECS))
                .ignoring(NoSuchElementException.class);

        wait.until(ExpectedConditions.urlContains(DROPBOX_OAUTH_URL));

        if (allowAccess)
        {
            clickOrTap(m_allowAccess);
        }
        else
        {
            clickOrTap(m_cancelAccess);
        }
    }

}
