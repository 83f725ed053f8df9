/*
 * Page object for a sign-in form served at a views URL, either at the root or under a "/t/<site>"
 * segment. The constructor builds the relative path from the site name and then binds the
 * annotated element fields to the driver. login types both credentials, clicks submit and waits up
 * to 30 seconds for the sidebar search placeholder to show that the views page loaded.
 * loginUsingWindowsCredentials loads the URL without typing anything and waits for the same
 * element. get and getTargetUrl prefix the path with the configured host URI.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.scpAuth;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.VizportalUILibConfig;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class WGLoginPage extends PageRequestWrapper<WGLoginPage> {

    /**
     * Format template filled by prepareRelativeUrl, e.g. site "sales" gives "/t/sales/views".
     */
    static final String RELATIVE_URL_WITH_SITE = "/t/%s/views";
    static final String RELATIVE_URL = "/views";

    /**
     * Selenium finds each cached element on first use and reuses it afterwards, so a re-rendered
     * form would leave a stale reference.
     */
    @CacheLookup
    @FindBy(css = "input[type='text']")
    private WebElement m_userNameInput;

    @CacheLookup
    @FindBy(css = "input[type='password']")
    private WebElement m_passwordInput;

    @CacheLookup
    @FindBy(className = "tab-styledButtonMiddle")
    private WebElement m_submitButton;

    @CacheLookup
    @FindBy(className = "tab-sidebar-search-placeholder")
    private WebElement m_searchBoxLabel;

    public WGLoginPage(String siteName) {
        super(WGLoginPage.prepareRelativeUrl(siteName), null);

        // Init fields decorated with @FindBy/@CacheLookup
        PageFactory.initElements(this.getDriver(), this);
    }

    public void login(String userName, String password) {
        this.m_userNameInput.sendKeys(userName);
        this.m_passwordInput.sendKeys(password);

        this.click(this.m_submitButton);
        // Throws a TimeoutException if the placeholder is not visible within 30 seconds.
        new WebDriverWait(getDriver(), 30).until(ExpectedConditions.visibilityOf(this.m_searchBoxLabel));
    }

    public void loginUsingWindowsCredentials() {
        this.get();
        new WebDriverWait(getDriver(), 30).until(ExpectedConditions.visibilityOf(this.m_searchBoxLabel));
    }

    // Navigates straight to the URL built from the configured host URI
    @Override
    public WGLoginPage get() {
        this.getDriver().get(this.getTargetUrl());
        return this;
    }

    @Override
    public String getTargetUrl() {
        StringBuffer url = new StringBuffer();
        url.append(VizportalUILibConfig.getInstance().getHostUri());
        url.append(this.m_relativeUrl);
        // isEmpty treats both null and "" as empty, so no bare "?" is appended.
        if (!StringUtils.isEmpty(this.m_queryParams)) {
            url.append("?").append(this.m_queryParams);
        }
        return url.toString();
    }

    /**
     * Static because it runs inside the super call. A whitespace-only name is not empty to
     * isEmpty, so it is still formatted into the path.
     */
    private static String prepareRelativeUrl(String siteName) {
        if (StringUtils.isEmpty(siteName)) {
            return WGLoginPage.RELATIVE_URL;
        } else {
            return String.format(WGLoginPage.RELATIVE_URL_WITH_SITE, siteName);
        }
    }
}
