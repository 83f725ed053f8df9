package com.elverel.test.server.vizportalUILib.pageObjects.scpAuth;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page class for WGKerberos Auth failure page.
 */
public class WGKerberosAuthFailurePage extends PageRequestWrapper<WGKerberosAuthFailurePage>
{

    protected WGKerberosAuthFailurePage(String relativeUrl, String queryParams)
    {
        super(relativeUrl, queryParams);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public WGKerberosAuthFailurePage()
    {
        // With a null URL and query this page object only binds elements on the page already open.
        this(null, null);
    }

    /**
     * Click on try again link on failure page.
     */
    public void clickTryAgain() {
        click(m_tryAgain);
        // Wait for Username input box
        new WebDriverWait(getDriver(), 30).until(ExpectedConditions.visibilityOf(m_userNameInput));
    }

    /**
     * Try again link on failure page.
     */
    @CacheLookup
    @FindBy(xpath = "//a[contains(text(),'try again')]")
    private WebElement m_tryAgain;

    /**
     * Username input box on page.
     */
    @CacheLookup
    @FindBy(css = "input[type='text']")
    private WebElement m_userNameInput;
}
