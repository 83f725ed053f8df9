/*
 * Page object for a data alert error dialog: it reads the dialog's error text and closes the
 * dialog through its OK button.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class DataAlertErrorDialog extends DialogWidget {

    @FindBy(className = "tab-dataAlertGenericErrorMessage")
	private WebElement m_errorMessage;

    @TabFindBy(dataTbTestId = "OK-Button")
	private ButtonWidget m_okButton;

	public DataAlertErrorDialog() {
	}
	
	/**
	 * Dismisses the dialog by passing the OK button to the inherited cancel helper.
	 */
	public DataAlertEditErrorDialog ok() {
		return cancel(m_okButton);
	}
	
	public String getErrorMessage(){
		return m_errorMessage.getText();
	}
}
