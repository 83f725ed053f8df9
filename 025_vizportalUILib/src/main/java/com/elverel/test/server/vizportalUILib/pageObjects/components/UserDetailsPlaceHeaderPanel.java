/*
 * Reads the header panel at the top of a user's details page: title, user name, site role, last
 * sign-in text and email, each found by its data test id. The constructor binds these fields
 * through the custom locator factory. The getters for email, site role and last sign-in treat a
 * missing element as an empty string. The two wait methods poll the email or title through those
 * same getters until it matches an expected value.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Section at top of Users details place
 *
 */
public class UserDetailsPlaceHeaderPanel extends VizportalPageObjectBase {

    // Stylish mode elements
    @TabFindBy(dataTbTestId = "space-header-name")
    private WebElement m_stylishTitle;

    @TabFindBy(dataTbTestId = "space-header-user-name")
    private WebElement m_stylishUsername;

    @TabFindBy(dataTbTestId = "space-header-site-role")
    private WebElement m_stylishSiteRole;

    @TabFindBy(dataTbTestId = "space-header-last-signed-in")
    private WebElement m_stylishLastSignIn;

    @TabFindBy(dataTbTestId = "space-header-email")
    private WebElement m_stylishEmail;

    private final static String USER_INFO_CLASS = "tb-user-info";

    /**
     * Construct the top panel and initialize elements
     */
    public UserDetailsPlaceHeaderPanel() {
        // The getters below rely on a missing element showing up as NoSuchElementException when
        // its field is read, not when the panel is built.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public String getTitle() {
        return m_stylishTitle.getText();
    }

    /**
     * Gets the user name in lower case
     */
    public String getUserName() {
        // The name is lowercased, so "JSmith" comes back as "jsmith", and callers comparing it
        // must lowercase their expected value.
        return m_stylishUsername.getText().toLowerCase();
    }

    /**
     * Get user email
     */
    public String getUserEmail() {
        try {
            return m_stylishEmail.getText();
        } catch (NoSuchElementException ex) {
            // No email element shown, thus email is empty
            return "";
        }
    }

    /**
     * Get user role
     */
    public String getUserSiteRole() {
        // The site role and last sign-in getters handle a missing element the same way email does,
        // returning "" rather than throwing.
        String siteRole;
        // The site role may be absent
        try {
            siteRole = m_stylishSiteRole.getText();
        } catch (NoSuchElementException ex) {
            siteRole = "";
        }
        return siteRole;
    }

    /**
     * Get text of last sign in string
     */
    public String getLastSignIn() {
        String lastSignIn;
        // The last sign in may be absent
        try {
            lastSignIn = m_stylishLastSignIn.getText();
        } catch (NoSuchElementException ex) {
            lastSignIn = "";
        }
        return lastSignIn;
    }

    /**
     * The match ignores case. Because a missing email reads as "", the wait keeps polling until
     * the element appears with the expected text. A null expectedEmail throws on the first poll.
     */
    public void waitForEmailToUpdate(final String expectedEmail) {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
                return expectedEmail.equalsIgnoreCase(getUserEmail());
            }

            @Override
            public String toString() {
                // WebDriverWait uses this text in its timeout message, so the email is read again
                // at that moment to show the value actually on screen.
                return String.format("user email is not updated. Expected:%s; Actual:%s.", expectedEmail, getUserEmail());
            }
        };
        // The wait gives up after 10 seconds and throws a TimeoutException.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        wait.until(condition);
    }

    /**
     * Unlike the email wait, this comparison is case-sensitive. getTitle does not catch a missing
     * element, but WebDriverWait ignores NotFoundException by default, so a title that is not yet
     * shown is retried until the timeout.
     */
    public void waitForUserTitleToUpdate(final String expectedTitle) {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
                return expectedTitle.equals(getTitle());
            }

            @Override
            public String toString() {
                return String.format("user title is not updated. Expected:%s; Actual:%s.", expectedTitle, getTitle());
            }
        };
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        wait.until(condition);
    }
}
