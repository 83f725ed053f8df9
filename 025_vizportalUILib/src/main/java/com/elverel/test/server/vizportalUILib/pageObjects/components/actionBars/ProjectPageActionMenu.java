/*
 * Drives a project page's action menu. Each action method clicks one item through clickAction and
 * returns the dialog that item opens. The check methods map ProjectActions values to fields
 * through getWebElement and leave the test to the base class. None of the action methods waits for
 * a request before returning.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationListDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;

/**
 * Project page's action menu
 */
public class ProjectPageActionMenu extends ActionMenuBase {

    public ProjectPageActionMenu(SearchContext context) {
        this(context, context);
    }

    public ProjectPageActionMenu(SearchContext buttonContext, SearchContext menuContext) {
        super(buttonContext, menuContext);
    }

    public enum ProjectActions {
        ChangeOwner, Delete, Permissions, Rename
    }

    /**
     * Each field is one item named by its test id. m_spacesPermissions is a second id for
     * permissions, and only showPermissions uses it.
     */
    @CustomByAnyTestId("action-change-owner")
    private WebElement m_changeOwner;
    @CustomByAnyTestId("action-delete")
    private WebElement m_delete;
    @CustomByAnyTestId("action-permissions")
    private WebElement m_permissions;
    @CustomByAnyTestId("action-menu-permissions-MenuItem")
    private WebElement m_spacesPermissions;
    @CustomByAnyTestId("action-rename")
    private WebElement m_rename;

    /**
     * Returns a ConfirmationDialogReact, not the DeleteItemDialog that the data source menu's
     * delete returns.
     */
    public ConfirmationDialogReact delete() {
        clickAction(m_delete);
        return new ConfirmationDialogReact();
    }

    public ConfirmationListDialog changeOwner() {
        clickAction(m_changeOwner);
        return new ConfirmationListDialog();
    }

    /**
     * Clicks m_spacesPermissions, while the Permissions check resolves to m_permissions, so the
     * two can target different items.
     */
    public void showPermissions() {
        clickAction(m_spacesPermissions);
    }

    public ConfirmationInputDialog rename() {
        clickAction(m_rename);
        return new ConfirmationInputDialog();
    }

    /**
     * Checks if action exists
     */
    public boolean areActionsAvailable(ProjectActions... actions) {
        // Builds one element per argument in order. A null argument throws NullPointerException in
        // the switch.
        List<WebElement> elements = new ArrayList<WebElement>();
        for (ProjectActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsAvailable(elements.toArray(new WebElement[] {}));
    }

    /**
     * Checks if action exists and is enabled
     */
    public boolean areActionsEnabled(ProjectActions... actions) {
        List<WebElement> elements = new ArrayList<WebElement>();
        for (ProjectActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsEnabled(elements.toArray(new WebElement[] {}));
    }

    private WebElement getWebElement(ProjectActions action) {
        // Every constant has a case, so the default is reached only by a constant added without
        // one.
        switch (action) {
        case ChangeOwner:
            return m_changeOwner;
        case Delete:
            return m_delete;
        case Permissions:
            return m_permissions;
        case Rename:
            return m_rename;
        default:
            throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
        }
    }
}
