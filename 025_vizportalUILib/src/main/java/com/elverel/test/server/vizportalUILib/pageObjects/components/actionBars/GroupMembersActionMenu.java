/*
 * Drives a group members page's action menu. Three cached fields hold the items by test id, the
 * check methods map GroupMembersPageActions values to them through getWebElement, and clickRemove
 * opens the removal confirmation.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * Group members page's action menu
 */
public class GroupMembersActionMenu extends ActionMenuBase {

    public GroupMembersActionMenu(SearchContext context) {
        this(context, context);
    }

    public GroupMembersActionMenu(SearchContext buttonContext, SearchContext menuContext) {
        super(buttonContext, menuContext);
        // Binds the annotated fields through a CustomElementLocatorFactory over menuContext, so
        // items are looked up within the menu's context rather than the button's.
        PageFactory.initElements(new CustomElementLocatorFactory(menuContext), this);
    }

    public enum GroupMembersPageActions {
        GroupMembership, SiteRole, Remove
    }

    @CacheLookup
    @CustomByAnyTestId("action-groupMembership")
    private WebElement m_groupMembership;
    @CacheLookup
    @CustomByAnyTestId("action-siteRole")
    private WebElement m_minSiteRole;
    @CacheLookup
    @CustomByAnyTestId("action-remove")
    private WebElement m_remove;

    /**
     * Checks if action exists
     */
    public boolean areActionsAvailable(GroupMembersPageActions... actions) {
        // Keeps argument order and duplicates. A null argument throws NullPointerException in
        // getWebElement's switch before the base check.
        List<WebElement> elements = new ArrayList<WebElement>();
        for (GroupMembersPageActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsAvailable(elements.toArray(new WebElement[] {}));
    }

    /**
     * Checks if action exists and is enabled
     */
    public boolean areActionsEnabled(GroupMembersPageActions... actions) {
        List<WebElement> elements = new ArrayList<WebElement>();
        for (GroupMembersPageActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsEnabled(elements.toArray(new WebElement[] {}));
    }

    private WebElement getWebElement(GroupMembersPageActions action) {
        switch (action) {
        case GroupMembership:
            return m_groupMembership;
        // The SiteRole constant resolves to the m_minSiteRole field, whose test id is
        // action-siteRole.
        case SiteRole:
            return m_minSiteRole;
        case Remove:
            return m_remove;
        default:
            throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
        }
    }

    /**
     * Unlike the extract refresh menu's methods, this returns the dialog without waiting for a
     * request.
     */
    public ConfirmationDialog clickRemove() {
        clickAction(m_remove);
        return new ConfirmationDialog();
    }

}
