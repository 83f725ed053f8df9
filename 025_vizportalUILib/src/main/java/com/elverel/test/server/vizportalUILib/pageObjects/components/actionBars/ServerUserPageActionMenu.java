package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SiteMembershipDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

/**
 * Page object for the action menu on the server user page.
 */
public class ServerUserPageActionMenu extends ActionMenuBase {

    /**
     * enum defining all actions available on action menu in server user page
     */
    public enum ServerUserPageActions {
        /**
         * Every constant needs a case in getWebElement, or the availability and enabled checks
         * throw for it.
         */
        SiteMembership, Delete
    }

    @CacheLookup
    @CustomByAnyTestId("action-menu-serveruser-siteMembership-MenuItem")
    private WebElement m_sites;

    @CacheLookup
    @CustomByAnyTestId("action-menu-serveruser-delete-MenuItem")
    private WebElement m_delete;

    /**
     * Creates new page object: ServerUserPageActionMenu
     *
     * @param context - search context: driver
     */
    public ServerUserPageActionMenu(SearchContext context) {
        // Uses one context both for the menu button and for the menu items.
        this(context, context);
    }

    /**
     * Creates new page object: ServerUserPageActionMenu
     *
     * @param buttonContext - search context of the button
     * @param menuContext   - search context of the menu
     */
    public ServerUserPageActionMenu(SearchContext buttonContext, SearchContext menuContext) {
        super(buttonContext, menuContext);
    }

    /**
     * Returns true if all actions from the list of parameters are available in this menu, otherwise false.
     * @param actions - the list of available enums representing server user actions
     * @return true if all actions from the list of parameters are available in this menu, otherwise false
     */
    public boolean areActionsAvailable(ServerUserPageActions... actions) {
        // Elements are collected in argument order and passed to the base check as an array.
        List<WebElement> elements = new ArrayList<WebElement>();
        for (ServerUserPageActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsAvailable(elements.toArray(new WebElement[0]));
    }

    /**
     * Returns true if all actions from the list of parameters are enabled in this menu, otherwise false.
     * @param actions - the list of available enums representing server user actions
     * @return true if all actions from the list of parameters are enabled in this menu, otherwise false
     */
    public boolean areActionsEnabled(ServerUserPageActions... actions) {
        List<WebElement> elements = new ArrayList<WebElement>();
        for (ServerUserPageActions action: actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsEnabled(elements.toArray(new WebElement[0]));
    }

    /**
     * Returns web element of the action
     * @param action - action from ServerUserPageActions enum
     * @return web element of the action
     */
    private WebElement getWebElement(ServerUserPageActions action) {
        switch (action) {
            case SiteMembership:
                return m_sites;
            case Delete:
                return m_delete;
            default:
                // Reached only by a constant without a case, which raises
                // UnsupportedOperationException.
                throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
        }
    }

    /**
     * Clicks sites menu item
     * @return SiteMembershipDialog
     */
    public SiteMembershipDialog clickSites() {
        // Unlike the schedules menu, no request wait follows the click, so the dialog may still be
        // loading when it is built.
        clickAction(m_sites);
        return new SiteMembershipDialog();
    }

    /**
     * Clicks delete menu item
     * @return ConfirmationDialogReact
     */
    public ConfirmationDialogReact clickDelete() {
        clickAction(m_delete);
        return new ConfirmationDialogReact();
    }
}
