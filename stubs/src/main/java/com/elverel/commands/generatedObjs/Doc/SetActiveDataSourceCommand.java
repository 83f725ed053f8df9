// Stands in for the product's generated command builder SetActiveDataSourceCommand (Doc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Doc;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class SetActiveDataSourceCommand extends Command<LegacyCommandResponse> {
    public SetActiveDataSourceCommand() {
        super(DocCommands.CommandNamespace, DocCommands.setActiveDataSource, LegacyCommandResponse::new);
    }
}
