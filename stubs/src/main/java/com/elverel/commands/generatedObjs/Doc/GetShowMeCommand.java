// Stands in for the product's generated command builder GetShowMeCommand (Doc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Doc;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class GetShowMeCommand extends Command<LegacyCommandResponse> {
    public GetShowMeCommand() {
        super(DocCommands.CommandNamespace, DocCommands.getShowMe, LegacyCommandResponse::new);
    }
}
