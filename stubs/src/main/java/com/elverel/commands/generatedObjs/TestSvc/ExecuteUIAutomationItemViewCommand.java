// Stands in for the product's generated command builder ExecuteUIAutomationItemViewCommand (TestSvc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.TestSvc;

import com.elverel.presModel.generatedObjs.TestSvcCommands;
import com.elverel.presModel.generatedObjs.TestSvcParams;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandResponse;

public class ExecuteUIAutomationItemViewCommand extends Command<ExecuteUIAutomationItemViewCommand.Response> {
    public ExecuteUIAutomationItemViewCommand() {
        super(TestSvcCommands.CommandNamespace, TestSvcCommands.executeUIAutomationItemView, Response::new);
    }

    public ExecuteUIAutomationItemViewCommand setActionName(UIAutomationActionName actionName) {
        setParameter(TestSvcParams.actionName, actionName);
        return this;
    }

    public ExecuteUIAutomationItemViewCommand setWindowName(String windowName) {
        setParameter(TestSvcParams.windowName, windowName);
        return this;
    }

    public ExecuteUIAutomationItemViewCommand setComponentName(String componentName) {
        setParameter(TestSvcParams.componentName, componentName);
        return this;
    }

    public ExecuteUIAutomationItemViewCommand setExtraArgument(String extraArgument) {
        setParameter(TestSvcParams.extraArgument, extraArgument);
        return this;
    }

    public ExecuteUIAutomationItemViewCommand setRowIndex(int rowIndex) {
        setParameter(TestSvcParams.rowIndex, rowIndex);
        return this;
    }

    public ExecuteUIAutomationItemViewCommand setColumnIndex(int columnIndex) {
        setParameter(TestSvcParams.columnIndex, columnIndex);
        return this;
    }

    public ExecuteUIAutomationItemViewCommand setHeaderOrientation(int headerOrientation) {
        setParameter(TestSvcParams.headerOrientation, headerOrientation);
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
