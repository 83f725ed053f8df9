// Stands in for the product's generated command builder ExecuteUIAutomationWebViewCommand (TestSvc commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.TestSvc;

import com.elverel.presModel.generatedObjs.TestSvcCommands;
import com.elverel.presModel.generatedObjs.TestSvcParams;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandResponse;

public class ExecuteUIAutomationWebViewCommand extends Command<ExecuteUIAutomationWebViewCommand.Response> {
    public ExecuteUIAutomationWebViewCommand() {
        super(TestSvcCommands.CommandNamespace, TestSvcCommands.executeUIAutomationWebView, Response::new);
    }

    public ExecuteUIAutomationWebViewCommand setActionName(UIAutomationActionName actionName) {
        setParameter(TestSvcParams.actionName, actionName);
        return this;
    }

    public ExecuteUIAutomationWebViewCommand setWindowName(String windowName) {
        setParameter(TestSvcParams.windowName, windowName);
        return this;
    }

    public ExecuteUIAutomationWebViewCommand setComponentName(String componentName) {
        setParameter(TestSvcParams.componentName, componentName);
        return this;
    }

    public ExecuteUIAutomationWebViewCommand setWebViewName(String webViewName) {
        setParameter(TestSvcParams.webViewName, webViewName);
        return this;
    }

    public ExecuteUIAutomationWebViewCommand setCSSSelectorQuery(String cSSSelectorQuery) {
        setParameter(TestSvcParams.cssSelectorQuery, cSSSelectorQuery);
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
