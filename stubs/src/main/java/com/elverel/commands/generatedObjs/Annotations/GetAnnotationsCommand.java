// Stands in for the product's generated command builder GetAnnotationsCommand (Annotations commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Annotations;

import com.elverel.presModel.generatedObjs.AnnotationsCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class GetAnnotationsCommand extends Command<LegacyCommandResponse> {
    public GetAnnotationsCommand() {
        super(AnnotationsCommands.CommandNamespace, AnnotationsCommands.getAnnotations, LegacyCommandResponse::new);
    }

    public GetAnnotationsCommand setVisualID(VisualIDPresModel visualID) {
        setParameter(DocParams.visualIDPM, visualID);
        return this;
    }
}
