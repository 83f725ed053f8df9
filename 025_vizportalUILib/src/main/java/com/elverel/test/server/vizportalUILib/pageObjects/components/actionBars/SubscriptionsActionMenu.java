package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ChangeFormatDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ChangeSubscriptionEmptyViewModeDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SetScheduleDialog;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;

/**
 * Page object for the subscriptions action menu; items are located with TabFindBy and are not
 * cached.
 */
public class SubscriptionsActionMenu extends ActionMenuBase {

    /**
     * enum defining all actions available on action menu
     */
    public enum SubscriptionsPageActions {
        /**
         * Change format and change empty view mode have fields but no constants, so the
         * availability and enabled checks cannot test them.
         */
        ChangeFrequency, ChangeSchedule, ChangeSubject, Unsubscribe
    }

    /**
     * Without CacheLookup each use looks the element up again.
     */
    @TabFindBy(dataTbTestId = "action-menu-tasks-change-schedule-MenuItem")
    private WebElement m_changeSchedule;

    @TabFindBy(dataTbTestId = "action-menu-subscription-change-frequency-MenuItem")
    private WebElement m_changeFrequency;

    @TabFindBy(dataTbTestId = "action-menu-tasks-change-subject-MenuItem")
    private WebElement m_changeSubject;

    @TabFindBy(dataTbTestId = "action-menu-subscription-change-format-MenuItem")
    private WebElement m_changeFormat;

    @TabFindBy(dataTbTestId = "action-menu-subscription-change-data-setting-MenuItem")
    private WebElement m_changeEmptyViewMode;

    @TabFindBy(dataTbTestId = "action-menu-unsubscribe-subscriptions-MenuItem")
    private WebElement m_unsubscribe;

    /**
     * Creates new page object: SubscriptionsActionMenu
     *
     * @param context - search context: driver
     */
    public SubscriptionsActionMenu(SearchContext context) {
        // Searches for both the menu button and the menu items in the single given context.
        this(context, context);
    }

    /**
     * Creates new page object: SubscriptionsActionMenu
     *
     * @param buttonContext search context of the button
     * @param menuContext   search context of the menu
     */
    public SubscriptionsActionMenu(SearchContext buttonContext, SearchContext menuContext) {
        super(buttonContext, menuContext);
    }

    /**
     * Returns true if all actions from the list of parameters are available in this menu, otherwise false.
     *
     * @param actions the list of available enums representing subscription actions
     * @return true if all actions from the list of parameters are available in this menu, otherwise false
     */
    public boolean areActionsAvailable(SubscriptionsPageActions... actions) {
        // Collects elements in argument order; any constant without a case throws before the base
        // check runs.
        List<WebElement> elements = new ArrayList<WebElement>();
        for (SubscriptionsPageActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsAvailable(elements.toArray(new WebElement[0]));
    }

    /**
     * Returns true if all actions from the list of parameters are enabled in this menu, otherwise false.
     *
     * @param actions - the list of available enums representing subscription actions
     * @return true if all actions from the list of parameters are enabled in this menu, otherwise false
     */
    public boolean areActionsEnabled(SubscriptionsPageActions... actions) {
        List<WebElement> elements = new ArrayList<WebElement>();
        for (SubscriptionsPageActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsEnabled(elements.toArray(new WebElement[0]));
    }

    /**
     * Returns web element of the action
     *
     * @param action action from SubscriptionsPageActions enum
     * @return web element of the action
     */
    private WebElement getWebElement(SubscriptionsPageActions action) {
        // Covers only the four enum constants; the format and empty-view-mode fields are reachable
        // only through their click methods.
        switch (action) {
            case ChangeSubject:
                return m_changeSubject;
            case Unsubscribe:
                return m_unsubscribe;
            case ChangeSchedule:
                return m_changeSchedule;
            case ChangeFrequency:
                return m_changeFrequency;
            default:
                throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
        }
    }

    /**
     * Clicks on 'Change Frequency' command in Subscriptions Action menu
     *
     * @return SetScheduleDialog
     */
    public SetScheduleDialog clickChangeFrequency() {
        // Change frequency opens the schedule dialog.
        clickAction(m_changeFrequency);
        return new SetScheduleDialog();
    }

    /**
     * Clicks on 'Change Subject' command in Subscriptions Action menu
     *
     * @return ConfirmationInputDialog
     */
    public ConfirmationInputDialog clickChangeSubject() {
        clickAction(m_changeSubject);
        return new ConfirmationInputDialog();
    }

    /**
     * Clicks on 'Change format' command in Subscriptions Action menu
     *
     * @return ChangeFormatDialog
     */
    public ChangeFormatDialog clickChangeFormat() {
        clickAction(m_changeFormat);
        return new ChangeFormatDialog();
    }

    /**
     * Clicks on 'Change empty view mode' command in Subscriptions Action menu
     *
     * @return ChangeSubscriptionEmptyViewModeDialog
     */
    public ChangeSubscriptionEmptyViewModeDialog clickChangeEmptyViewMode() {
        clickAction(m_changeEmptyViewMode);
        return new ChangeSubscriptionEmptyViewModeDialog();
    }

    /**
     * Clicks on 'Unsubscribe' command in Subscriptions Action menu
     *
     * @return ConfirmationDialog
     */
    public ConfirmationDialog clickUnsubscribe() {
        clickAction(m_unsubscribe);
        // Returns the non-React ConfirmationDialog, unlike the other action menus.
        return new ConfirmationDialog();
    }
}
