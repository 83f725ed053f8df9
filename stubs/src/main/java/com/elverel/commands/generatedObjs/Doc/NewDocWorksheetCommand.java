// Stands in for the product's generated command builder NewDocWorksheetCommand (Doc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Doc;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class NewDocWorksheetCommand extends Command<LegacyCommandResponse> {
    public NewDocWorksheetCommand() {
        super(DocCommands.CommandNamespace, DocCommands.newDocWorksheet, LegacyCommandResponse::new);
    }

    public NewDocWorksheetCommand setNewSheet(String newSheet) {
        setParameter(DocParams.newSheet, newSheet);
        return this;
    }
}
