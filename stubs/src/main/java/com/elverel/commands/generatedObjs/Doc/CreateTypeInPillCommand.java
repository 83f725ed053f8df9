// Stands in for the product's generated command builder CreateTypeInPillCommand (Doc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Doc;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class CreateTypeInPillCommand extends Command<LegacyCommandResponse> {
    public CreateTypeInPillCommand() {
        super(DocCommands.CommandNamespace, DocCommands.createTypeInPill, LegacyCommandResponse::new);
    }
}
