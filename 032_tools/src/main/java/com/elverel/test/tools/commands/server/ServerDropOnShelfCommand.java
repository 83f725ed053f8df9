/*
 * Server form of the drop-on-shelf command: it supplies the document command namespace and the
 * drop-on-shelf name, and passes worksheet, field and target shelf type to the parent unchanged.
 */
package com.elverel.test.tools.commands.server;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.ShelfType;
import com.elverel.test.tools.commands.DropOnShelfCommand;

public class ServerDropOnShelfCommand extends DropOnShelfCommand {

	public ServerDropOnShelfCommand(String worksheetName, String fieldName, ShelfType tagetShelfType) {
		super(
				DocCommands.CommandNamespace, 
				DocCommands.dropOnShelf, 
				worksheetName, 
				fieldName,
				tagetShelfType);
	}
}
