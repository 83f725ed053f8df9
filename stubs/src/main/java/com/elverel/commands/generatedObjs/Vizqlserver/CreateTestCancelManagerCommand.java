// Stands in for the product's generated command builder CreateTestCancelManagerCommand (Vizqlserver commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Vizqlserver;

import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.presModel.generatedObjs.VizqlserverParams;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class CreateTestCancelManagerCommand extends Command<LegacyCommandResponse> {
    public CreateTestCancelManagerCommand() {
        super(VizqlserverCommands.CommandNamespace, VizqlserverCommands.createTestCancelManager, LegacyCommandResponse::new);
    }

    public CreateTestCancelManagerCommand setSrvCommandName(String srvCommandName) {
        setParameter(VizqlserverParams.srvCommandName, srvCommandName);
        return this;
    }

    public CreateTestCancelManagerCommand setSrvCommandNamespace(String srvCommandNamespace) {
        setParameter(VizqlserverParams.srvCommandNamespace, srvCommandNamespace);
        return this;
    }
}
