// Stands in for the product's generated command builder RestoreCancelManagerCommand (Vizqlserver commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Vizqlserver;

import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class RestoreCancelManagerCommand extends Command<LegacyCommandResponse> {
    public RestoreCancelManagerCommand() {
        super(VizqlserverCommands.CommandNamespace, VizqlserverCommands.restoreCancelManager, LegacyCommandResponse::new);
    }
}
