/*
 * Page object for a login form reached at a views path, with or without a site. The constructor
 * fixes the relative URL through prepareRelativeUrl, and get goes to the host URI from
 * ServerTestConfig plus that path. Both login methods return only once the search box becomes
 * visible within 30 seconds.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.configuration.ServerTestConfig;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class WGLoginPage extends PageBase<WGLoginPage> {

    static final String RELATIVE_URL_WITH_SITE = "/t/%s/views";
    static final String RELATIVE_URL = "/views";

    // User name input box.
    @CacheLookup
    @FindBy(css="input[type='text']")
    private WebElement m_userNameInput;

    // password input box.
    @CacheLookup
    @FindBy(css="input[type='password']")
    private WebElement m_passwordInput;

    // Submit button.
    @CacheLookup
    @FindBy(className="tab-styledButtonMiddle")
    private WebElement m_submitButton;

    // search box.
    @CacheLookup
    @FindBy(className="tab-sidebar-search-placeholder")
    private WebElement m_searchBoxLabel;

    public WGLoginPage(String siteName){
        super(prepareRelativeUrl(siteName), null);
        // Binds the @FindBy fields with the default locator factory, unlike the pages that use
        // CustomElementLocatorFactory.
        PageFactory.initElements(getDriver(), this);
    }

    public void login(String userName, String password){
        m_userNameInput.sendKeys(userName);
        m_passwordInput.sendKeys(password);
        click(m_submitButton);
        // wait for the search box is loaded.
        new WebDriverWait(getDriver(), 30).until(ExpectedConditions.visibilityOf(m_searchBoxLabel));
    }

    public void loginUsingWindowsCredentials(){
        // Note that for windows credentials, we don't need to fill in username and password fields.
        get();
        // Wait until the search box is loaded.
        new WebDriverWait(getDriver(), 30).until(ExpectedConditions.visibilityOf(m_searchBoxLabel));
    }

    @Override
    public WGLoginPage get() {
        getDriver().get(getTargetUrl());
        return this;
    }

    @Override
    public String getTargetUrl() {
        StringBuffer url = new StringBuffer();
        
        // Example: host URI H, site "s1" and query "a=1" give "H/t/s1/views?a=1".
        url.append(ServerTestConfig.getInstance().getHostUri());
        url.append(m_relativeUrl);

        if (!StringUtils.isEmpty(m_queryParams)) {
            url.append("?").append(m_queryParams);
        }

        return url.toString();
    }

    private static String prepareRelativeUrl( String siteName ){
        // A null or empty site name selects the unscoped "/views"; otherwise "s1" becomes
        // "/t/s1/views".
        if( StringUtils.isEmpty(siteName) ){
            return RELATIVE_URL;
        }

        return String.format( RELATIVE_URL_WITH_SITE, siteName );
    }
}
