/*
 * Returns the workbook to document mode with a UI-mode change command. The platform hook ignores
 * the sheet name, so every call yields the same command.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.WorkbookUIMode;
import com.elverel.test.tools.commands.ChangeWorkbookUIModeCommand;
import com.elverel.test.tools.commands.Command;

public class ServerSwitchToSheetFromDataTabInteraction extends SwitchToSheetFromDataTabInteraction {

    @Override
    protected Command getPlatformSpecificSwitchToSheetFromDataTabCommand(String sheetName) {
        return getTabCommand();
    }
    
    @Override
    public Command getTabCommand()
    {
        return new ChangeWorkbookUIModeCommand(WorkbookUIMode.document);
    }
    
}
