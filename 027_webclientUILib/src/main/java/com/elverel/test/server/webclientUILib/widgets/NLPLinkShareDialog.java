package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The share dialog containing the URL that allows you to use the shareable URI
 *
 */
public class NLPLinkShareDialog extends Control{
	private static final By SLACK_INTEGRATION_FLAG_OFF_S_LOCATOR = TabBy.dataTbTestId("NLP-Link-Share-Dialog-Floater");
	private static final By S_LOCATOR = TabBy.dataTbTestId("share-dialog-modal-wrapper-Dialog-Content");
	private boolean m_isSlackFlagExpectedToOn  = true;
	@TabFindBy(dataTbTestId = "NLP-LinkShare-Dialog-Input-TextInput")
	private TextFieldInputWidget m_oldCopyLinkTextBox;
	
	@TabFindBy(dataTbTestId = "copy-link-input-TextInput")
	private TextFieldInputWidget m_copyLinkTextBox;
	
	@TabFindBy(dataTbTestId = "NLP-Link-Share-Dialog-CloseButton")
	private ButtonWidget m_oldCloseButton;
	
	@TabFindBy(dataTbTestId = "share-dialog-modal-wrapper-Dialog-CloseButton")
	private ButtonWidget m_closeButton;
	

	/**
	 * An dialog containing the URL that allows you to use the shareable URL.
	 * 
	 * @param slackFlagExpectedToOn
	 *            slackFlagExpectedToOn used to pick the locator that matches the flag
	 */
	public NLPLinkShareDialog(boolean slackFlagExpectedToOn) {
		// Two dialog layouts exist, and the flag picks which root locator this control binds to;
		// the flag must match the layout that is actually shown, or the lookups fail.
		super(slackFlagExpectedToOn ? S_LOCATOR : SLACK_INTEGRATION_FLAG_OFF_S_LOCATOR);
		this.m_isSlackFlagExpectedToOn = slackFlagExpectedToOn;
	}

	/**
	 * 
	 * @return share URI from the share dialog box
	 */
	public String getLinkFromTextBox(){
								
		// Waits up to 10 seconds for the dialog before it reads the box, because the link can be
		// read only once the dialog is displayed.
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		wait.until(p -> isDisplayed());
		return m_isSlackFlagExpectedToOn? m_copyLinkTextBox.getText() : m_oldCopyLinkTextBox.getText();
	}
	
	public void closeDialog() {
		// Closes through the button of the same layout the constructor chose.
		if(m_isSlackFlagExpectedToOn)
			m_closeButton.clickButton();
		else m_oldCloseButton.clickButton();
	}
	
}
