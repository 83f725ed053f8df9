// Stands in for the product's generated command builder DuplicateSheetCommand (Doc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Doc;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.SheetPathPresModel;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class DuplicateSheetCommand extends Command<LegacyCommandResponse> {
    public DuplicateSheetCommand() {
        super(DocCommands.CommandNamespace, DocCommands.duplicateSheet, LegacyCommandResponse::new);
    }

    public DuplicateSheetCommand setSheet(SheetPathPresModel sheet) {
        setParameter(DocParams.sheet, sheet);
        return this;
    }
}
