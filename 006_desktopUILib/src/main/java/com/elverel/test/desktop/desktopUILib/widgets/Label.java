/*
 * Reads the text of a label in a named window by sending a getText command through the dispatcher
 * inherited from QWidget.
 */
package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationLabelCommand;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.test.shared.commands.ICommandDispatcher;

public final class Label extends QWidget<Label>
{
    public Label (final String windowName, final String componentName, final ICommandDispatcher commandDispatcher)
    {
        super(windowName, componentName, commandDispatcher);
    }

    /**
     * Returns this instance so chained methods inherited from QWidget are typed as Label.
     */
    @Override
    protected Label self()
    {
        return this;
    }

    /**
     * Get label value.
     *
     * @return The label value.
     */
    public String getLabelValue()
    {
        // get() yields the command's response, and the label text is read from the value field of
        // its presentation model, unchanged.
        final ExecuteUIAutomationLabelCommand.Response response = new ExecuteUIAutomationLabelCommand()
                .setActionName(UIAutomationActionName.getText)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().value;
    }
}
