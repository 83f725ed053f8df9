// Stands in for the product's generated command builder ExecuteUIAutomationToggleButtonCommand (TestSvc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.TestSvc;

import com.elverel.presModel.generatedObjs.TestSvcCommands;
import com.elverel.presModel.generatedObjs.TestSvcParams;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class ExecuteUIAutomationToggleButtonCommand extends Command<LegacyCommandResponse> {
    public ExecuteUIAutomationToggleButtonCommand() {
        super(TestSvcCommands.CommandNamespace, TestSvcCommands.executeUIAutomationToggleButton, LegacyCommandResponse::new);
    }

    public ExecuteUIAutomationToggleButtonCommand setActionName(UIAutomationActionName actionName) {
        setParameter(TestSvcParams.actionName, actionName);
        return this;
    }

    public ExecuteUIAutomationToggleButtonCommand setWindowName(String windowName) {
        setParameter(TestSvcParams.windowName, windowName);
        return this;
    }

    public ExecuteUIAutomationToggleButtonCommand setComponentName(String componentName) {
        setParameter(TestSvcParams.componentName, componentName);
        return this;
    }
}
