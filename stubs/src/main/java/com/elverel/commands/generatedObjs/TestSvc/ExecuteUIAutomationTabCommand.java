// Stands in for the product's generated command builder ExecuteUIAutomationTabCommand (TestSvc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.TestSvc;

import com.elverel.presModel.generatedObjs.TestSvcCommands;
import com.elverel.presModel.generatedObjs.TestSvcParams;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandResponse;

public class ExecuteUIAutomationTabCommand extends Command<ExecuteUIAutomationTabCommand.Response> {
    public ExecuteUIAutomationTabCommand() {
        super(TestSvcCommands.CommandNamespace, TestSvcCommands.executeUIAutomationTab, Response::new);
    }

    public ExecuteUIAutomationTabCommand setActionName(UIAutomationActionName actionName) {
        setParameter(TestSvcParams.actionName, actionName);
        return this;
    }

    public ExecuteUIAutomationTabCommand setWindowName(String windowName) {
        setParameter(TestSvcParams.windowName, windowName);
        return this;
    }

    public ExecuteUIAutomationTabCommand setComponentName(String componentName) {
        setParameter(TestSvcParams.componentName, componentName);
        return this;
    }

    public ExecuteUIAutomationTabCommand setIndex(int index) {
        setParameter(TestSvcParams.index, index);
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
