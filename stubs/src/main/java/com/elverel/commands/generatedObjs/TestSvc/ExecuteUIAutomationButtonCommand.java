// Stands in for the product's generated command builder ExecuteUIAutomationButtonCommand (TestSvc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.TestSvc;

import com.elverel.presModel.generatedObjs.TestSvcCommands;
import com.elverel.presModel.generatedObjs.TestSvcParams;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class ExecuteUIAutomationButtonCommand extends Command<LegacyCommandResponse> {
    public ExecuteUIAutomationButtonCommand() {
        super(TestSvcCommands.CommandNamespace, TestSvcCommands.executeUIAutomationButton, LegacyCommandResponse::new);
    }

    public ExecuteUIAutomationButtonCommand setActionName(UIAutomationActionName actionName) {
        setParameter(TestSvcParams.actionName, actionName);
        return this;
    }

    public ExecuteUIAutomationButtonCommand setWindowName(String windowName) {
        setParameter(TestSvcParams.windowName, windowName);
        return this;
    }

    public ExecuteUIAutomationButtonCommand setComponentName(String componentName) {
        setParameter(TestSvcParams.componentName, componentName);
        return this;
    }
}
