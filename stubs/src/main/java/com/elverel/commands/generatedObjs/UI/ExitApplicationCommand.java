// Stands in for the product's generated command builder ExitApplicationCommand (UI commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.UI;

import com.elverel.presModel.generatedObjs.UICommands;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandParameter;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class ExitApplicationCommand extends Command<LegacyCommandResponse> {
    public ExitApplicationCommand() {
        super(UICommands.CommandNamespace, UICommands.exitApplication, LegacyCommandResponse::new);
    }

    @Override
    public ExitApplicationCommand setParameters(CommandParameter... parameters) {
        super.setParameters(parameters);
        return this;
    }
}
