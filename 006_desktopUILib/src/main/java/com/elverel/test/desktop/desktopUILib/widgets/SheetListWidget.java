/*
 * Reads one sheet-list component in a named window by sending a GetSheetTabUITextCommand through
 * the dispatcher and returning the tab text; other behavior comes from AbstractItemView, with this
 * class as the type argument that self returns.
 */
package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.commands.generatedObjs.UI.GetSheetTabUITextCommand;
import com.elverel.test.shared.commands.ICommandDispatcher;

/**
 * Widget class for the workbook sheet list.
 */
public final class SheetListWidget extends AbstractItemView<SheetListWidget>
{
    public SheetListWidget(String windowName, String componentName,
            ICommandDispatcher commandDispatcher)
    {
        super(windowName, componentName, commandDispatcher);
    }

    @Override
    protected SheetListWidget self()
    {
        return this;
    }

    /**
     * @param sheetIndex The sheet index
     * @return The sheet name
     */
    public String getSheetName(int sheetIndex)
    {
        // The sheet index goes out as the row index, and the name is the pres model's value field
        // as the service returns it.
        return new GetSheetTabUITextCommand()
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(sheetIndex)
                .invoke(getCommandDispatcher())
                .get().getUIAutomationPM().value;
    }
}
