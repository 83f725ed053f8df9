/*
 * Drives the sign-in page: login types both credentials, clicks submit, waits for the page to
 * settle under a script timeout, then waits up to 5 seconds for a success condition. Elements are
 * found by test id and cached after their first lookup. Success defaults to isAt() turning false;
 * one constructor swaps in another condition.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.scpAuth;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.vizportal.test.serverStateManager.UserPool;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class LoginPage extends PageRequestWrapper<LoginPage> implements ILoginPage
{
    static final String RELATIVE_URL = "signin";

    public LoginPage()
    {
        this(false);
    }

    public LoginPage(ExpectedCondition<Boolean> successfulLoginCondition)
    {
        this(false);
        // Runs after this(false) returns, so it overwrites the default set by the field
        // initializer; every later login on this instance waits on it instead.
        m_successfulLoginCondition = successfulLoginCondition;
    }

    private LoginPage(boolean disableAutoSignin)
    {
        // true adds the query disableAutoSignin=yes; false passes null as the query parameters.
        super(RELATIVE_URL, disableAutoSignin ? "disableAutoSignin=yes" : null);
        // Binds the annotated fields to lazy element proxies; it needs the driver from the base
        // class, so it must follow super.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Used to create a LoginPage which will not autosign in
     * @return New instance of a LoginPage
     */
    public static LoginPage noAutoSignIn()
    {
        return new LoginPage(true);
    }

    /**
     * Login method.
     */
    public void login(final String userName, final String password, final Duration loginTimeout)
    {
        WebDriver driver = getDriver();
        // One 15-second wait is shared by both text fields and the submit button, each until call
        // getting its own 15 seconds, separate from loginTimeout.
        WebDriverWait wait = new WebDriverWait(driver, 15);
        sendKeys(wait, m_userNameInput, userName);
        sendKeys(wait, m_passwordInput, password);
        wait.until(ExpectedConditions.elementToBeClickable(m_submitButton));
        click(m_submitButton);
        m_logger.info("Login page submitted");
        try {
            // wait for angular to finish
            getDriver().manage().timeouts().setScriptTimeout(loginTimeout.getSeconds(), TimeUnit.SECONDS);
            // Runs under the script timeout set just above in whole seconds, so
            // Duration.ofMillis(1500) allows 1 second; that timeout stays set on the driver after
            // login.
            waitForLoginPageToFinishLoading();
        }
        catch (WebDriverException e)
        {
            // Only the missing Angular case is swallowed, so such pages still reach the success
            // check; any other WebDriverException is logged and rethrown.
            if(e.getMessage().contains("angular is not defined")){
                //If angular is missing, ignore
                m_logger.warn("Angular element missing, Ignoring exception");
            }
            else{
                m_logger.error("WebDriver exception occurred while attempting to login %s", e);
                throw e;
            }
        }              
       
        try
        {
            m_logger.info("Waiting for login successful condition.");
            // A TimeoutException after 5 seconds is only logged, so login returns normally even if
            // the condition never held; callers must check the outcome, e.g. with didLoginFail.
            new WebDriverWait(driver, 5).until(m_successfulLoginCondition);
            m_logger.info("Done. Login condition: " + m_successfulLoginCondition);
        }
        catch (TimeoutException e)
        {
            m_logger.info("timeout exception while attempting to login %s", e);
        }                
    }

    @Override
    public void login(final String userName, final String password)
    {
        login(userName, password, Duration.ofSeconds(30));
    }

    /***
     * If there is a login page make a login attempt with the current user and password from UserPool. NOOP otherwise
     */
    public void loginIfNeeded()
    {
        // Check if we ended up on a login page (which will redirect if the user in UserPool.DEFAULT is already signed in)
        if (getDriver().getCurrentUrl().contains("signin"))
        {
            // Matches any URL containing signin, which includes RELATIVE_URL; credentials come
            // from the default pool user.
            login(UserPool.DEFAULT.getUserConfig().getName(), UserPool.DEFAULT.getUserConfig().getPassword());
        }
    }

    public void submitFormWithKeyboardShortcut()
    {
        // Submits with ENTER on the button instead of a click and does not wait afterwards.
        m_submitButton.sendKeys(Keys.ENTER);
    }

    public void waitForLoginError()
    {
        // Waits up to 5 seconds for the failure message but swallows a missing element or timeout,
        // so it returns normally either way; follow with didLoginFail.
        try
        {
            (new WebDriverWait(getDriver(), 5)).until(ExpectedConditions.visibilityOf(m_failureMessage));
        }
        catch (NoSuchElementException | TimeoutException e) //possibly this is because onload failure was never cleared and the login succeeded
        {
            m_logger.info("Login error message does not exist - possibly because login was successful");
        }
    }

    public boolean didLoginFail()
    {
        return isElementDisplayed(m_failureMessage);
    }

    public String getFailureMessage()
    {
        // Reads without waiting; call after waitForLoginError so the message has had time to
        // appear.
        return m_failureMessage.getText();
    }

    /**
     * Cached after first lookup; a re-rendered form can leave the cached element stale.
     */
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
    @CustomByAnyTestId("tableau-server-logo")
    private WebElement m_serverLogo;

    /**
     * Default success condition: true once isAt() reports false, meaning the browser has moved off
     * the sign-in page.
     */
    private ExpectedCondition<Boolean> m_successfulLoginCondition = driver -> !isAt();
}
