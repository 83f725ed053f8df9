/*
 * Drives the rename data source dialog's text box. The constructor wires the widget field through
 * Control.initElements. enterTextToInputBox either clears the box or types the text followed by a
 * carriage return, and returns the dialog so calls can chain.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

/**
 * Widgets for the RenameDataSourceInputDialog
 */
public class RenameDataSourceInputDialog extends ConfirmationDialog {

    @TabFindBy(dataTbTestId = "confirm-action-dialog-input-text-box-TextInput")
    private TextFieldInputWidget m_textInput;

    public RenameDataSourceInputDialog() {
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public RenameDataSourceInputDialog enterTextToInputBox(String text) {
        // An empty string clears the box instead of sending nothing; a null text throws
        // NullPointerException here.
        if (text.contentEquals("")) {
            m_textInput.clearText();
        } else {
            m_textInput.setTextWithCarriageReturn(text);
        }

        return this;
    }

    public String getInputBoxText() {
        return m_textInput.getText();
    }
}
