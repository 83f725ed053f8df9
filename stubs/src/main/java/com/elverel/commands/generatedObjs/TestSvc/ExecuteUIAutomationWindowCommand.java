// Stands in for the product's generated command builder ExecuteUIAutomationWindowCommand (TestSvc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.TestSvc;

import com.elverel.presModel.generatedObjs.TestSvcCommands;
import com.elverel.presModel.generatedObjs.TestSvcParams;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandResponse;

public class ExecuteUIAutomationWindowCommand extends Command<ExecuteUIAutomationWindowCommand.Response> {
    public ExecuteUIAutomationWindowCommand() {
        super(TestSvcCommands.CommandNamespace, TestSvcCommands.executeUIAutomationWindow, Response::new);
    }

    public ExecuteUIAutomationWindowCommand setActionName(UIAutomationActionName actionName) {
        setParameter(TestSvcParams.actionName, actionName);
        return this;
    }

    public ExecuteUIAutomationWindowCommand setWindowName(String windowName) {
        setParameter(TestSvcParams.windowName, windowName);
        return this;
    }

    public ExecuteUIAutomationWindowCommand setIncludeDebugInfo(boolean includeDebugInfo) {
        setParameter(TestSvcParams.includeDebugInfo, includeDebugInfo);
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
