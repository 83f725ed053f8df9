// Stands in for the product's generated command builder ExecuteUIAutomationComboBoxCommand (TestSvc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.TestSvc;

import com.elverel.presModel.generatedObjs.TestSvcCommands;
import com.elverel.presModel.generatedObjs.TestSvcParams;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandResponse;

public class ExecuteUIAutomationComboBoxCommand extends Command<ExecuteUIAutomationComboBoxCommand.Response> {
    public ExecuteUIAutomationComboBoxCommand() {
        super(TestSvcCommands.CommandNamespace, TestSvcCommands.executeUIAutomationComboBox, Response::new);
    }

    public ExecuteUIAutomationComboBoxCommand setActionName(UIAutomationActionName actionName) {
        setParameter(TestSvcParams.actionName, actionName);
        return this;
    }

    public ExecuteUIAutomationComboBoxCommand setWindowName(String windowName) {
        setParameter(TestSvcParams.windowName, windowName);
        return this;
    }

    public ExecuteUIAutomationComboBoxCommand setComponentName(String componentName) {
        setParameter(TestSvcParams.componentName, componentName);
        return this;
    }

    public ExecuteUIAutomationComboBoxCommand setExtraArgument(String extraArgument) {
        setParameter(TestSvcParams.extraArgument, extraArgument);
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
