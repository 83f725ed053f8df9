/*
 * Drives a server site sign-in form whose fields are located by test id through the custom locator
 * factory. login types the user name. For an IdentityProviderLoginPage target it dispatches on the
 * SAML type to either an identity-provider page object or a two-step username-then-password
 * submit. Otherwise it fills the password and submits directly. Every field carries @CacheLookup,
 * so the element found on first use is reused afterwards, and a form that re-renders leaves those
 * references stale.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class ServerSiteSamlLoginPage extends VizportalPageBase<ServerSiteSamlLoginPage> {
    /**
     * Static and shared; the no-argument constructor reads it, so setRelativeUrl affects instances
     * built later.
     */
    static String s_relativeUrl = "#/signin";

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

    public ServerSiteSamlLoginPage() {
        this(getRelativeUrl());
    }

    public ServerSiteSamlLoginPage(String relativeUrl) {
        super(relativeUrl, null);
        PageFactory.initElements(new CustomElementLocatorFactory(this.getDriver()), this);
    }

    public static String getRelativeUrl() {
        return s_relativeUrl;
    }

    public static void setRelativeUrl(String relativeUrl) {
        s_relativeUrl = relativeUrl;
    }

    public void login(String userName, String password, VizportalPageBase targetPage, boolean singleSiteMember, boolean isErrorExpected) {

        waitForElementToLoad(m_userNameInput);
        m_userNameInput.sendKeys(userName);
        // With an error expected, only the user name is typed and nothing is submitted.
        if(isErrorExpected)return;
        if (targetPage != null && (targetPage instanceof IdentityProviderLoginPage)) {
            IdentityProviderLoginPage loginPage = ((IdentityProviderLoginPage) targetPage);
            // Retypes the name if the field no longer holds it exactly, so the later backspace
            // trick starts from the full name.
            if (!(m_userNameInput.getAttribute("value").equals(userName))) {
                m_userNameInput.clear();
                m_userNameInput.sendKeys(userName);
            }

            switch (loginPage.getSamlType()) {

                case OKTA:
                    OktaLoginPage oktaLoginPage =
                            new OktaLoginPage(loginPage.getTargetUrl(), loginPage.getSiteName(), true);
                    processIdpLogin(userName, password, oktaLoginPage, singleSiteMember);
                    break;
                case PINGONE:
                    PingOneLoginPage pingOneLoginPage =
                            new PingOneLoginPage(loginPage.getTargetUrl(), loginPage.getSiteName(), true);
                    processIdpLogin(userName, password, pingOneLoginPage, singleSiteMember);
                    break;
                case SERVERDEFAULT:
                    // wait for page to load and then click on Login, enter password and click login
                    click(m_submitButton);
                    waitForElementToLoad(m_passwordInput);
                    m_passwordInput.sendKeys(password);
                    click(m_submitButton);
                    break;
                default:
                    break;
            }
        } else {
            // Without an identity-provider target the password field is expected on the same
            // screen as the user name.
            waitForElementToLoad(m_passwordInput);
            if (!(m_userNameInput.getAttribute("value").equals(userName))) {
                m_userNameInput.clear();
                m_userNameInput.sendKeys(userName);
            }
            m_passwordInput.sendKeys(password);
            click(m_submitButton);
            if (isErrorExpected) return;
        }

    }

    /**
     * Unlike the SamlLoginPage helper, no site picker is handled here; the last character is
     * retyped, the form submitted, and the identity-provider page object finishes sign-in with the
     * same credentials.
     */
    private void processIdpLogin(String userName, String password, IdentityProviderLoginPage idpLoginPage, boolean singleSiteMember) {
        //type few characters and remove the last one to trigger the site selection
        m_userNameInput.sendKeys(Keys.BACK_SPACE);
        m_userNameInput.sendKeys(userName.substring(userName.length() - 1, userName.length()));

        click(m_submitButton);

        idpLoginPage.login(userName, password);
    }
}
