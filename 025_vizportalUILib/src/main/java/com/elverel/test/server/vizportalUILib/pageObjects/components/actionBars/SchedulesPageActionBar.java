/*
 * Page object for the schedules-page action bar, covering run now, disable, enable, rename, edit
 * and delete of schedules. Each click method expands the menu, clicks, waits for Angular requests
 * and returns the dialog that opens. The availability queries expand the menu first and then defer
 * to the inherited display check. Run Now itself is provided to the shared base through
 * getRunNowElement.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateScheduleDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class SchedulesPageActionBar extends ScheduleAndTaskPageActionBarBase{

    @CacheLookup
    @CustomByTbTestId("action-schedules-run-now")
    private WebElement m_runNow;

    @CacheLookup
    @CustomByTbTestId("action-disableSchedules")
    private WebElement m_disableSchedules;

    @CacheLookup
    @CustomByTbTestId("action-enableSchedules")
    private WebElement m_enableSchedules;

    @CacheLookup
    @CustomByTbTestId("action-rename-schedule")
    private WebElement m_renameSchedule;

    @CacheLookup
    @CustomByTbTestId("action-edit-schedule")
    private WebElement m_editSchedule;

    @CacheLookup
    @CustomByTbTestId("action-delete-schedule")
    private WebElement m_deleteSchedule;

    /**
     * Uses the same test id as the base's menu button, but this field caches its first lookup.
     */
    @CacheLookup
    @CustomByTbTestId("action-menu-button")
    private WebElement m_actionMenu;

    public SchedulesPageActionBar() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * The disable and enable actions both return a plain confirmation dialog; the caller confirms
     * or cancels it.
     */
    public ConfirmationDialog clickDisableSchedules(){
        expandActionMenu();
        click(m_disableSchedules);
        waitForAngularRequestToFinish();
        return new ConfirmationDialog();
    }

    public ConfirmationDialog clickEnableSchedules(){
        expandActionMenu();
        click(m_enableSchedules);
        waitForAngularRequestToFinish();
        return new ConfirmationDialog();
    }

    public ConfirmationInputDialog clickRenameSchedule() {
        expandActionMenu();
        click(m_renameSchedule);
        waitForAngularRequestToFinish();
        return new ConfirmationInputDialog();
    }

    /**
     * Editing reuses the create-schedule dialog type for the edit form.
     */
    public CreateScheduleDialog clickEditSchedules(){
        expandActionMenu();
        click(m_editSchedule);
        waitForAngularRequestToFinish();
        return new CreateScheduleDialog();
    }

    public ConfirmationDialog clickDeleteSchedules(){
        expandActionMenu();
        click(m_deleteSchedule);
        waitForAngularRequestToFinish();
        return new ConfirmationDialog();
    }

    /**
     * The three availability queries open the menu first, because items in a closed menu would not
     * be displayed.
     */
    public boolean isDeleteScheduleAvailable(){
        expandActionMenu();
        return this.isElementDisplayed(m_deleteSchedule);
    }

    public boolean isEnableScheduleAvailable(){
        expandActionMenu();
        return this.isElementDisplayed(m_enableSchedules);
    }

    public boolean isDisableScheduleAvailable(){
        expandActionMenu();
        return this.isElementDisplayed(m_disableSchedules);
    }

    /**
     * Expanding here lets the base's Run Now methods reach the item; the base's own expand call
     * has already opened the popup, so this second call changes nothing.
     */
    @Override
    protected WebElement getRunNowElement() {
        expandActionMenu();
        return m_runNow;
    }
}
