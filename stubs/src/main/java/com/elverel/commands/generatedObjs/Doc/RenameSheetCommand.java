// Stands in for the product's generated command builder RenameSheetCommand (Doc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Doc;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class RenameSheetCommand extends Command<LegacyCommandResponse> {
    public RenameSheetCommand() {
        super(DocCommands.CommandNamespace, DocCommands.renameSheet, LegacyCommandResponse::new);
    }

    public RenameSheetCommand setSheet(String sheet) {
        setParameter(DocParams.sheet, sheet);
        return this;
    }

    public RenameSheetCommand setNewSheet(String newSheet) {
        setParameter(DocParams.newSheet, newSheet);
        return this;
    }
}
