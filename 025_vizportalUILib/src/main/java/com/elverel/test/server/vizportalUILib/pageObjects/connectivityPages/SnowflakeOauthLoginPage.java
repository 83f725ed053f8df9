/*
 * Signs in to Snowflake for OAuth. enterCredentials types the username and password and clicks the
 * login button. When m_shouldCheckForPermissions is true (the default), login then calls
 * respondToPermissionsRequest(true). That method waits up to 100 s for the Allow or Cancel control
 * to become clickable, clicks it, and logs a warning if it never appears.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages;

import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.time.Duration;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Use this class to open the page for snowflake and log in.
 */
public class SnowflakeOauthLoginPage extends OauthLoginPageBase {

    @FindBy(name = "username")
    private WebElement m_email;

    @FindBy(name = "password")
    private WebElement m_password;

    @FindBy(css = "div[data-test-id='loginButton']")
    private WebElement m_passwordNext;

    @FindBy(xpath = "//span[contains(text(), 'Allow')]")
    private WebElement m_approveAccess;

    @FindBy(xpath = "//span[contains(text(), 'Cancel')]")
    private WebElement m_denyAccess;
    
    private static final int UI_WAIT_TIME_IN_SECONDS = 100;
    private static final int UI_POLLING_SPEED_SECS = 2;
  
    /**
     * Only the two-argument constructor can turn this off, which skips the consent step in login
     * entirely.
     */
    private boolean m_shouldCheckForPermissions = true;
    
    public SnowflakeOauthLoginPage(OauthUser oauthUser) {
        super(oauthUser);

        PageFactory.initElements(getDriver(), this);
    }

    public SnowflakeOauthLoginPage(OauthUser oauthUser, boolean shouldCheckForPermissions) {
        this(oauthUser);
        m_shouldCheckForPermissions = shouldCheckForPermissions;
    }

    @Override
    public boolean isAt() {
        return isElementDisplayed(m_email);
    }
    
    @Override
    public void login() {
        login(m_oauthUser.getUsername(), m_oauthUser.getPassword());
    }

    @Override
    public void login(String userName, String password) {
        enterCredentials(userName, password);

        if(m_shouldCheckForPermissions) {
            respondToPermissionsRequest(true);
        }
    }

    public void enterCredentials(String userName, String password) {

        WebDriver driver = WebDriverInstance.getDriver();

        new FluentWait(driver)
                .withTimeout(Duration.ofSeconds(UI_WAIT_TIME_IN_SECONDS))
                .pollingEvery(Duration.ofSeconds(UI_POLLING_SPEED_SECS));
        
        waitForElementToLoad(m_email);

        m_email.sendKeys(userName);
        
        waitForElementToLoad(m_password);
        m_password.sendKeys(password);
        
        click(m_passwordNext);
    }

    /**
     * allowAccess must not be null, because unboxing null throws.
     */
    public void respondToPermissionsRequest(Boolean allowAccess) {

        WebElement buttonToClick = null;
        if (allowAccess) {
            buttonToClick = m_approveAccess;
        }
        else {
            buttonToClick = m_denyAccess;
        }

        // If the button never becomes clickable then the consent form must already have been accepted, so skip clicking the permission button
        try {
            // Waits the full UI_WAIT_TIME_IN_SECONDS. When consent was granted earlier, login
            // therefore takes about 100 s before this times out and the warning is logged. The
            // XPath clicks the first span whose text contains the label.
            new WebDriverWait(getDriver(), UI_WAIT_TIME_IN_SECONDS).until(ExpectedConditions.elementToBeClickable(buttonToClick));
            click(buttonToClick);
        }
        catch (Exception e) {
            // consent form not required
            m_logger.warn("consent form was not required");
        }

    }
}
