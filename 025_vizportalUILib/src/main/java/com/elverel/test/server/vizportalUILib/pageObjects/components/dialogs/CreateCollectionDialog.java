/*
 * Fills in the create-collection dialog and leaves it. Whether the user creates or cancels,
 * control returns to the add-to-collections dialog, and the new instance is handed back only after
 * it appears. Callers can therefore chain from setCollectionName to clickCreate and keep working
 * in the dialog that opened this one.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.By;

public class CreateCollectionDialog extends DialogWidget {
    private static final String DIALOG_NAME = "create-collection-dialog";
    /**
     * Built from the dialog name, giving the test id "create-collection-dialog-Dialog-Floater".
     */
    private static final By S_LOCATOR = TabBy.dataTbTestId(DIALOG_NAME + "-Dialog-Floater");

    @TabFindBy(dataTbTestId = "collection-name-TextInput")
    private TextFieldInputWidget m_collectionNameInput;

    @TabFindBy(dataTbTestId = "cancel-create-collection-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = "create-collection-Button")
    private ButtonWidget m_createCollectionsButton;

    public CreateCollectionDialog() {
        super(S_LOCATOR);
    }

    public CreateCollectionDialog setCollectionName(String collectionName) {
        m_collectionNameInput.setText(collectionName);
        return this;
    }

    public AddToCollectionsDialog clickCreate() {
        clickOrTap(m_createCollectionsButton);
        // The cast narrows the result of waitForDialogToAppear back to the new instance's own
        // type.
        return (AddToCollectionsDialog)new AddToCollectionsDialog()
            .waitForDialogToAppear();
    }

    public AddToCollectionsDialog clickCancel() {
        clickOrTap(m_cancelButton);
        return (AddToCollectionsDialog)new AddToCollectionsDialog()
            .waitForDialogToAppear();
    }


}
