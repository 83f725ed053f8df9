// Stands in for the product's generated command builder ExecuteUIAutomationSliderCommand (TestSvc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.TestSvc;

import com.elverel.presModel.generatedObjs.TestSvcCommands;
import com.elverel.presModel.generatedObjs.TestSvcParams;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandResponse;

public class ExecuteUIAutomationSliderCommand extends Command<ExecuteUIAutomationSliderCommand.Response> {
    public ExecuteUIAutomationSliderCommand() {
        super(TestSvcCommands.CommandNamespace, TestSvcCommands.executeUIAutomationSlider, Response::new);
    }

    public ExecuteUIAutomationSliderCommand setActionName(UIAutomationActionName actionName) {
        setParameter(TestSvcParams.actionName, actionName);
        return this;
    }

    public ExecuteUIAutomationSliderCommand setWindowName(String windowName) {
        setParameter(TestSvcParams.windowName, windowName);
        return this;
    }

    public ExecuteUIAutomationSliderCommand setComponentName(String componentName) {
        setParameter(TestSvcParams.componentName, componentName);
        return this;
    }

    public ExecuteUIAutomationSliderCommand setSteps(int steps) {
        setParameter(TestSvcParams.steps, steps);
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
