package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.scpAuth.LoginPage;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * The user menu of vizportal
 */
public class UserMenu extends VizportalPageObjectBase {
    /**
     * CacheLookup keeps the first located element, so after the page is rebuilt these references
     * can go stale.
     */
    @CacheLookup
    @CustomByDataTestId("flyout-list-menu-Button")
    private WebElement m_userMenuButton;

    @CacheLookup
    @CustomByAnyTestId(value = "flyout-list-menu-myAccountSettings-MenuItem")
    private WebElement m_preferences;

    @CacheLookup
    @CustomByDataTestId(value = "flyout-list-menu-signOut-MenuItem")
    private WebElement m_signOut;

    @CacheLookup
    @CustomByDataTestId(value = "flyout-list-menu-StartPageChangeSubMenu-MenuItem")
    private WebElement m_makeThisDefaultStartPageForCurrentUser;

    @CacheLookup
    @CustomByDataTestId(value = "user-menu-set-default-start-page")
    private WebElement m_makeThisDefaultStartPageForAllUsers;

    /**
     * Construct the menu object and initialize its child elements
     */
    public UserMenu() {
        // Switching to the root document first is needed because the menu lives outside any frame;
        // initialising inside a frame would bind nothing.
        getDriver().switchTo().defaultContent();
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Expand the menu to show the preferences and click it to go to the Preferences page
     */
    public void clickPreferences() {
        // The menu must be expanded before its items can be clicked.
        clickUserMenu();
        click(m_preferences);
        waitForAxiosRequestToFinish();
    }

    /**
     * Returns the signedin username
     */
    public String getSignedInUserName() {
        // The signed-in name is the text of the button's first child element.
        return m_userMenuButton.findElement(By.xpath("./*[1]")).getText();
    }

    /**
     * Click on the sign out to log out of vizportal
     */
    public LoginPage signOut() {
        clickUserMenu();
        click(m_signOut);
        // Signing out lands on the login page, which is returned without signing in again.
        return LoginPage.noAutoSignIn();
    }

    /**
     * Click on the Make This Default Start Page for Current User to set the current user's default start page.
     */
    public void makeStartPageForCurrentUser() {
        clickUserMenu();
        click(m_makeThisDefaultStartPageForCurrentUser);
        waitForAxiosRequestToFinish();
    }

    /**
     * Click on the Make This Default Start Page for All Users to set the start page for all users.
     */
    public void makeStartPageForAllUsers() {
        clickUserMenu();
        click(m_makeThisDefaultStartPageForAllUsers);
        waitForAxiosRequestToFinish();
    }

    /**
     * Click on the user menu Button and wait for any axios requests to finish.
     */
    private void clickUserMenu() {
        click(m_userMenuButton);
        waitForAxiosRequestToFinish();
    }

    /**
     * Whether user menu is enabled
     *
     * @return True if button is enabled otherwise false
     */
    public boolean isUserMenuEnabled() {
        try {
            // Waits until the button is clickable; a timeout or missing button counts as disabled
            // and returns false after logging the current URL.
            PageObjectUtilities.waitForElementClickable(m_userMenuButton);
            return m_userMenuButton.isDisplayed() && m_userMenuButton.isEnabled();
        } catch (NoSuchElementException | TimeoutException e) {
            m_logger.warn("exception looking for User menu button: Current Page " + WebDriverInstance.getDriver().getCurrentUrl(), e);
            return false;
        }
    }
}
