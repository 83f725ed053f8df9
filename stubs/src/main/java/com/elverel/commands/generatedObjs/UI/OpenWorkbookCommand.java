// Stands in for the product's generated command builder OpenWorkbookCommand (UI commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.UI;

import com.elverel.presModel.generatedObjs.UICommands;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class OpenWorkbookCommand extends Command<LegacyCommandResponse> {
    public OpenWorkbookCommand() {
        super(UICommands.CommandNamespace, UICommands.openWorkbook, LegacyCommandResponse::new);
    }
}
