// Stands in for the product's generated command builder NewDocDashboardCommand (Doc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Doc;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class NewDocDashboardCommand extends Command<LegacyCommandResponse> {
    public NewDocDashboardCommand() {
        super(DocCommands.CommandNamespace, DocCommands.newDocDashboard, LegacyCommandResponse::new);
    }

    public NewDocDashboardCommand setNewSheet(String newSheet) {
        setParameter(DocParams.newSheet, newSheet);
        return this;
    }
}
