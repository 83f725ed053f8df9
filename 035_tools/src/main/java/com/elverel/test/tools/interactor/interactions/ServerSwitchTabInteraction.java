package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.server.ServerSwitchTabCommand;

/**
 * ServerSwitchTabInteraction
 * <p>
 * Actions related to switching tabs for web authoring
 */
public class ServerSwitchTabInteraction extends SwitchTabInteraction {

	/**
	 * Returns the server command that switches to the given sheet.
	 * 
	 */
	@Override
	protected Command getPlatformSpecificSwitchTabCommand(String sheetName)
	{
		// Validation of the sheet name happens in the base class before this command is requested.
		return new ServerSwitchTabCommand(sheetName);
	}
}
