/*
 * Gives Delete and Edit entries for a data alert's menu, whose items are found by test id in the
 * menu context. Clicks go through the base clickAction, which expands the menu first. The check
 * methods turn enum values into elements and pass them to the base helpers, which open the menu
 * before the check and close it after.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.DeleteItemDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;

/**
 * <pre>
 * ActionMenuBase for Data Alerts Page
 * </pre>
 */
public class DataAlertsPageActionMenu extends ActionMenuBase {

    public enum DataAlertActions {
        Delete, Edit;
    }

    @CustomByAnyTestId("action-menu-delete-MenuItem")
    private WebElement m_delete;

    @CustomByAnyTestId("action-menu-edit-MenuItem")
    private WebElement m_edit;

    /**
     * Searches for the button and the menu items in the same context.
     */
    public DataAlertsPageActionMenu(final SearchContext context) {
        this(context, context);
    }

    public DataAlertsPageActionMenu(final SearchContext buttonContext, final SearchContext menuContext) {
        super(buttonContext, menuContext);
    }

    /**
    * Click option to delete the alert option from the menu
    * @return DeleteItemDialog
    */
    public DeleteItemDialog delete() {
        clickAction(m_delete);
        return new DeleteItemDialog();
    }

    /**
    * Click option to edit the alert option from the menu
    */
    public void edit() {
        clickAction(m_edit);
    }

    /**
     * For example (Delete, Edit) becomes [m_delete, m_edit], and the result is true only if both
     * are displayed. With no arguments, the base returns true here but false from
     * areActionsEnabled.
     */
    public boolean areActionsAvailable(final DataAlertActions... actions) {
        List<WebElement> elements = new ArrayList<>();
        for (DataAlertActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsAvailable(elements.toArray(new WebElement[0]));
    }

    public boolean areActionsEnabled(final DataAlertActions... actions) {
        List<WebElement> elements = new ArrayList<>();
        for (DataAlertActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsEnabled(elements.toArray(new WebElement[0]));
    }

    /**
     * The default case is reached only by a constant that has no case of its own.
     */
    private WebElement getWebElement(DataAlertActions action) {
        switch (action) {
            case Delete:
                return m_delete;
            case Edit:
                return m_edit;
            default:
                throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
        }
    }
}
