// Stands in for the product's generated command builder SaveAsWorkbookCommand (UI commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.UI;

import com.elverel.presModel.generatedObjs.UICommands;
import com.elverel.presModel.generatedObjs.UIParams;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class SaveAsWorkbookCommand extends Command<LegacyCommandResponse> {
    public SaveAsWorkbookCommand() {
        super(UICommands.CommandNamespace, UICommands.saveAsWorkbook, LegacyCommandResponse::new);
    }

    public SaveAsWorkbookCommand setOutputFile(String outputFile) {
        setParameter(UIParams.outputFile, outputFile);
        return this;
    }
}
