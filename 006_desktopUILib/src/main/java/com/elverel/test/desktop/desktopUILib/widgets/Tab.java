package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationTabCommand;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.test.shared.commands.ICommandDispatcher;

/**
 * Wrapper class for a QTabWidget
 */
public final class Tab extends QWidget<Tab>
{
    /**
     * Constructs the Tab widget.
     */
    public Tab(String windowName, String componentName, ICommandDispatcher commandDispatcher)
    {
        super(windowName, componentName, commandDispatcher);
    }

    @Override
    protected Tab self()
    {
        return this;
    }

    /**
     * Selects the tab with the given index
     *
     * @param index The index of the tab to select
     * @return This tab widget
     */
    public Tab selectTab(final int index)
    {
        // Selection is sent as a click action with a tab index; the index is not range-checked
        // here, so check it against getTabCount() if needed.
        new ExecuteUIAutomationTabCommand()
                .setActionName(UIAutomationActionName.click)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setIndex(index)
                .invoke(getCommandDispatcher());
        return self();
    }

    /**
     * Gets the current selected tab index
     *
     * @return The index of the selected tab
     */
    public int getCurrentTabIndex()
    {
        // Parses the reported index with Integer.parseInt; a non-numeric reply throws
        // NumberFormatException.
        String value = new ExecuteUIAutomationTabCommand()
                .setActionName(UIAutomationActionName.getValue).setWindowName(getWindowName())
                .setComponentName(getComponentName()).invoke(getCommandDispatcher())
                .get().getUIAutomationPM().value;
        return Integer.parseInt(value);
    }

    /**
     * Gets the text from the tab selected by index.
     *
     * @param index The index of the tab
     * @return The selected tab text
     */
    public String getTabText(int index)
    {
        // The index is forwarded as is; the returned value is the text of the tab at that index,
        // whether or not that tab is selected.
        return new ExecuteUIAutomationTabCommand()
                .setActionName(UIAutomationActionName.getText)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setIndex(index)
                .invoke(getCommandDispatcher())
                .get().getUIAutomationPM().value;
    }

    /**
     * Gets the tab count.
     *
     * @return Total number of tabs.
     */
    public int getTabCount()
    {
        // Count reported as text and parsed to int, so valid indexes run from 0 to count - 1.
        String value = new ExecuteUIAutomationTabCommand()
                .setActionName(UIAutomationActionName.getCount)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher()).get()
                .getUIAutomationPM().value;
        return Integer.parseInt(value);
    }

}
