/*
 * Sets the checked state of a toggle button in a named window. Each call builds one toggle-button
 * command with the window, the component and the check or unCheck action, sends it through the
 * dispatcher held by QWidget, and returns this object for chaining. Reading the state back uses
 * the inherited isChecked.
 */
package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationToggleButtonCommand;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.test.shared.commands.ICommandDispatcher;

/**
 * Wrapper class for the ToggleButton widget
 */
public final class ToggleButton extends QWidget<ToggleButton> {

    public ToggleButton(String windowName, String componentName,
            ICommandDispatcher commandDispatcher) {
        super(windowName, componentName, commandDispatcher);
    }

    @Override
    protected ToggleButton self() {
        return this;
    }

    /**
     * Checks this ToggleButton.
     *
     * @return This toggle button.
     */
    public ToggleButton check() {
        // No response is read here, so the resulting state is not confirmed; query isChecked
        // afterwards if a test depends on it.
        new ExecuteUIAutomationToggleButtonCommand()
                        .setActionName(UIAutomationActionName.check)
                        .setWindowName(getWindowName())
                        .setComponentName(getComponentName())
                        .invoke(getCommandDispatcher());
        return self();
    }

    /**
     * UnChecks this ToggleButton.
     *
     * @return This toggle button.
     */
    public ToggleButton uncheck() {
        new ExecuteUIAutomationToggleButtonCommand()
                .setActionName(UIAutomationActionName.unCheck)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher());
        return self();
    }
}
