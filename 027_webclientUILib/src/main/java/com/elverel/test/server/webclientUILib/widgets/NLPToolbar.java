package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * 
 * The toolbar next to the Workpad to help the user operate on the workpad,
 * could help in opening the view definition and the different web components
 * that could help with tools, fiter and other UI helpers.
 * It also has two buttons for handling undo and redo operation
 *
 */
public class NLPToolbar extends Control{
	private static final By S_LOCATOR = By.cssSelector("[data-tb-test-id='NLP-Toolbar']");
	/**
	 * These buttons are found by their title text, so renaming or localizing a title breaks the
	 * lookup.
	 */
	@FindBy(css = "button[title='Undo']")
	private WebElement m_undoButton;
	
	@FindBy(css = "button[title='Redo']")
	private WebElement m_redoButton;
	
	@FindBy(css="button[title='Swap Axes']")
	private WebElement m_swapAxesButton;
	
	@FindBy(css = "button[title='Share Link']")
	private WebElement m_shareLinkButton;
	
	/**
	 * This button is found by test id, unlike the title-based buttons above.
	 */
	@TabFindBy(dataTbTestId = "NLP-Share-Toolbar-Button")
	private ButtonWidget m_sharingIntegrationButton;

	@FindBy(css = "button[title='Feedback to Curator']")
	private WebElement m_feedbackToCuratorButton;

	public NLPToolbar() {
		super(S_LOCATOR);
	}
	
	/**
	 * Defines what happens when the Undo button is pressed, this usually reverts the insight to the previously set
	 * phrase set using all its configurations 
	 */
	public void undo(){
		// Undo and redo do not wait for commands, so callers must wait before they check the
		// result.
		clickOrTap(m_undoButton);
	}
	
	/**
	 * Redo the action done in the the undo action, used in changing the insight to a state after it was changed in the 
	 * upon the undo button was pressed 
	 */
	public void redo(){
		clickOrTap(m_redoButton);
	}
	
	/**
	 * Defines the behavior when selecting the swap Axes button within the dialog
	 */
	public void swapAxes(){
		clickOrTap(m_swapAxesButton);
	}

	/**
	 * Defines the behavior when selecting the share link button. The share 
	 * link button reposes a dialog that has the share URI used to reproduce
	 * the same visualization
	 */
	public void shareLink(){
		// Waits for commands so the share dialog's link is ready before it is read.
		clickOrTap(m_shareLinkButton);
		ServerCommandWrapper.waitForCommandsToComplete();
	}
	
	/** 
	 * Defines the behavior when selecting the Sharing Integration Button
	 */
	public void sharingIntegrationButton() {
	    m_sharingIntegrationButton.clickButton();
	    ServerCommandWrapper.waitForCommandsToComplete();
	}
	
	/**
	 * Defines the behavior when provide feedback to curator button is clicked
	 */
	public void provideFeedbackToCurator(){
		clickOrTap(m_feedbackToCuratorButton);
		ServerCommandWrapper.waitForCommandsToComplete();
	}
}
