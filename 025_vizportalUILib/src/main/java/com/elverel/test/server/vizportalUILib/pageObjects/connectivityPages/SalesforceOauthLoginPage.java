/*
 * Signs in to Salesforce for OAuth through the custom-domain option. login opens that option and
 * enters the user's domain, or the test domain when none is set. It then types the username and
 * password, submits, and polls up to 10 s for the approve button, clicking it when found. m_driver
 * holds the driver that both PageFactory and the approve-button wait use.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages;

import com.google.common.base.Function;
import com.elverel.test.server.configuration.OauthUser;

import java.time.Duration;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Wait;

/**
 * Login page for Salesforce.
 * 
 */
public class SalesforceOauthLoginPage extends OauthLoginPageBase {

    @FindBy(id = "username")
    private WebElement m_username;

    @FindBy(id = "password")
    private WebElement m_password;

    @FindBy(id = "Login")
    private WebElement m_login;

    @FindBy(id = "mydomainLink")
    private WebElement m_useCustomDomain;

    @FindBy(id = "mydomain")
    private WebElement m_customDomainTextbox;

    @FindBy(id = "mydomainContinue")
    private WebElement m_customDomainContinue;

    private WebDriver m_driver;

    public static String TEST_DOMAIN_URL = "test.salesforce.com";

    /**
     * Login page for Salesforce accounts.
     */
    public SalesforceOauthLoginPage(OauthUser oauthUser) {
        super(oauthUser);

        m_driver = getDriver();
        PageFactory.initElements(m_driver, this);
    }

    /**
     * Are we at the login page?
     */
    @Override
    public boolean isAt() {
        waitForElementToLoad(m_username);
        return isElementDisplayed(m_username);
    }

    /**
     * Login with data from the OauthUser data.
     */
    @Override
    public void login() {
        // Use our custom domain if one was provided
        String customDomainToUse = m_oauthUser.getDomain();
        // isEmpty is true for both null and "", so a user with no domain set falls back to
        // TEST_DOMAIN_URL.
        if (StringUtils.isEmpty(customDomainToUse)) {
            customDomainToUse = TEST_DOMAIN_URL;
        }

        click (m_useCustomDomain);

        m_customDomainTextbox.sendKeys(customDomainToUse);

        m_customDomainContinue.click();

        // Continue with normal login
        waitForElementToLoad(m_username);
        m_username.sendKeys(m_oauthUser.getUsername());
        m_password.sendKeys(m_oauthUser.getPassword());
        click (m_login);

        // If salesforce remembers we already OAuthed we don't need to Allow
        Wait<WebDriver> wait = new FluentWait<WebDriver>(m_driver)
                .withTimeout(Duration.ofSeconds(10L))
                .pollingEvery(Duration.ofMillis(1L))
                .ignoring(NoSuchElementException.class);
        WebElement allowButton;
        // The wait retries every 1 ms for up to 10 s, skipping NoSuchElementException while the
        // approve button is absent. Only NoSuchWindowException, raised when the browser window is
        // gone, is swallowed here. Any other exception from the wait, including its timeout,
        // reaches the caller.
        try {
        allowButton = wait.until(new Function<WebDriver, WebElement>() {
            public WebElement apply(WebDriver driver) {
                return driver.findElement(By
                        .id("oaapprove"));
            }
        });
        allowButton.click();
        } catch (NoSuchWindowException e) {

        }
    }

    /**
     * Enter data into page and submit form to login.
     */
    @Override
    public void login(String userName, String password) {

    }

}
