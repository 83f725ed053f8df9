/*
 * Signs in to QuickBooks for OAuth, trying a shortcut before the form. If a company link becomes
 * clickable within 5 s, it picks the company and authorizes access directly. Otherwise it fills in
 * the sign-in form, submits it, then picks the company and authorizes. m_isLoggedIn records that
 * the shortcut succeeded, so the form path is skipped.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages;

import com.elverel.test.server.configuration.OauthUser;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Login page for QuickBooks
 * 
 */
public class QuickBooksOAuthLoginPage extends OauthLoginPageBase {

    @FindBy(xpath = "//*[@id=\"ius-form-sign-in\"]/fieldset/div/input[@id=\"ius-userid\"]")
    private WebElement m_email;

    @FindBy(xpath = "//*[@id=\"ius-form-sign-in\"]/fieldset/div/input[@id=\"ius-password\"]")
    private WebElement m_password;

    @FindBy(id = "ius-sign-in-submit-btn-text")
    private WebElement m_submit;

    @FindBy(xpath = "//*[@id=\"company-0\"]/a")
    private WebElement m_company;

    @FindBy(id = "next")
    private WebElement m_next;

    @FindBy(id = "authorizeBtn")
    private WebElement m_authorizeAccess;
    
    private boolean m_isLoggedIn;

    /**
     * Login page for QuickBooks
     */
    public QuickBooksOAuthLoginPage (OauthUser oauthUser) {
        super(oauthUser);

        PageFactory.initElements(getDriver(), this);
    }

    @Override
    public boolean isAt() {
        return isElementDisplayed(m_email);
    }

    /**
     * Login with data from the OauthUser data.
     */
    @Override
    public void login () {
        login(m_oauthUser.getUsername(), m_oauthUser.getPassword());
    }

    /**
     * Enter data into page and submit form to login.
     */
    @Override
    public void login (String userName, String password) {
        try {
            // A 5 s probe for an already-authenticated session. Any exception in this block,
            // including one after the company was clicked, sends control to the form path.
            new WebDriverWait(this.getDriver(), 5).until(ExpectedConditions.elementToBeClickable(m_company));
            clickOrTap(m_company);

            waitForElementToLoad(m_authorizeAccess);
            clickOrTap(m_authorizeAccess);
            
            // Set only once both clicks have gone through, so a partial shortcut still leads to
            // the form path.
            m_isLoggedIn = true;
       }
       catch (Exception e) {
           // Login form is required
           m_logger.warn("login form is required");
       }

       // Reached when the shortcut failed. Every step here waits for its element, because each
       // submit loads a new screen.
       if(m_isLoggedIn == false) {
           waitForElementToLoad(m_email);
           m_email.sendKeys(userName);

           waitForElementToLoad(m_password);
           m_password.sendKeys(password);

           clickOrTap(m_submit);

           waitForElementToLoad(m_company);
           clickOrTap(m_company);

           waitForElementToLoad(m_authorizeAccess);
           clickOrTap(m_authorizeAccess);
       }
    }

}
