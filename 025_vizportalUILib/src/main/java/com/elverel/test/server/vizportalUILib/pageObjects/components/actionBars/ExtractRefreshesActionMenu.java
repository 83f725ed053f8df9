/*
 * Drives the extract refresh tasks action menu. Five fields map to task items by test id, and the
 * check methods resolve TaskPageActions values through getWebElement before the base class tests
 * them. Each click method clicks its item, waits for the axios request to finish, and only then
 * builds the dialog that item opens.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SetScheduleDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SetTaskPriorityDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

public class ExtractRefreshesActionMenu extends ActionMenuBase {

    public ExtractRefreshesActionMenu(SearchContext context) {
        this(context, context);
    }

    public ExtractRefreshesActionMenu(SearchContext buttonContext, SearchContext menuContext) {
        super(buttonContext, menuContext);
    }

    public enum TaskPageActions {
        ChangePriority, ChangeSchedule, Delete, RunNow, Resume
    }

    @CacheLookup
    @CustomByAnyTestId("action-menu-tasks-run-now-MenuItem")
    private WebElement m_runNow;
    @CacheLookup
    @CustomByAnyTestId("action-menu-tasks-resume-extract-refresh-MenuItem")
    private WebElement m_resume;
    @CacheLookup
    @CustomByAnyTestId("action-menu-tasks-priority-MenuItem")
    private WebElement m_priority;
    @CacheLookup
    @CustomByAnyTestId("action-menu-tasks-change-schedule-MenuItem")
    private WebElement m_changeSchedule;
    @CacheLookup
    @CustomByAnyTestId("action-menu-tasks-delete-MenuItem")
    private WebElement m_delete;

    /**
     * Maps each argument to its field in order and lets the base class check them. A null argument
     * throws NullPointerException in the switch.
     */
    public boolean areActionsAvailable(TaskPageActions... actions) {
        List<WebElement> elements = new ArrayList<WebElement>();
        for (TaskPageActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsAvailable(elements.toArray(new WebElement[] {}));
    }

    /**
     * Checks if action exists and is enabled
     */
    public boolean areActionsEnabled(TaskPageActions... actions) {
        List<WebElement> elements = new ArrayList<WebElement>();
        for (TaskPageActions action : actions) {
            elements.add(getWebElement(action));
        }
        return super.areActionsEnabled(elements.toArray(new WebElement[] {}));
    }

    /**
     * Public here, so tests can reach an item's element directly. Every constant has a case, so
     * the default is reached only by a constant added without one.
     */
    public WebElement getWebElement(TaskPageActions action) {
        switch (action) {
        case ChangePriority:
            return m_priority;
        case ChangeSchedule:
            return m_changeSchedule;
        case Delete:
            return m_delete;
        case RunNow:
            return m_runNow;
        case Resume:
            return m_resume;
        default:
            throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
        }
    }

    /**
     * Run now, delete and resume all return a ConfirmationDialog, so the caller tells them apart
     * only by the method it called.
     */
    public ConfirmationDialog clickRunNow() {
        clickAction(m_runNow);
        waitForAxiosRequestToFinish();
        return new ConfirmationDialog();
    }

    public SetTaskPriorityDialog clickPriority() {
        clickAction(m_priority);
        waitForAxiosRequestToFinish();
        return new SetTaskPriorityDialog();
    }

    public SetScheduleDialog clickChangeSchedule() {
        clickAction(m_changeSchedule);
        waitForAxiosRequestToFinish();
        return new SetScheduleDialog();
    }

    public ConfirmationDialog clickDelete() {
        clickAction(m_delete);
        waitForAxiosRequestToFinish();
        return new ConfirmationDialog();
    }

    public ConfirmationDialog clickResume() {
        clickAction(m_resume);
        waitForAxiosRequestToFinish();
        return new ConfirmationDialog();
    }
}
