// Stands in for the product's generated command builder NewDocStoryboardCommand (Story commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Story;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.StoryCommands;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class NewDocStoryboardCommand extends Command<LegacyCommandResponse> {
    public NewDocStoryboardCommand() {
        super(StoryCommands.CommandNamespace, StoryCommands.newDocStoryboard, LegacyCommandResponse::new);
    }

    public NewDocStoryboardCommand setNewSheet(String newSheet) {
        setParameter(DocParams.newSheet, newSheet);
        return this;
    }
}
