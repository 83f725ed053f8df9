/*
 * Page object for the sites-page action bar, with suspend, activate, edit-settings and delete
 * items. The action methods expand the menu, click, wait for Angular requests and return the
 * dialog that follows. isActionAvailable maps the SitesPageActions enum to the suspend or activate
 * item and reports whether it is displayed.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.EditSiteSettingsDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class SitesPageActionBar extends ActionBarBase {

    @CacheLookup
    @CustomByTbTestId("action-suspend-site")
    private WebElement m_suspendSite;

    @CacheLookup
    @CustomByTbTestId("action-activate-site")
    private WebElement m_activateSite;

    @CacheLookup
    @CustomByTbTestId("action-edit-site-settings")
    private WebElement m_editSiteSettings;

    @CacheLookup
    @CustomByTbTestId("action-delete")
    private WebElement m_deleteSite;

    public SitesPageActionBar() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Only suspend and activate are covered, and isActionAvailable maps each to its own item.
     */
    public enum SitesPageActions {
        Suspend,
        Activate;
    }


    /**
     * Unlike the action methods, this does not expand the menu, so it reports the item's display
     * state as the page currently shows it. A null action throws NullPointerException at the
     * switch, and an item that cannot be found gives false.
     */
    public boolean isActionAvailable(SitesPageActions action) {
        WebElement element = null;
        switch (action) {
            case Suspend:
                element = m_suspendSite;
                break;
            case Activate:
                element = m_activateSite;
                break;
            default:
                return false;
        }
        try {
            return element.isDisplayed();
        } catch (NoSuchElementException ex) {
            return false;
        }
    }


    /**
     * Suspend and activate both end in a plain confirmation dialog that the caller must confirm to
     * apply the change.
     */
    public ConfirmationDialog suspendSelectedSite() {
        expandActionMenu();
        click(m_suspendSite);
        waitForAngularRequestToFinish();
        return new ConfirmationDialog();
    }

    public ConfirmationDialog activateSelectedSite() {
        expandActionMenu();
        click(m_activateSite);
        waitForAngularRequestToFinish();
        return new ConfirmationDialog();
    }

    /**
     * Returns the settings dialog once the Angular requests from the click have finished.
     */
    public EditSiteSettingsDialog clickEditSettings() {
        expandActionMenu();
        click(m_editSiteSettings);
        waitForAngularRequestToFinish();
        return new EditSiteSettingsDialog();
    }

    /**
     * Deleting a site goes through the same confirmation dialog type as suspend and activate.
     */
    public ConfirmationDialog clickDeleteSite(){
        expandActionMenu();
        click(m_deleteSite);
        waitForAngularRequestToFinish();
        return new ConfirmationDialog();
    }

}
