/*
 * Signs an OAuth user in on a plain login form whose fields are found by their name attribute.
 * login without arguments uses the stored user's credentials. The two-argument form fills the user
 * and password, ticks remember, submits, and does not wait for the result.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.OauthLoginPageBase;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class NodeOidpProviderLoginPage extends OauthLoginPageBase
{
    @FindBy(name = "view")
    private WebElement m_view;

    @FindBy(name = "login")
    private WebElement m_login;

    @FindBy(name = "password")
    private WebElement m_password;

    @FindBy(name = "remember")
    private WebElement m_remember;

    @FindBy(name = "submit")
    private WebElement m_submit;

    public NodeOidpProviderLoginPage(OauthUser oauthUser)
    {
        super(oauthUser);

        // Initialize locator factory for elements
        PageFactory.initElements(getDriver(), this);
    }

    @Override
    public boolean isAt()
    {
        // The page counts as shown when the element named view is displayed.
        return isElementDisplayed(m_view);
    }

    @Override
    public void login()
    {
        login(m_oauthUser.getUsername(), m_oauthUser.getPassword());
    }

    @Override
    public void login(String userName, String password)
    {
        // Only the login field is waited for; the other fields are expected to be present once it
        // has loaded.
        waitForElementToLoad(m_login);
        enterString(m_login, userName);
        enterString(m_password, password);
        click(m_remember); // check the remember me box.
        click(m_submit);
    }
}
