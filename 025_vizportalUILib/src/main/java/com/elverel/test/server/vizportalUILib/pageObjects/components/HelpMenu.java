/*
 * Drives the page header's help menu in a browser test. Each action first opens the menu through
 * clickHelpMenu, then clicks one item and waits for pending axios requests before returning. The
 * constructor resets the driver to the top-level document and then binds the annotated element
 * fields. clickAbout hands back a new AboutServerDialog page object for the dialog its click
 * opens.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AboutServerDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class HelpMenu extends VizportalPageObjectBase {

    @CacheLookup
    @CustomByDataTestId("help-menu")
    private WebElement m_helpMenuButton;

    @CacheLookup
    @CustomByAnyTestId("help-menu-server-help")
    private WebElement m_helpMenuServerHelp;

    @CacheLookup
    @CustomByDataTestId("help-menu-support")
    private WebElement m_helpMenuSupport;

    @CacheLookup
    @CustomByDataTestId("help-menu-about-server")
    private WebElement m_helpMenuAboutServer;

    @CacheLookup
    @CustomByDataTestId("help-menu-welcome-screen")
    private WebElement m_welcomeScreen;

    @CacheLookup
    @CustomByDataTestId("help-menu-search-box")
    private WebElement m_helpMenuSearchBox;

    public HelpMenu() {
        // Switches before the fields are bound, so that element lookups made later through this
        // object start from the top-level document rather than from a frame the caller left
        // active.
        getDriver().switchTo().defaultContent(); //before opening the Help menu make sure we are at the default context
        // should not move this line
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public void clickWelcomeScreen() {
        clickHelpMenu();
        PageObjectUtilities.waitForElementClickable(m_helpMenuButton);
        click(m_welcomeScreen);
        waitForAxiosRequestToFinish();
    }

    public void clickHelpMenu() {
        m_logger.info("page before clicking help menu is  " + WebDriverInstance.getDriver().getCurrentUrl());
        PageObjectUtilities.waitForElementClickable(m_helpMenuButton);
        click(m_helpMenuButton);
        waitForAxiosRequestToFinish();
    }

    /**
     * Does not open the menu itself. If the item cannot be found, the NoSuchElementException is
     * logged and false is returned instead of being propagated.
     */
    public boolean isWelcomeScreenMenuItemAvailable() {
        try {
            return m_welcomeScreen.isDisplayed();
        } catch (NoSuchElementException e) {
            m_logger.warn("exception looking for help menu button this might be expected", e);
            return false;
        }
    }

    public void clickSupport() {
        clickHelpMenu();
        clickOrTap(m_helpMenuSupport);
        waitForAxiosRequestToFinish();
    }

    public void clickServerHelp() {
        clickHelpMenu();
        clickOrTap(m_helpMenuServerHelp);
        waitForAxiosRequestToFinish();
    }

    public AboutServerDialog clickAbout() {
        clickHelpMenu();
        clickOrTap(m_helpMenuAboutServer);
        waitForAxiosRequestToFinish();
        // The dialog object is created only after the click's axios requests have finished.
        return new AboutServerDialog();
    }

    /**
     * inputHelpSearchBoxAndSearchFor inputs a string into the search box and enters the enter keystroke
     *
     */
    public void inputHelpSearchBoxAndSearchFor(String text) {
        clickHelpMenu();
        clickOrTap(m_helpMenuSearchBox);
        // Types the text and then sends ENTER as a separate keystroke to submit it. Unlike the
        // other actions, this one does not wait for axios requests afterwards.
        m_helpMenuSearchBox.sendKeys(text);
        m_helpMenuSearchBox.sendKeys(Keys.ENTER);
    }

}
