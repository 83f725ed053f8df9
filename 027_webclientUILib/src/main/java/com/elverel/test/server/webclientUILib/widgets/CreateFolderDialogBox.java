package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.SchemaViewerCommands;

/**
 * Create folder dialog has same fields and same behavior than Rename dialog
 */
public class CreateFolderDialogBox extends RenameFieldDialogBox {

	/**
	 * Types the folder name
	 * @param newName new folder name
	 */
	@Override
	public CreateFolderDialogBox enterInput(String newName){
		// Typing waits for the folder name validation command, so the name is checked before OK is
		// clicked.
		return (CreateFolderDialogBox) enterInputAndWaitForCommand(newName, SchemaViewerCommands.validateSchemaFieldFolderName);
	}	

	/**
	 * Click OK button
	 */
	@Override
	public void clickOK(){
		// Returns only after the add folder command has been observed.
		clickOKAndWaitForCommand(SchemaViewerCommands.addFieldFolder);
	}
}
