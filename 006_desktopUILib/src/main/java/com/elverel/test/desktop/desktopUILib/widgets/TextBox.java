package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationTextBoxCommand;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.test.shared.commands.ICommandDispatcher;

/**
 * Wrapper class for the QTextBox widget
 */
public final class TextBox extends QWidget<TextBox>
{
    public TextBox(String windowName, String componentName, ICommandDispatcher commandDispatcher)
    {
        super(windowName, componentName, commandDispatcher);
    }

    @Override
    protected TextBox self()
    {
        return this;
    }

    /**
     * Sets the text in the TextBox.
     *
     * @param text The text to set
     */
    public TextBox setText(String text)
    {
        // Sends a setText action with the whole string as the extra argument, so it replaces the
        // text rather than typing it key by key like enterString.
        new ExecuteUIAutomationTextBoxCommand()
                .setActionName(UIAutomationActionName.setText)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(text)
                .invoke(getCommandDispatcher());
        return self();
    }

    /**
     * Deletes the text in TextBox.
     *
     */
    public TextBox deleteText()
    {
        // Clearing is done by setting an empty string, so it goes through the same setText
        // command.
        return setText("");
    }

    /**
     * Retrieves the text from the TextBox.
     *
     *
     * @return String value of text in TextBox.
     */
    public String getTextValue()
    {
        return new ExecuteUIAutomationTextBoxCommand()
                .setActionName(UIAutomationActionName.getText)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher())
                .get().getUIAutomationPM().value;
    }

    public String getPlaceholderText()
    {
        // Reads the placeholder text, which is separate from the value returned by getTextValue().
        return new ExecuteUIAutomationTextBoxCommand()
                .setActionName(UIAutomationActionName.getPlaceholderText)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher())
                .get().getUIAutomationPM().value;
    }

    /**
     * Sets the Tableau date on calendar field
     */
    public TextBox setCalendarDate(String dateLabel) {
        // The date label is sent as the extra argument, and the response is not checked; read it
        // back with getCalendarDate() to confirm.
        new ExecuteUIAutomationTextBoxCommand()
                .setActionName(UIAutomationActionName.setCalendarDate)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(dateLabel)
                .invoke(getCommandDispatcher());
        return self();
    }

    /**
     * Returns the label of the picked date on calendar field
     * @return The label of the picked date on calendar field
     */
    public String getCalendarDate() {
        // Returns the label of the picked date as the service reports it, with no parsing.
        return new ExecuteUIAutomationTextBoxCommand()
                .setActionName(UIAutomationActionName.getCalendarDate)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher())
                .get().getUIAutomationPM().value;
    }
}
