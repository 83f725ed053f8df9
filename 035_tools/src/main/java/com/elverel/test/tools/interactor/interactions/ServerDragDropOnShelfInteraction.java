/*
 * Supplies the server platform's drop-on-shelf command to the parent interaction's platform hook,
 * passing the sheet name, field encodings and shelf type through unchanged.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.ShelfType;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.server.ServerDropOnShelfCommand;

public class ServerDragDropOnShelfInteraction extends DragDropOnShelfInteraction {

	@Override
	protected Command getPlatformSpecificDragDropOnShelfCommand(String sheetName, String fieldEncodings,
			ShelfType shelfType) {
		return new ServerDropOnShelfCommand(sheetName, fieldEncodings, shelfType);
	}
}
