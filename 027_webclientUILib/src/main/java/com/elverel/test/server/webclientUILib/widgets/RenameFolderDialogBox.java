/*
 * Reuses the field rename dialog but waits on folder-name commands: validateSchemaFieldFolderName
 * while typing and validateAndEditSchemaFieldFolderName on OK.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.SchemaViewerCommands;

/**
 * Rename Folder Dialog.
 */
public class RenameFolderDialogBox extends RenameFieldDialogBox {

    @Override
    public RenameFolderDialogBox enterInput(String newName) {
        // The cast holds because the inherited method returns this.
        return (RenameFolderDialogBox) enterInputAndWaitForCommand(newName,
                SchemaViewerCommands.validateSchemaFieldFolderName);
    }

    @Override
    public void clickOK() {
        clickOKAndWaitForCommand(SchemaViewerCommands.validateAndEditSchemaFieldFolderName);
    }
}
