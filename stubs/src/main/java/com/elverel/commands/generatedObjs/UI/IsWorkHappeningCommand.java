// Stands in for the product's generated command builder IsWorkHappeningCommand (UI commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.UI;

import com.elverel.presModel.generatedObjs.UICommands;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandResponse;

public class IsWorkHappeningCommand extends Command<IsWorkHappeningCommand.Response> {
    public IsWorkHappeningCommand() {
        super(UICommands.CommandNamespace, UICommands.isWorkHappening, Response::new);
    }

    public static class Response extends CommandResponse {
        Response(String rawResponse) {
            super(rawResponse);
        }

        public Boolean getIsWorkHappening() {
            return get("isWorkHappening", Boolean.class);
        }
    }
}
