// Stands in for the product's generated command builder GetSheetTabUITextCommand (UI commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.UI;

import com.elverel.presModel.generatedObjs.TestSvcParams;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.presModel.generatedObjs.UICommands;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandResponse;

public class GetSheetTabUITextCommand extends Command<GetSheetTabUITextCommand.Response> {
    public GetSheetTabUITextCommand() {
        super(UICommands.CommandNamespace, UICommands.getSheetTabUIText, Response::new);
    }

    public GetSheetTabUITextCommand setWindowName(String windowName) {
        setParameter(TestSvcParams.windowName, windowName);
        return this;
    }

    public GetSheetTabUITextCommand setComponentName(String componentName) {
        setParameter(TestSvcParams.componentName, componentName);
        return this;
    }

    public GetSheetTabUITextCommand setRowIndex(int rowIndex) {
        setParameter(TestSvcParams.rowIndex, rowIndex);
        return this;
    }

    public static class Response extends CommandResponse {
        Response(String rawResponse) {
            super(rawResponse);
        }

        public UIAutomationPresModel getUIAutomationPM() {
            return get("uiAutomation", UIAutomationPresModel.class);
        }
    }
}
