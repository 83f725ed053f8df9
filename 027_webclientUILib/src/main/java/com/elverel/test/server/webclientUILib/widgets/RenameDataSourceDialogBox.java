/*
 * Drives a rename dialog for a data source, which is located by its dialog name. Tests can set or
 * type a name, read the input's value back, and check the error state or whether OK is enabled.
 * The dialog then closes through OK, which also waits for the viz to reload, or through Cancel.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Web widget.
 */
public class RenameDataSourceDialogBox extends DialogWidget {

    private static final String DIALOG_NAME = "RenameDatasourceCaption";

    @TabFindBy(dataTbTestId = "RenameDatasourceCaptionInput-TextInput")
    private TextFieldInputWidget m_textInput;

    @TabFindBy(dataTbTestId = "Cancel-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = "Submit-Button")
    private ButtonWidget m_okButton;

    @FindBy(css = "div.message[id^='tableau-ui-']")
    private WebElement m_errorLabel;

    public RenameDataSourceDialogBox() {
        super(DIALOG_NAME);
    }

    public void setInputText(final String newDataSourceName) {
        m_textInput.setText(newDataSourceName);
    }

    public void enterInputText(final String inputText) {
        m_textInput.enterText(inputText);
    }

    public String getStringInInput() {
        return m_textInput.getAttribute("value");
    }

    public void clickOK() {
        m_okButton.clickButton();
        // Waits for the viz to finish loading before returning, so the next step runs against the
        // refreshed view.
        CommonVizContainer.waitForVizToLoad();
    }

    public void clickCancel() {
        cancel(m_cancelButton);
    }

    public boolean isErrorMessageAndSeparatorDisplayed() {
        // Both conditions must hold: the error label has non-blank text after trimming, and the
        // input carries an aria-errormessage attribute. Blank label text alone yields false.
        return !m_errorLabel.getText().trim().equals("")
                && m_textInput.getAttribute("aria-errormessage") != null;
    }

    public boolean isOkButtonEnabled() {
        return m_okButton.isEnabled();
    }

}
