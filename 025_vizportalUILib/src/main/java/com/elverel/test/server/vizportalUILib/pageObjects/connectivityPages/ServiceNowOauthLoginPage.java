/*
 * Signs in to ServiceNow for OAuth. login waits up to 10 s for the instance field, then fills in
 * the instance (from the user's "instance" custom attribute), the username and the password. After
 * a 1 s pause it tabs out of the username field, waits until the sign-in button's class no longer
 * contains "disabled", and clicks it.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages;

import com.elverel.test.server.configuration.OauthUser;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Wait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Use this class to open the ServiceNow OAuth page and log in.
 */
public class ServiceNowOauthLoginPage extends OauthLoginPageBase {
    public static final String INSTANCE_ATTR = "instance";

    @FindBy(id="serviceNowInstance")
    private WebElement m_instance;
    
    @FindBy(id="user")
    private WebElement m_username;
    
    @FindBy(id="password")
    private WebElement m_password;

    @FindBy(css="button[data-action=authenticate]")
    private WebElement m_signInButton;
    
    public ServiceNowOauthLoginPage(OauthUser oauthUser) {
        super(oauthUser);

        PageFactory.initElements(getDriver(), this);
    }
    
    @Override
    public boolean isAt() {
        // Called on a PageFactory proxy, isDisplayed throws NoSuchElementException when the field
        // is absent instead of returning false.
        return m_instance.isDisplayed();
    }

    @Override
    public void login() {
        // One 10 s wait is shared by the field check and the button check. WebDriverWait ignores
        // NotFoundException by default, so a button not yet rendered is retried.
        Wait<WebDriver> wait = new WebDriverWait(this.getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_instance));
        m_instance.sendKeys(m_oauthUser.getCustomAttribute(INSTANCE_ATTR));
        m_username.sendKeys(m_oauthUser.getUsername());
        m_password.sendKeys(m_oauthUser.getPassword());
        
        // Give the page time to update before continuing
        try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }
        
        // Moves focus out of the username field after all values have been typed.
        m_username.sendKeys(Keys.TAB);
        
        // Wait until the login button is enabled then click it
        wait.until(d -> !m_signInButton.getAttribute("class").contains("disabled"));
        m_signInButton.click();
    }

    @Override
    public void login(String userName, String password) {
    }
}
