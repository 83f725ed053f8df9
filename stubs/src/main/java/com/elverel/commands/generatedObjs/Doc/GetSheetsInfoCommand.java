// Stands in for the product's generated command builder GetSheetsInfoCommand (Doc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Doc;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.SheetInfoPresModel;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandResponse;
import java.util.Arrays;
import java.util.List;

public class GetSheetsInfoCommand extends Command<GetSheetsInfoCommand.Response> {
    public GetSheetsInfoCommand() {
        super(DocCommands.CommandNamespace, DocCommands.getSheetsInfo, Response::new);
    }

    public static class Response extends CommandResponse {
        Response(String rawResponse) {
            super(rawResponse);
        }

        public List<SheetInfoPresModel> getSheetsInfo() {
            SheetInfoPresModel[] values = get("sheetsInfo", SheetInfoPresModel[].class);
            return values == null ? null : Arrays.asList(values);
        }
    }
}
