/*
 * A command with no parameters that names the server workbook revert command in the vizqlserver
 * namespace.
 */
package com.elverel.test.tools.commands.server;

import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.tools.commands.Command;

public class ServerRevertCommand extends Command {

	public ServerRevertCommand() {
		super(VizqlserverCommands.CommandNamespace, VizqlserverCommands.revertWorkbookServer);
	}
}
