/*
 * Drives the sign-in page: login fills user name then password through
 * pasteStringInElementAndVerify, and then presses submit. waitForVisible blocks until the page
 * layout, found by its test id, can be clicked.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/**
 * The login page that you see when you open the portal.
 */
public class ServerLoginPage extends Control {

    public static final String RELATIVE_URL = "signin";
    /**
     * Locator used by waitForVisible.
     */
    public static final By LOCATE_BY = TabBy.dataTbTestId("login-page-layout");

    @TabFindBy(dataTbTestId = "username-TextInput")
    private TextFieldInputWidget m_userName;

    @TabFindBy(dataTbTestId = "password-TextInput")
    private TextFieldInputWidget m_password;

    @TabFindBy(dataTbTestId = "username-and-password-submit-Button")
    private ButtonWidget m_submit;

    public ServerLoginPage(By by, WebDriver driver) {
        super(by, driver);
    }

    public void login(final String userName, final String password) {
        // Both fields are filled and checked before submit is pressed.
        pasteStringInElementAndVerify(m_userName, userName);
        pasteStringInElementAndVerify(m_password, password);
        m_submit.clickButton();
    }

    /**
     * Waits for the login page to become clickable.
     */
    public ServerLoginPage waitForVisible() {
        // Gives up after 30 seconds.
        PageObjectUtilities.waitForElementClickable(LOCATE_BY, 30);
        return this;
    }
}
