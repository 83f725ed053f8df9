/*
 * Extends the confirmation dialog with a datasource edit box. The box is created once in the
 * constructor and exposed both as a public field and through getEditBox.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.DatasourceEditBox;

public class EditConnectionDialog extends ConfirmationDialog {
    public DatasourceEditBox datasourceEditBox;

    public EditConnectionDialog() {
        datasourceEditBox = new DatasourceEditBox();
    }

    public DatasourceEditBox getEditBox() {
        return datasourceEditBox;
    }
}
