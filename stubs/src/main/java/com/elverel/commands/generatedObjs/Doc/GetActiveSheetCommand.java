// Stands in for the product's generated command builder GetActiveSheetCommand (Doc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Doc;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandResponse;

public class GetActiveSheetCommand extends Command<GetActiveSheetCommand.Response> {
    public GetActiveSheetCommand() {
        super(DocCommands.CommandNamespace, DocCommands.getActiveSheet, Response::new);
    }

    public static class Response extends CommandResponse {
        Response(String rawResponse) {
            super(rawResponse);
        }

        public String getSheet() {
            return get("sheet", String.class);
        }
    }
}
