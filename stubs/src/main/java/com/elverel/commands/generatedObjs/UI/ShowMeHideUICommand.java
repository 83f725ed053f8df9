// Stands in for the product's generated command builder ShowMeHideUICommand (UI commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.UI;

import com.elverel.presModel.generatedObjs.UICommands;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class ShowMeHideUICommand extends Command<LegacyCommandResponse> {
    public ShowMeHideUICommand() {
        super(UICommands.CommandNamespace, UICommands.showMeHideUI, LegacyCommandResponse::new);
    }
}
