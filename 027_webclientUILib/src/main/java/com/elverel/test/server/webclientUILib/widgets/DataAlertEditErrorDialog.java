package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 *	Error dialog shown when editing a data alert
 */
public class DataAlertEditErrorDialog extends DialogWidget {

    @FindBy(className = "tab-dataAlertGenericErrorMessage")
	private WebElement m_errorMessage;

    @TabFindBy(dataTbTestId = "DeleteAlert-Button")
	private ButtonWidget m_deleteButton;

    @TabFindBy(dataTbTestId = "OK-Button")
	private ButtonWidget m_cancelButton;

	public DataAlertEditErrorDialog() {
	}
	
	/**
	 * Wait for the Edit Alert dialog to load in the alert subject.
	 * 
	 * @param subject Alert subject to wait for
	 * @return self
	 */
	public DataAlertEditErrorDialog waitForAlertSubjectToLoad(final String subject) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        // Polls for up to 5 seconds until the message text holds the subject wrapped in double
        // quotes, so a bare substring match on the subject alone will not satisfy the wait.
        wait.until((dialog) -> getEditErrorMessage().contains("\"" + subject + "\""));    
        return this;
	}
	
	public DataAlertEditErrorDialog cancel() {
		// The error dialog's OK button is used as the cancel control; the base class cancel closes
		// the dialog through it.
		return cancel(m_cancelButton);
	}
	
	public DataAlertEditErrorDialog deleteAlert() {
		clickOrTap(m_deleteButton);
		return this;
	}
	
	/**
	 * Reads the live text each call, so the wait above sees updates as the message loads.
	 */
	public String getEditErrorMessage(){
		return m_errorMessage.getText();
	}
}
