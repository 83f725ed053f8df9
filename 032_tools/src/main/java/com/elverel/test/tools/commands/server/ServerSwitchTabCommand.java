/*
 * Builds a server command to ensure the layout for a target sheet, sending the sheet caption as
 * its only parameter.
 */
package com.elverel.test.tools.commands.server;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.CommandParameterValuePair;

public class ServerSwitchTabCommand extends Command {

	/**
	 * Not final, unlike the parameters of the other commands here, so it can be replaced after
	 * construction.
	 */
	public CommandParameterValuePair<String> m_targetSheet;
	
	public ServerSwitchTabCommand(String targetSheetCaption) {
		super(VizqlserverCommands.CommandNamespace, VizqlserverCommands.ensureLayoutForSheetServer);
		m_targetSheet = new CommandParameterValuePair<String>(DocParams.targetSheet, targetSheetCaption);
	}
}
