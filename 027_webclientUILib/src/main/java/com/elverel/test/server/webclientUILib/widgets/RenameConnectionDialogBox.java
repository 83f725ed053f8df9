package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * This class is for the 'Rename Data source' dialog box.
 * 
 *
 */

public class RenameConnectionDialogBox extends DialogWidget {
    
    /**
     * Passed to DialogWidget to locate this dialog by name.
     */
    private static final String DIALOG_NAME = "rename-connection-dialog";

    @TabFindBy(dataTbTestId = "connection-caption-TextInput")
    private TextFieldInputWidget m_textInput;
    
    @TabFindBy(dataTbTestId = "Cancel-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = "OK-Button")
    private ButtonWidget m_okButton;
    
    @FindBy(css = "div.message[id^='tableau-ui-']")
    private WebElement m_errorLabel;
    
    public RenameConnectionDialogBox() {
        super(DIALOG_NAME);
    }
    
    /**
     * Set the input text field to be a new data source name.
     * @param newDataSourceName is the name to be set into the text box
     */
    public void setInputText(String newDataSourceName) {
        // setText, unlike enterInputText, goes through the widget's set call rather than typing
        // the text.
        m_textInput.setText(newDataSourceName);
    }
    
    /**
     * Enter text into dialog's text input.
     * 
     * @param inputText the text input from web side
     */
    public void enterInputText(String inputText) {
        m_textInput.enterText(inputText);
    }
    
    /**
     * get the string which is now in the input widget.
     * @return the string which is now in the input widget.
     */
    
    public String getStringInInput(){
        // Reads the value attribute, which holds the current typed text rather than the initial
        // markup.
        return m_textInput.getAttribute("value");
    }

    /**
     * Click OK button to rename the data source.
     */
    public void clickOK() {
        m_okButton.clickButton();
        
        // Waits for the viz to reload so the renamed source is reflected before returning.
        CommonVizContainer.waitForVizToLoad();
    }
    
    /**
     * Click Cancel button to cancel the operation.
     */
    public void clickCancel() {
        cancel(m_cancelButton);
    }
    
    /**
     * return if the error message is being displayed and separator displayed or not.
     * @return if the error message is being displayed and separator displayed or not.
     */
    public boolean isErrorMessageAndSeparatorDisplayed(){
        // Both conditions must hold: non-blank error text and an aria-errormessage attribute on
        // the input.
        return !m_errorLabel.getText().trim().equals("") && m_textInput.getAttribute("aria-errormessage")!=null;
    }
    
    /**
     * return if the OK button on the dialog box is enabled or not.
     * @return if the OK button on the dialog box is enabled or not.
     */
    public boolean isOkButtonEnabled(){
        return m_okButton.isEnabled();
    }
}
