package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationComboBoxCommand;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.presModel.generatedObjs.UIAutomationCommandStatus;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.test.shared.commands.ICommandDispatcher;

public final class ComboBox extends QWidget<ComboBox>
{
    public ComboBox (final String windowName, final String componentName, final ICommandDispatcher commandDispatcher)
    {
        super(windowName, componentName, commandDispatcher);
    }

    @Override
    protected ComboBox self()
    {
        return this;
    }

    /**
     * Selects an item in a combo box with this specific item name.
     *
     * @param itemName Item name that you need to select in ComboBox.
     * @return true if the item is selected successfully, false otherwise.
     */
    public boolean selectItem(final String itemName)
    {
        // get() blocks for the response because the status decides the result.
        final ExecuteUIAutomationComboBoxCommand.Response response = new ExecuteUIAutomationComboBoxCommand()
                .setActionName(UIAutomationActionName.selectItem)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(itemName)
                .invoke(getCommandDispatcher()).get();

        final UIAutomationPresModel combineBoxResultPM = response.getUIAutomationPM();
        // Any status other than success counts as failure, even if the text may have changed.
        if (combineBoxResultPM.commandStatus != UIAutomationCommandStatus.success)
        {
            // Selection failed.
            return false;
        }

        // Selection may have passed, validate the text is set.
        return getSelectedItem().equals(itemName);
    }

    /**
     * Returns the selected item from a combo box.
     *
     * @return The shown text that is currently selected in the combo box
     */
    public String getSelectedItem()
    {
        final ExecuteUIAutomationComboBoxCommand.Response response = new ExecuteUIAutomationComboBoxCommand()
                .setActionName(UIAutomationActionName.getSelectedItem)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().value;
    }

}
