// Stands in for the product's generated command builder CancelOnNthCheckCommand (Vizqlserver commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Vizqlserver;

import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.presModel.generatedObjs.VizqlserverParams;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class CancelOnNthCheckCommand extends Command<LegacyCommandResponse> {
    public CancelOnNthCheckCommand() {
        super(VizqlserverCommands.CommandNamespace, VizqlserverCommands.cancelOnNthCheck, LegacyCommandResponse::new);
    }

    public CancelOnNthCheckCommand setCancelCheckIndex(int cancelCheckIndex) {
        setParameter(VizqlserverParams.cancelCheckIndex, cancelCheckIndex);
        return this;
    }
}
