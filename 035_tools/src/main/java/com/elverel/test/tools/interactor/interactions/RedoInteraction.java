/*
 * Runs a redo by building a RedoCommand, which takes no parameters, in getTabCommand and passing
 * it to the inherited platform-specific executor.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.RedoCommand;

@IFlowExecutableInteraction
public class RedoInteraction extends Interaction
{
    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        return new RedoCommand();
    }
}
