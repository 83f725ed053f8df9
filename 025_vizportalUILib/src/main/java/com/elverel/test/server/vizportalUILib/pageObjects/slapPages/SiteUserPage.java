package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * This page is here to provide shared functionality between configurable
 * site user pages.  Different user pages have different tabs (as this name
 * indicates) but nearly always have the settings page that can be used to
 * ensure the page properly loads.
 */
public abstract class SiteUserPage extends PageRequestWrapper<SiteUserPage>
{
    /**
     * The lookup is cached after first use, so a stale element is reused if the page re-renders.
     */
    @CacheLookup
    @CustomByAnyTestId("subplace-tab-button-settings")
    protected WebElement m_settingsButton;

    public SiteUserPage(String siteName, String userDomain, String userName, String userPageTab)
    {
        // The URL is relative and built before the base class loads it; the empty second argument
        // means no query parameters.
        super(prepareUrl(siteName, userDomain, userName, userPageTab), "");
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Allows tests to confirm whether or not the settings tab is displayed
     * independent of its checked status
     * @return True if the settings tab is visible, false otherwise
     */
    public boolean settingsTabVisible()
    {
        try
        {
            // Only the lookup matters here; the displayed value is ignored, so a present but
            // hidden tab still returns true.
            m_settingsButton.isDisplayed();
            return true;
        }
        catch (NoSuchElementException e)
        {
            return false;
        }
    }

    /**
     * Prepares the URL for the requested page request wrapper
     * @param siteName Name of the site
     * @param userDomainName Domain of the user
     * @param userName Username of the user
     * @param userPageTab Current user page tab
     * @return URL for the current user
     */
    protected static String prepareUrl(String siteName, String userDomainName, String userName, String userPageTab)
    {
        // Example: site "s1", empty domain, user "bob", tab "workbooks" gives
        // "site/s1/user/local/bob/workbooks"; an empty site name drops the "site/" prefix. User
        // name and tab are inserted as given, so null becomes "null".
        return String.format("%suser/%s/%s/%s",
                             !StringUtils.isEmpty(siteName) ? "site/" + siteName + "/" : "",
                             !StringUtils.isEmpty(userDomainName) ? userDomainName : "local",
                             userName,
                             userPageTab);
    }
}
