/*
 * Drives a sign-in form through Selenium: the constructor binds the element fields with
 * PageFactory, and the login overloads type the user name, set the remember-me box, optionally
 * pick a site, then submit. The six-argument login branches on the target page. An
 * IdentityProviderLoginPage is dispatched by its SAML type to helpers that submit this form and
 * hand the credentials to a separate identity-provider page object. Any other target gets the
 * password typed here and a wait of up to 50 seconds for that page. The relative URL lives in a
 * static field shared by all instances, so setRelativeUrl changes what later no-argument
 * constructions use.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.pageObjects.slapPages.LoginSitePickerPage;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.openqa.selenium.Keys;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

public class SamlLoginPage extends VizportalPageBase<SamlLoginPage> {
    /**
     * Read only when the no-argument constructor runs, so setting it affects pages built
     * afterwards, not ones already built.
     */
    static String s_relativeUrl = "";

    private final static String GOOGLE_OPENID_USER = "idp-test-user@mail.example";
    private final static String GOOGLE_OPENID_PASSWORD = "PASSWORD_PLACEHOLDER";

    @FindBy(id = "not-busy")
    private WebElement m_submit;

    @FindBy(id = "email")
    private WebElement m_emailInput;

    @FindBy(id = "password")
    private WebElement m_passwordInput;

    @FindBy(id = "site-picker")
    private WebElement m_sitePicker;

    /**
     * The visible toggle is what gets clicked, while m_rememberMeCheckBox below is only read for
     * its selected state.
     */
    @FindBy(id = "remember-visible")
    private WebElement m_rememberMe;

    @FindBy(id = "remember")
    private WebElement m_rememberMeCheckBox;

    public SamlLoginPage() {
        this(getRelativeUrl());
    }

    public SamlLoginPage(String relativeUrl) {
        super(relativeUrl, null);
        // Must run after super so getDriver is available; PageFactory fills these fields with
        // proxies that locate the element on each use.
        PageFactory.initElements(new CustomElementLocatorFactory(this.getDriver()), this);
    }

    public static String getRelativeUrl() {
        return s_relativeUrl;
    }

    public static void setRelativeUrl(String relativeUrl) {
        s_relativeUrl = relativeUrl;
    }

    public String getEmail() {
        waitForElementToLoad(m_emailInput);
        // The value attribute holds the text currently in the field, including anything typed by
        // the login methods.
        return m_emailInput.getAttribute("value");
    }

    public void setEmail(String email) {
        waitForElementToLoad(m_emailInput);
        m_emailInput.sendKeys(email);
    }

    public boolean isRememberMeChecked() {
        return m_rememberMeCheckBox.isSelected();
    }

    /**
     * Method to login, retyping the last character of the user name to trigger site selection
     */
    public void login(String userName, String password, boolean enableRememberMe) {
        waitForElementToLoad(m_emailInput);
        // Clearing first keeps the retyping below from appending to leftover text.
        m_emailInput.clear();
        //type few characters and remove the last one to trigger the site selection box
        m_emailInput.sendKeys(userName);
        m_emailInput.sendKeys(Keys.BACK_SPACE);
        m_emailInput.sendKeys(userName.substring(userName.length() - 1, userName.length()));
        setRememberMeCheckbox(enableRememberMe);
        // The password field may stay hidden, in which case only the submit happens.
        if (m_passwordInput.isDisplayed()) {
            m_passwordInput.sendKeys(password);
        }
        completeLogin();
    }

    public void login(String userName, String password, boolean enableRememberMe, String siteName) {
        waitForElementToLoad(m_emailInput);
        m_emailInput.sendKeys(userName);
        // Here the picker is expected to appear from the plain typing; selectByVisibleText fails
        // if no option's text matches siteName exactly.
        waitForElementToLoad(m_sitePicker);
        Select siteSelect = new Select(m_sitePicker);
        siteSelect.selectByVisibleText(siteName);
        setRememberMeCheckbox(enableRememberMe);
        if (m_passwordInput.isDisplayed()) {
            m_passwordInput.sendKeys(password);
        }
        completeLogin();
    }

    public void login(String userName, String password) {
        // A null target page takes the plain password path and skips waiting for a landing page
        // after submit.
        login(userName, password, null, false, false, false);
    }

    public void login(String userName, String password, VizportalPageBase targetPage,
                      boolean singleSiteMember, boolean enableRememberMe, boolean isErrorExpected) {

        waitForElementToLoad(m_emailInput);
        m_emailInput.sendKeys(userName);
        // Waiting for the visible toggle keeps setRememberMeCheckbox from clicking before it
        // renders.
        waitForElementToLoad(m_rememberMe);
        setRememberMeCheckbox(enableRememberMe);

        if (targetPage != null && (targetPage instanceof IdentityProviderLoginPage)) {
            IdentityProviderLoginPage loginPage = ((IdentityProviderLoginPage) targetPage);
            // Retypes the name when the field lost or altered it, so the later backspace trick
            // starts from the full user name.
            if (m_emailInput.getAttribute("value") == null || !m_emailInput.getAttribute("value").equals(userName)) {
                m_emailInput.clear();
                m_emailInput.sendKeys(userName);
            }

            switch (loginPage.getSamlType()) {

                case OKTA:
                    OktaLoginPage oktaLoginPage =
                            new OktaLoginPage(loginPage.getTargetUrl(), loginPage.getSiteName());
                    processIdpLogin(userName, password, oktaLoginPage, singleSiteMember);
                    break;
                case PINGONE:
                    PingOneLoginPage pingOneLoginPage =
                            new PingOneLoginPage(loginPage.getTargetUrl(), loginPage.getSiteName());
                    processIdpLogin(userName, password, pingOneLoginPage, singleSiteMember);
                    break;
                case TABLEAUID:
                    // Single-site members get no site picker, so the selection step is skipped for
                    // them.
                    if (!singleSiteMember) {
                        // if "site" selector is not yet displayed due to user first
                        // focus on email input then type the user name
                        if (!m_sitePicker.isDisplayed()) {
                            //type few characters and remove the last one to trigger the site selection
                            m_emailInput.sendKeys(Keys.BACK_SPACE);
                            m_emailInput.sendKeys(userName.substring(userName.length() - 1, userName.length()));
                        }

                        selectSiteFromSitePicker(loginPage.getSiteName());
                    }
                    waitForElementToLoad(m_passwordInput);
                    m_passwordInput.sendKeys(password);
                    // Submitting may lead to a site-selection page or straight to the landing
                    // page; the block below handles both.
                    click(m_submit);
                    try {
                        // Site selection page appears in case of multiple sites present in server.
                        // Otherwise will go to landing page.
                        LoginSitePickerPage loginSitePickerPage = new LoginSitePickerPage();
                        // Only a 2-second wait: when no picker page shows, the timeout (a
                        // WebDriverException) is swallowed and login ends here.
                        loginSitePickerPage.waitForPageToLoad(new WebDriverWait(getDriver(), 2));
                        loginSitePickerPage.selectSite(((IdentityProviderLoginPage) targetPage).getSiteName());
                    } catch (WebDriverException wde) {
                        /*pass*/
                    }
                    break;
                case OIDC_GOOGLE:
                    OpenIdLoginPage openidLoginPage =
                            new OpenIdLoginPage(loginPage);
                    processOIDCLogin(userName, password, openidLoginPage, singleSiteMember);
                    break;
                // SAML types without a case here do nothing further on this page after the
                // remember-me setting.
                default:
                    break;
            }

            if (isErrorExpected) return;

        } else {
            waitForElementToLoad(m_passwordInput);
            // Same retype check as the identity-provider branch, so the submitted name always
            // equals userName.
            if (!(m_emailInput.getAttribute("value").equals(userName))) {
                m_emailInput.clear();
                m_emailInput.sendKeys(userName);
            }
            m_passwordInput.sendKeys(password);
            click(m_submit);

            // WebDriverWait polls apply until isAt(false) returns true, and toString supplies the
            // message of the TimeoutException thrown when it never does.
            final ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
                @Override
                public Boolean apply(WebDriver d) {
                    return targetPage.isAt(false);
                }

                @Override
                public String toString() {
                    return String.format("Landing page never loaded afer 50s of retries. Actual Page: %s; Expected Page %s.",
                            targetPage.getCurrentUrl(), targetPage.getTargetUrl(false));
                }
            };
            // With a target page the wait throws TimeoutException after 50 seconds; with none,
            // submit returns immediately.
            if (targetPage != null) {
                final WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 50);
                wait.until(condition);
                m_logger.info("Page after clicking submit " + this.getDriver().getCurrentUrl() + " --- expected page " + targetPage.getTargetUrl(false));
            }

            if (isErrorExpected) return;

        }
    }
    /**
     * Clicks the visible toggle only when the hidden checkbox's state differs from the request, so
     * repeated calls leave the state unchanged.
     */
    private void setRememberMeCheckbox(boolean enableRememberMe) {
        if (enableRememberMe) {
            if (!m_rememberMeCheckBox.isSelected()) {
                m_rememberMe.click();
            }
        } else {
            if (m_rememberMeCheckBox.isSelected()) {
                m_rememberMe.click();
            }
        }
    }

    private void selectSiteFromSitePicker(String siteName) {
        waitForElementToLoad(m_sitePicker);
        // A picker that loads but stays hidden is skipped silently; otherwise selection is
        // followed by up to 10 seconds waiting for the chosen option to be visible.
        if (m_sitePicker.isDisplayed()) {
            Select selectElement = new Select(m_sitePicker);
            selectElement.selectByVisibleText(siteName);
            WebDriverWait wait = new WebDriverWait(getDriver(), 10);
            wait.until(ExpectedConditions.visibilityOf(selectElement.getFirstSelectedOption()));
        }
    }

    /**
     * Expects userName already in the email field; it retypes its last character to reveal the
     * picker, submits, then the identity-provider page object completes sign-in with the same
     * credentials.
     */
    private void processIdpLogin(String userName, String password, IdentityProviderLoginPage idpLoginPage, boolean singleSiteMember) {
        //type few characters and remove the last one to trigger the site selection
        m_emailInput.sendKeys(Keys.BACK_SPACE);
        m_emailInput.sendKeys(userName.substring(userName.length() - 1, userName.length()));
        if (!singleSiteMember) {
            selectSiteFromSitePicker(idpLoginPage.getSiteName());
        }

        click(m_submit);

        idpLoginPage.login(userName, password);
    }

    /**
     * The caller's userName is used only to re-trigger the site picker; the caller's password is
     * not used.
     */
    private void processOIDCLogin(String userName, String password, OpenIdLoginPage openIdLoginPage, boolean singleSiteMember) {
        //type few characters and remove the last one to trigger the site selection
        m_emailInput.sendKeys(Keys.BACK_SPACE);
        m_emailInput.sendKeys(userName.substring(userName.length() - 1, userName.length()));
        if (!singleSiteMember) {
            selectSiteFromSitePicker(openIdLoginPage.getSiteName());
        }

        click(m_submit);
        // the Google identity provider is always signed in with the fixed test account
        openIdLoginPage.login(GOOGLE_OPENID_USER, GOOGLE_OPENID_PASSWORD);
    }

    /**
     * Polls page.isAt() for up to 10 seconds, returning true or throwing TimeoutException.
     */
    private boolean isAtPage(final SamlLoginPage page) {
        final ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                return page.isAt();
            }

            @Override
            public String toString() {
                return String.format("Landing page never loaded afer 10s of retries. Actual Page: %s; Expected Page %s.",
                        page.getCurrentUrl(), page.getTargetUrl());
            }
        };
        final WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        return wait.until(condition);
    }

    public void navigateToUrl(String hostUrl) {
        // The 10-second page-load timeout is set on the shared driver and stays in force for later
        // navigations too.
        WebDriverInstance.getDriver().manage().timeouts().pageLoadTimeout(10, TimeUnit.SECONDS);
        WebDriverInstance.getDriver().get(hostUrl);
    }

    private void completeLogin() {
        // Clicks the element directly rather than through the base click helper used elsewhere.
        m_submit.click();
        try {
            // A timeout is swallowed, so completeLogin returns after at most about 10 seconds
            // whether or not the next page was reached.
            new WebDriverWait(WebDriverInstance.getDriver(), 10).until(loginSubmitted());
        } catch (TimeoutException te) {
            /* pass */
        }
    }

    /**
     * True once the page title contains the fixed title text or the URL contains either of the two
     * fixed host fragments; the wait re-evaluates it each poll.
     */
    private Function<WebDriver, Boolean> loginSubmitted() {
        return (driver) -> driver.getTitle().contains("Tableau Online")
                || driver.getCurrentUrl().contains("oktapreview.com")
                || driver.getCurrentUrl().contains("google.com");
    }
}
