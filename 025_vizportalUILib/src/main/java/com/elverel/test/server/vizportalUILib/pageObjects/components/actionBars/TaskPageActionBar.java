/*
 * Wraps the action bar on a task details page. Every click and every check first calls
 * expandActionMenu, so buttons pushed into the overflow menu can still be reached. Each click then
 * waits for pending Angular requests and builds the page object for the dialog that the click
 * opens, so the dialog is created against a settled page. The constructor binds the annotated
 * fields, and getRunNowElement hands the run-now button to the inherited code.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateRefreshTaskDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SetScheduleDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SetTaskPriorityDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * Page Object to handle task details page action bar.  This object provides an API to check
 * for various buttons enabled/displayed and click buttons.  It also handles opening the action
 * bar menu if the buttons are out of view.
 */
public class TaskPageActionBar extends ScheduleAndTaskPageActionBarBase
{
	@CacheLookup
	@CustomByTbTestId("action-tasks-run-now")
	private WebElement m_runNow;
	
	@CacheLookup
	@CustomByTbTestId("action-tasks-priority")
	private WebElement m_priority;
	
	@CacheLookup
	@CustomByTbTestId("action-tasks-change-schedule")
	private WebElement m_changeSchedule;
	
	@CacheLookup
	@CustomByTbTestId("action-tasks-change-subject")
	private WebElement m_changeSubject;

	@CacheLookup
	@CustomByTbTestId("action-tasks-delete")
	private WebElement m_deleteSchedule;
	
	@CacheLookup
	@CustomByTbTestId("action-new-refresh-task")
	private WebElement m_newRefreshTask;
	
	@CacheLookup
	@CustomByTbTestId("action-delete-subscriptions")
	private WebElement m_deleteSubscriptions;
	
	public TaskPageActionBar()
	{
		// Lookups are rooted at the whole driver rather than a narrower element, so the first
		// element on the page carrying each test id is the one used.
		PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
	}
		
	public SetTaskPriorityDialog clickPriority()
	{
		// The menu is expanded before the click so that a button collapsed into the overflow can
		// be clicked.
		expandActionMenu();
		click(m_priority);
		waitForAngularRequestToFinish();
		// The dialog object is created only after the wait, so its own lookups run against the
		// opened modal.
		return new SetTaskPriorityDialog();
	}
	
	public boolean isPriorityDisplayed()
	{
		expandActionMenu();
		// The check runs after the menu is expanded, so a button that had moved into the overflow
		// is judged in its expanded state.
		return isElementDisplayed(m_priority);
	}
	
	public SetScheduleDialog clickChangeSchedule()
	{
		expandActionMenu();
		click(m_changeSchedule);
		waitForAngularRequestToFinish();
		
		return new SetScheduleDialog();
	}
	
	public boolean isChangeScheduleDisplayed()
	{
		expandActionMenu();
		return isElementDisplayed(m_changeSchedule);
	}
	
	/**
	 * This returns the same dialog type as clickDeleteSubscriptions, so callers know which action
	 * they confirm only from the click they made.
	 */
	public ConfirmationDialog clickDelete()
	{
		expandActionMenu();
		click(m_deleteSchedule);
		waitForAngularRequestToFinish();
		return new ConfirmationDialog();
	}
	
	public boolean isDeleteDisplayed()
	{
		expandActionMenu();
		return isElementDisplayed(m_deleteSchedule);
	}
	
	public ConfirmationInputDialog clickChangeSubject()
	{
		expandActionMenu();
		click(m_changeSubject);
		waitForAngularRequestToFinish();
		return new ConfirmationInputDialog();
	}
	
	public boolean isChangeSubjectDisplayed()
	{
		expandActionMenu();
		return isElementDisplayed(m_changeSubject);
	}
	
	public boolean isChangeSubjectEnabled()
	{
		expandActionMenu();
		// This checks the enabled state and not just visibility, unlike the display checks
		// elsewhere in this class.
		return isElementEnabled(m_changeSubject);
	}	
	public CreateRefreshTaskDialog clickNewRefreshTask()
	{
		expandActionMenu();
		click(m_newRefreshTask);
		waitForAngularRequestToFinish();
		return new CreateRefreshTaskDialog();
	}
	
	public boolean isNewRefreshDisplayed()
	{
		expandActionMenu();
		return isElementDisplayed(m_newRefreshTask);
	}
	
	public ConfirmationDialog clickDeleteSubscriptions()
	{
		expandActionMenu();
		click(m_deleteSubscriptions);
		waitForAngularRequestToFinish();
		return new ConfirmationDialog();
	}
	
	public boolean isDeleteSubscriptionsDisplayed()
	{
		expandActionMenu();
		return isElementDisplayed(m_deleteSubscriptions);
	}
	
	@Override
	protected WebElement getRunNowElement()
	{
		// The menu is expanded before the element is handed out, so the caller can act on it at
		// once.
		expandActionMenu();
		return m_runNow;
	}
}
