/*
 * Undo interaction that builds a new UndoCommand on each getTabCommand call and runs it through
 * the platform-specific command executor.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.UndoCommand;

/**
 * Undo command
 * 
 */
@IFlowExecutableInteraction
public abstract class UndoInteraction extends Interaction
{
    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        return new UndoCommand();
    }
}
