/*
 * Reports no tab command: getTabCommand returns null, and subclasses perform the actual closing of
 * the workbook.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.commands.Command;

/**
 * Closes the current workbook.
 */
public abstract class CloseWorkbookInteraction extends Interaction
{

    @Override
    public Command getTabCommand()
    {
        return null;
    }

}
