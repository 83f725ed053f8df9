package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.commands.Command;

import java.io.IOException;

/**
 * Creates a new sheet.
 */
public abstract class CreateSheetInteraction extends Interaction
{

    String m_sheetName;

    @Override
    protected void executeInteraction() throws IOException
    {
        // A null sheet name is passed on; each platform decides how to handle it.
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        return getPlatformSpecificCreateSheetCommand(m_sheetName);
    }

    /**
     * Returns this for chaining.
     */
    public CreateSheetInteraction setSheetName(String sheetName)
    {
        this.m_sheetName = sheetName;
        return this;
    }

    /**
     * Get the command to be executed for this platform.
     *
     * @param sheetName - The new sheet's name
     * @return Command
     */
    protected abstract Command getPlatformSpecificCreateSheetCommand(String sheetName);
}
