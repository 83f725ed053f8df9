/*
 * Common base for OAuth provider sign-in pages. It holds the user whose credentials the
 * no-argument login uses, declares the login and page-detection methods each provider implements,
 * and offers static navigation to a login URL plus a wait for the final redirect.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages;

import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public abstract class OauthLoginPageBase extends PageObject
{
    /**
     * Protected so that subclasses can read the username and password in login().
     */
    protected OauthUser m_oauthUser;

    private static final int UI_WAIT_TIME_IN_SECONDS = 60;

    public OauthLoginPageBase(OauthUser oauthUser)
    {
        m_oauthUser = oauthUser;
    }

    public abstract void login();

    public abstract void login(String userName, String password);

    public abstract boolean isAt();

    /**
     * Static, so a test can open the provider URL before constructing a page object that binds
     * fields.
     */
    public static void navigateToLoginUrl(String loginUrl)
    {
        final WebDriver driver = WebDriverInstance.getDriver();
        driver.get(loginUrl);
    }

    public void waitForAuthCompleteMessage()
    {
        try
        {
            // Waits up to 60 seconds for a URL containing done.html. A timeout is logged as fatal
            // but not rethrown, so callers continue either way.
            new WebDriverWait(getDriver(), UI_WAIT_TIME_IN_SECONDS).until(ExpectedConditions.urlContains("done.html"));
        }
        catch (Exception e)
        {
            m_logger.fatal("Page did not redirect to done.html within the time allowed");
        }
    }
}
