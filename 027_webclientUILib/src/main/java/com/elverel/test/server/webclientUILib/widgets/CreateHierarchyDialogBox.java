package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;

/**
 * Create Hierarchy dialog has same fields and same behavior than Rename dialog
 */
public class CreateHierarchyDialogBox extends RenameFieldDialogBox {
	
	/**
	 * Types the Hierarchy name
	 */
	@Override
	public CreateHierarchyDialogBox enterInput(String newName){
		// Typing waits for the drill path name validation command before returning.
		return (CreateHierarchyDialogBox) enterInputAndWaitForCommand(newName, DocCommands.validateDrillPathName);
	}	

	/**
	 * Click OK button
	 */
	@Override
	public void clickOK(){
		// Returns only after the add drill path command has been observed.
		clickOKAndWaitForCommand(DocCommands.addDrillPath);
	}
}
