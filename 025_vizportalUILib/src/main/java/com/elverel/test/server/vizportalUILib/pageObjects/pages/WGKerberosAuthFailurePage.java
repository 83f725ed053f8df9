/*
 * Page object for a failed-login screen with a "try again" link. Its fields are bound through
 * CustomElementLocatorFactory during construction, and clickTryAgain follows the link and then
 * waits for a fresh user name box.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class WGKerberosAuthFailurePage extends PageBase<WGKerberosAuthFailurePage> {

    // "Try again" link
    @CacheLookup
    @FindBy(xpath="//a[contains(text(),'try again')]")
    private WebElement m_tryAgain;

    // User name input box.
    @CacheLookup
    @FindBy(css="input[type='text']")
    private WebElement m_userNameInput;


    protected WGKerberosAuthFailurePage(String relativeUrl, String queryParams) {
        super(relativeUrl, queryParams);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public WGKerberosAuthFailurePage(){
        this(null, null);
    }

    /**
     * Click the try again link, and wait for the second login form user name box.
     */
    public void clickTryAgain(){
        click(m_tryAgain);
        // Blocks for up to 30 seconds, and WebDriverWait throws on timeout, so once this returns
        // the user name box is visible and usable.
        new WebDriverWait(getDriver(), 30).until(ExpectedConditions.visibilityOf(m_userNameInput));

    }
}
