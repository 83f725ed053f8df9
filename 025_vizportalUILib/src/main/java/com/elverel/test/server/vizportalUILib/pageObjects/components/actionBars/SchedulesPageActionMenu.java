package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateOrEditScheduleDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateScheduleDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

/**
 * Page object for the Schedules page action menu; every menu item is located by a test id and
 * clicked through the base class.
 */
public class SchedulesPageActionMenu extends ActionMenuBase {

    /**
     *
     * enum defining all actions available on schedules page action menu
     */
    public enum SchedulesPageActions {
        /**
         * Each constant must have a case in getWebElement, or the lookup methods throw
         * UnsupportedOperationException for it.
         */
        Delete, Disable, EditSettings, Enable, Rename, RunNow
    }

    /**
     * CacheLookup keeps the first element found, so a re-rendered menu item can leave this
     * reference stale.
     */
    @CacheLookup
    @CustomByAnyTestId("action-menu-schedules-run-now-MenuItem")
    private WebElement m_runNow;

    @CacheLookup
    @CustomByAnyTestId("action-menu-disableSchedules-MenuItem")
    private WebElement m_disableSchedules;

    @CacheLookup
    @CustomByAnyTestId("action-menu-enableSchedules-MenuItem")
    private WebElement m_enableSchedules;

    @CacheLookup
    @CustomByAnyTestId("action-menu-rename-MenuItem")
    private WebElement m_renameSchedule;

    @CacheLookup
    @CustomByAnyTestId("action-menu-edit-schedule-MenuItem")
    private WebElement m_editSchedule;

    /**
     * The same test id is used for the delete item in SitesPageActionMenu.
     */
    @CacheLookup
    @CustomByAnyTestId("action-menu-delete-MenuItem")
    private WebElement m_deleteSchedule;

    /**
     * Creates new page object: SchedulesPageActionMenu
     *
     * @param context - search context: driver
     */
    public SchedulesPageActionMenu(SearchContext context) {
      // The single-context form searches for both the menu button and the menu items in the same
      // context.
      this(context, context);
    }

    /**
     * Creates new page object: SchedulesPageActionMenu
     *
     * @param buttonContext - search context of the button
     * @param menuContext   - search context of the menu
     */
    public SchedulesPageActionMenu(SearchContext buttonContext, SearchContext menuContext) {
      super(buttonContext, menuContext);
    }

    /**
     * Returns true if all actions from the list of parameters are available in this menu, otherwise false.
     * @param actions - the list of available enums representing schedule actions
     * @return true if all actions from the list of parameters are available in this menu, otherwise false
     */
    public boolean areActionsAvailable(SchedulesPageActions... actions) {
      // Maps each requested action to its element in argument order; with no arguments an empty
      // array reaches the base check.
      List<WebElement> elements = new ArrayList<WebElement>();
      for (SchedulesPageActions action : actions) {
        elements.add(getWebElement(action));
      }
      return super.areActionsAvailable(elements.toArray(new WebElement[0]));
    }

    /**
     * Returns true if all actions from the list of parameters are enabled in this menu, otherwise false.
     * @param actions - the list of available enums representing schedule actions
     * @return true if all actions from the list of parameters are enabled in this menu, otherwise false
     */
    public boolean areActionsEnabled(SchedulesPageActions... actions) {
      List<WebElement> elements = new ArrayList<WebElement>();
      for (SchedulesPageActions action: actions) {
        elements.add(getWebElement(action));
      }
      return super.areActionsEnabled(elements.toArray(new WebElement[0]));
    }

    /**
     * Returns web element of the action
     * @param action - action from SchedulesPageActions enum
     * @return web element of the action
     */
    private WebElement getWebElement(SchedulesPageActions action) {
        // Any action without a matching case falls to the default and throws instead of returning
        // null.
        switch (action) {
            case Delete:
                return m_deleteSchedule;
            case Disable:
                return m_disableSchedules;
            case EditSettings:
                return m_editSchedule;
            case Enable:
                return m_enableSchedules;
            case Rename:
                return m_renameSchedule;
            case RunNow:
                return m_runNow;
            default:
                throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
        }
    }

    /**
     * Clicks on "Disable" action in Schedule Actions menu
     *
     * @return ConfirmationDialogReact
     */
    public ConfirmationDialogReact clickDisableSchedules() {
        // Waits for the request started by the click to finish before the dialog object is built.
        clickAction(m_disableSchedules);
        waitForAxiosRequestToFinish();
        return new ConfirmationDialogReact();
    }

    /**
     * Clicks on "Enable"action in Schedule Actions menu
     *
     * @return ConfirmationDialogReact
     */
    public ConfirmationDialogReact clickEnableSchedules() {
        clickAction(m_enableSchedules);
        waitForAxiosRequestToFinish();
        return new ConfirmationDialogReact();
    }

    /**
     * Clicks on "Rename" action in Schedule menu
     *
     * @return ConfirmationInputDialog
     */
    public ConfirmationInputDialog clickRenameSchedule() {
        clickAction(m_renameSchedule);
        waitForAxiosRequestToFinish();
        return new ConfirmationInputDialog();
    }

    /**
     * Clicks on "Edit Settings" action in Schedule Action menu
     *
     * @return CreateScheduleDialog
     */
    public CreateScheduleDialog clickEditSchedules() {
      // Shares the edit menu item with clickEditSchedule; only the returned dialog type differs.
      clickAction(m_editSchedule);
      waitForAxiosRequestToFinish();
      return new CreateScheduleDialog();
    }

    /**
     * Clicks on "Edit Settings" action in Schedule menu
     *
     * @return CreateOrEditScheduleDialog
     */
    public CreateOrEditScheduleDialog clickEditSchedule() {
        // Same click as clickEditSchedules, but returns the create-or-edit dialog.
        clickAction(m_editSchedule);
        waitForAxiosRequestToFinish();
        return new CreateOrEditScheduleDialog();
    }

    /**
     * Clicks on "Delete"action in Schedules menu
     *
     * @return ConfirmationDialogReact
     */
    public ConfirmationDialogReact clickDeleteSchedules() {
      clickAction(m_deleteSchedule);
      waitForAxiosRequestToFinish();
      return new ConfirmationDialogReact();
  }

  /**
   * Clicks on "Run Now"action in Schedules menu
   *
   * @return ConfirmationDialogReact
   */
  public ConfirmationDialogReact clickRunNow() {
      // Runs the same click-then-wait sequence as the other schedule actions and returns the
      // confirmation dialog.
      clickAction(m_runNow);
      waitForAxiosRequestToFinish();
      return new ConfirmationDialogReact();
  }
}
