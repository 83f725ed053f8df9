/*
 * Signs a user in through the Google account pages during an OAuth flow. login goes to
 * loginWithCheckPermissions, which first leaves the profile chooser if it is shown.
 * enterCredentials then types the email and the password, waiting on one fluent wait for each
 * step. Last, when permission checking is on, it clicks the approve button on the consent page.
 * The second constructor sets, per instance, whether the consent step runs and which condition
 * marks a finished login. By default the consent step runs, and success means the title contains
 * the server title.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.OauthLoginPageBase;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.time.Duration;
import java.util.List;
import java.util.Optional;

import org.junit.Assert;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class GoogleOauthLoginPage extends OauthLoginPageBase
{
    private static final String ONPREM_PROJECTS_PAGE_TITLE = "Tableau Server";
    private static final String ONPREM_GOOGLE_ACCOUNTS_TITLE = "Sign in - Google Accounts";

    @FindBy(id = "profileIdentifier")
    private List<WebElement> m_profiles;

    @FindBy(xpath = "//div[contains(@data-identifier, '@')]")
    private List<WebElement> m_dataIdentifiers;

    @FindBy(xpath = "//div[contains(text(), 'Use another account')]")
    private WebElement m_useAnotherAccountLink;

    @FindBy(xpath = "//a[contains(text(), 'Advanced')]")
    private WebElement m_advanced;

    @FindBy(xpath = "//a[contains(text(), 'Go to Tableau Server (unsafe)')]")
    private WebElement m_gotoTableauServer;

    @FindBy(id = "identifierId")
    private WebElement m_email;

    @FindBy(css = "input[type='password']")
    private WebElement m_password;

    @FindBy(id = "identifierNext")
    private WebElement m_next;

    @FindBy(id = "passwordNext")
    private WebElement m_passwordNext;

    @FindBy(id = "submit_approve_access")
    private WebElement m_approveAccess;

    @FindBy(id = "submit_deny_access")
    private WebElement m_denyAccess;

    @FindBy(id = "reauthEmail")
    private WebElement m_reauthEmail;

    @FindBy(id = "playCaptchaButton")
    private WebElement m_playCaptchaButton;

    private final static int UI_WAIT_TIME_IN_SECONDS = 100;
    private final static int UI_POLLING_SPEED_SECS = 2;
    private boolean m_shouldCheckForPermissions = true;
    /**
     * Used only when permission checking is off; the second constructor can replace it.
     */
    private ExpectedCondition<Boolean> m_successfulLoginCondition = ExpectedConditions.titleContains(ONPREM_PROJECTS_PAGE_TITLE);

    public GoogleOauthLoginPage(OauthUser oauthUser)
    {
        super(oauthUser);
        // Initialize locator factory for elements
        PageFactory.initElements(getDriver(), this);
    }

    /**
     * An empty Optional keeps the default title condition. The flag controls both what
     * enterCredentials waits for at the end and whether the approve button is clicked.
     */
    public GoogleOauthLoginPage(OauthUser oauthUser, boolean shouldCheckForPermissions, Optional<ExpectedCondition<Boolean>> successfulLoginCondition)
    {
        this(oauthUser);
        m_shouldCheckForPermissions = shouldCheckForPermissions;
        if (successfulLoginCondition.isPresent())
        {
            m_successfulLoginCondition = successfulLoginCondition.get();
        }
    }

    @Override
    public boolean isAt()
    {
        return isElementDisplayed(m_email);
    }

    // Log in with the OAuth user's credentials
    @Override
    public void login()
    {
        login(m_oauthUser.getUsername(), m_oauthUser.getPassword());
    }

    @Override
    public void login(String userName, String password)
    {
        loginWithCheckPermissions(userName, password, m_shouldCheckForPermissions);
    }

    // Log in with explicitly provided credentials
    public void loginWithCheckPermissions(String userName, String password, Boolean checkPermissions)
    {
        //When user has multi profiles in the Google OAuth, the first time accessing the Google OAuth, a popup window shows to ask the user choose one email
        if (hasProfileList())
        {
            // Leaves the chooser for a blank email prompt so enterCredentials can type the user;
            // selectProfile is not used on this path.
            selectUseAnotherAccount();
        }
        enterCredentials(userName, password, checkPermissions);

        if (checkPermissions)
        {
            respondToPermissionsRequest(true);
        }
    }

    public boolean hasProfileList()
    {
        // True when any profileIdentifier element exists or any div has an @ in its
        // data-identifier; PageFactory list fields are looked up again on each call, so an empty
        // page gives false.
        return (m_profiles != null && m_profiles.size() > 0) || (m_dataIdentifiers != null && m_dataIdentifiers.size() > 0);
    }

    public void selectUseAnotherAccount()
    {
        clickOrTap(m_useAnotherAccountLink);
    }

    public void selectProfile(String userName, String password)
    {
        for (WebElement profile : m_profiles)
        {
            // Email match ignores case on both sides.
            if (profile.getAttribute("data-email").toLowerCase().equals(userName.toLowerCase()))
            {
                clickOrTap(profile);

                try
                {
                    waitForElementToLoad(m_password);
                    m_password.sendKeys(password);
                    click(m_passwordNext);
                }
                catch (NoSuchElementException | TimeoutException e)
                {
                    // A missing password prompt, or a timed-out wait for it, is logged and treated
                    // as a user who is already signed in.
                    m_logger.debug(e.getMessage() + "Password prompt not found. User might be signed in already.");
                }

                return;
            }
        }

        // Reached only when no profile matched; the method logs and returns without throwing, so
        // the caller keeps going.
        m_logger.error("Did not find " + userName + " in Google profile list.");
    }

    private void enterCredentials(String userName, String password, boolean checkPermissions)
    {
        WebDriver driver = WebDriverInstance.getDriver();
        // One wait serves the email, password and final steps: it polls every 2 seconds for up to
        // 100 seconds, so up to 50 checks per step.
        FluentWait<WebDriver> wait = new FluentWait<>(driver).withTimeout(Duration.ofSeconds(UI_WAIT_TIME_IN_SECONDS)).pollingEvery(Duration.ofSeconds(UI_POLLING_SPEED_SECS));
        
        try {
            // If the email field never shows, only a warning is logged and the steps below still
            // run.
            wait.until(ExpectedConditions.visibilityOf(m_email));
        } catch (Exception e) {
            m_logger.warn("Google OAuth Sign-in page not showing up");
        }
        
        // The test fails at once if the captcha button is visible; this is checked before the
        // email entry and again before the password entry.
        Assert.assertFalse("Google Oauth Captcha fired, test will fail", isElementDisplayed(m_playCaptchaButton));
        m_email.sendKeys(userName);
        click(m_next);

        Assert.assertFalse("Google Oauth Captcha fired, test will fail", isElementDisplayed(m_playCaptchaButton));
        wait.until(ExpectedConditions.visibilityOf(m_password));
        m_password.sendKeys(password);

        click(m_passwordNext);

        // If a warning page with Advanced and a continue link appears, both are clicked; any
        // failure here, including the links being absent, is logged and ignored.
        try {
            click(m_advanced);
            click(m_gotoTableauServer);
        } catch (Exception e) {
            m_logger.warn("url was trusted");
        }

        // With permission checking on, it waits for the accounts page title where the consent form
        // is shown; otherwise it waits for the success condition, and a timeout throws out of
        // login.
        if (checkPermissions)
        {
            wait.until(ExpectedConditions.titleContains(ONPREM_GOOGLE_ACCOUNTS_TITLE));
        }
        else
        {
            wait.until(m_successfulLoginCondition);
        }
    }

    private void respondToPermissionsRequest(Boolean allowAccess)
    {
        WebElement buttonToClick = null;
        // The only caller in this class passes true, so the approve button is the one clicked.
        if (allowAccess)
        {
            buttonToClick = m_approveAccess;
        }
        else
        {
            buttonToClick = m_denyAccess;
        }

        // Waits up to 100 seconds for the button to become clickable; any failure is logged as
        // consent not needed, so a skipped consent screen takes the full wait.
        try {
            new WebDriverWait(getDriver(), UI_WAIT_TIME_IN_SECONDS).until(ExpectedConditions.elementToBeClickable(buttonToClick));
            click(buttonToClick);
        } catch (Exception e) {
            m_logger.warn("consent form was not required");
        }
    }
}
