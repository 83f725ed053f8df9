/*
 * Signs a user in on an Okta form, and signs out through its user menu. It is built on the
 * identity provider base with SAML type OKTA. login fills the username, fills the password only if
 * that field is shown, and submits. It then waits up to 10 seconds for the title to show the
 * projects page and ignores a timeout.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.configuration.SamlType;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class OktaLoginPage extends IdentityProviderLoginPage
{
    private static final String ONLINE_PROJECTS_PAGE_TITLE = "Tableau Online";
    private static final String ONPREM_PROJECTS_PAGE_TITLE = "Projects";
    /**
     * Static, so all instances share it. Once an on-prem instance sets it, later instances in the
     * same JVM also wait for the on-prem title, because the other constructors never reset it.
     */
    private static String s_projectPageTitle = ONLINE_PROJECTS_PAGE_TITLE;

    @FindBy(id = "okta-signin-submit")
    private WebElement m_submit;

    @FindBy(id = "okta-signin-username")
    private WebElement m_emailInput;

    @FindBy(id = "okta-signin-password")
    private WebElement m_passwordInput;

    @FindBy(xpath = "//div[@data-se='user-menu']")
    private WebElement m_userMenu;

    @FindBy(xpath = "//a[@data-se='logout-link']")
    private WebElement m_signOut;

    public OktaLoginPage(String targetSiteUrl, String siteName, boolean isOnPremServer)
    {
        this(targetSiteUrl, siteName);

        if (isOnPremServer)
        {
            s_projectPageTitle = ONPREM_PROJECTS_PAGE_TITLE;
        }
    }

    public OktaLoginPage(String targetSiteUrl, String siteName)
    {
        // The prefix added here comes on top of the base's own prefix: for targetSiteUrl abc, the
        // base receives site/abc and builds #/site/site/abc.
        super(String.format("site/%s", targetSiteUrl), siteName, SamlType.OKTA);

        // Initialize locator factory for elements
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public OktaLoginPage()
    {
        super(SamlType.OKTA);

        // Initialize locator factory for elements
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    public void login(String userName, String password)
    {
        waitForElementToLoad(m_emailInput);
        m_emailInput.sendKeys(userName);

        waitForElementToLoad(m_passwordInput);
        // The password is typed only when its field is displayed; otherwise submit is clicked with
        // only the username filled.
        if (m_passwordInput.isDisplayed())
        {
            m_passwordInput.sendKeys(password);
        }

        m_logger.info(String.format("Okta login url: %s", getCurrentUrl()));

        click(m_submit);

        // The title wait is best effort: a timeout is swallowed, so login returns within about 10
        // seconds whether or not the projects page loaded.
        try
        {
            new WebDriverWait(WebDriverInstance.getDriver(), 10).until(ExpectedConditions.titleContains(s_projectPageTitle));
        }
        catch (TimeoutException e)
        {
        }
    }

    public void logout()
    {
        waitForElementToLoad(m_userMenu);
        click(m_userMenu);
        click(m_signOut);
    }

    private WebElement findMenuItemElement(String testId)
    {
        return getDriver().findElement(By.xpath(String.format("//a[@tb-test-id='%s']", testId)));
    }
}
