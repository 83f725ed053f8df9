// Stands in for the product's generated command builder CountCancelChecksCommand (Vizqlserver commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Vizqlserver;

import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class CountCancelChecksCommand extends Command<LegacyCommandResponse> {
    public CountCancelChecksCommand() {
        super(VizqlserverCommands.CommandNamespace, VizqlserverCommands.countCancelChecks, LegacyCommandResponse::new);
    }
}
