/*
 * Adds to the React confirmation dialog a text input widget field, annotated with its
 * data-tb-test-id, which getTextInput returns as it stands.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

public class RenameContentDialog extends ConfirmationDialogReact {

    @TabFindBy(dataTbTestId = "confirm-action-dialog-input-text-box-TextInput")
    private TextFieldInputWidget m_textInput;

    public TextFieldInputWidget getTextInput() {
        return m_textInput;
    }

}
