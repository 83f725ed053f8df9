/*
 * Deletes a worksheet by name: executeInteraction runs whatever getTabCommand returns, which is
 * the subclass's platform command built from the stored sheet name.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.IOptionalParameter;

import java.io.IOException;

/**
 * Interaction representing the deletion of a worksheet.
 */
public abstract class DeleteSheetInteraction extends Interaction {
    /** The name of the sheet to delete. */
    @IOptionalParameter
    String m_sheetName;

    @Override
    protected void executeInteraction() throws IOException {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand() {
        // The sheet name is not checked and is still null if setSheetName was never called, in
        // line with the field being marked optional.
        return getPlatformSpecificDeleteSheetCommand(m_sheetName);
    }

    /**
     * Returns this so the setter can be chained.
     */
    public DeleteSheetInteraction setSheetName(String sheetName) {
        m_sheetName = sheetName;
        return this;
    }

    protected abstract Command getPlatformSpecificDeleteSheetCommand(String sheetName);
}
