package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.EditSiteSettingsDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

/**
 * Provides access to commands in the Sites page Actions menu.
 */
public class SitesPageActionMenu extends ActionMenuBase {

    /**
     * enum defining all actions available on action menu in sites page
     */
    public enum SitesPageActions {
        /**
         * Each constant needs a case in getWebElement, or the checks throw for it.
         */
        Activate, Delete, EditSettings, Suspend
    }

    /**
     * CacheLookup reuses the element from the first lookup, even after the menu is re-rendered.
     */
    @CacheLookup
    @CustomByAnyTestId("action-menu-suspend-site-MenuItem")
    private WebElement m_suspendSite;

    @CacheLookup
    @CustomByAnyTestId("action-menu-activate-site-MenuItem")
    private WebElement m_activateSite;

    @CacheLookup
    @CustomByAnyTestId("action-menu-edit-site-settings-MenuItem")
    private WebElement m_editSiteSettings;

    /**
     * Uses the same delete test id as SchedulesPageActionMenu.
     */
    @CacheLookup
    @CustomByAnyTestId("action-menu-delete-MenuItem")
    private WebElement m_deleteSite;

    /**
     * Creates new page object: SitesPageActionMenu
     * @param context - search context: driver
     */
    public SitesPageActionMenu(SearchContext context) {
        // The button and the menu items share the one context given.
        this(context, context);
    }

    /**
     * Creates new page object: SitesPageActionMenu
     *
     * @param buttonContext - search context of the button
     * @param menuContext - search context of the menu
     */
    public SitesPageActionMenu(SearchContext buttonContext, SearchContext menuContext) {
        super(buttonContext, menuContext);
    }

    /**
     * Maps the requested actions to elements in argument order and delegates the check to the base
     * class.
     */
    public boolean areActionsAvailable(SitesPageActions... actions) {
        List<WebElement> elements = new ArrayList<WebElement>();
        for (SitesPageActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsAvailable(elements.toArray(new WebElement[0]));
    }

    public boolean areActionsEnabled(SitesPageActions... actions) {
        List<WebElement> elements = new ArrayList<WebElement>();
        for (SitesPageActions action: actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsEnabled(elements.toArray(new WebElement[0]));
    }

    /**
     * The case order differs from the enum order; only the mapping of each constant matters.
     */
    private WebElement getWebElement(SitesPageActions action) {
        switch (action) {
            case Suspend:
                return m_suspendSite;
            case Activate:
                return m_activateSite;
            case EditSettings:
                return m_editSiteSettings;
            case Delete:
                return m_deleteSite;
            default:
                throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
        }
    }

    /**
     * Clicks Suspend Site in the Actions menu
     *
     * @return suspend site confirmation dialog
     */
    public ConfirmationDialogReact suspendSelectedSite() {
        // No request wait follows the click, unlike the schedules menu.
        clickAction(m_suspendSite);

        return new ConfirmationDialogReact();
    }

    /**
     * Clicks Activate Site in the Actions menu
     *
     * @return activate site confirmation dialog
     */
    public ConfirmationDialogReact activateSelectedSite() {
        clickAction(m_activateSite);

        return new ConfirmationDialogReact();
    }

    /**
     * Clicks Edit Options in the Actions menu
     *
     * @return edit the site dialog
     */
    public EditSiteSettingsDialog clickEditSettings() {
        // Returns the settings dialog right after the click, without waiting for a request.
        clickAction(m_editSiteSettings);
        return new EditSiteSettingsDialog();
    }

    /**
     * Clicks delete site element in menu
     *
     * @return ConfirmationDialogReact
     */
    public ConfirmationDialogReact clickDeleteSite() {
        clickAction(m_deleteSite);
        return new ConfirmationDialogReact();
    }
}
