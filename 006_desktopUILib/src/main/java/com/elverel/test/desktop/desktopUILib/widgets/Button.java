/*
 * Drives a button in a named window by sending automation commands through the dispatcher
 * inherited from QWidget. Each action builds a command from the window name, the component name
 * and an action name, invokes it, and returns this Button so calls can be chained. openDropDown
 * moves the mouse over the widget before the dropDown command is sent.
 */
package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationButtonCommand;
import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationGenericWidgetCommand;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.test.shared.commands.ICommandDispatcher;

public final class Button extends QWidget<Button>
{
    public Button (final String windowName, final String componentName, final ICommandDispatcher commandDispatcher)
    {
        super(windowName, componentName, commandDispatcher);
    }

    /**
     * Returns this instance so the chained methods inherited from QWidget are typed as Button.
     */
    @Override
    protected Button self()
    {
        return this;
    }

    /**
     * Push a button with a drop down menu by doing a onDrop Down.
     *
     * @return Button widget
     */
    public Button openDropDown()
    {
        // The pointer move is dispatched before the dropDown command, so the two actions always
        // reach the dispatcher in that order.
        mouseMove();
        new ExecuteUIAutomationButtonCommand()
                .setActionName(UIAutomationActionName.dropDown)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher());

        return self();
    }

    @Override
    public Button click()
    {
        new ExecuteUIAutomationButtonCommand()
                .setActionName(UIAutomationActionName.click)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Click a button without waiting for any associated dialog to becoming idle or closing.
     *
     * @return Button widget
     */
    public Button clickNoWait()
    {
        // Sends the click through the generic-widget command instead of the button command that
        // click() uses; that command type is the only difference between the two methods.
        new ExecuteUIAutomationGenericWidgetCommand()
                .setActionName(UIAutomationActionName.click)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher());

        return self();
    }
}
