// Stands in for the product's generated command builder GetDebuggingInfoCommand (UI commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.UI;

import com.elverel.presModel.generatedObjs.UICommands;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class GetDebuggingInfoCommand extends Command<LegacyCommandResponse> {
    public GetDebuggingInfoCommand() {
        super(UICommands.CommandNamespace, UICommands.getDebuggingInfo, LegacyCommandResponse::new);
    }
}
