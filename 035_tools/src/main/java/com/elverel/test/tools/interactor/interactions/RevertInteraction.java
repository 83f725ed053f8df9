/*
 * Performs a revert by building a server revert command, which takes no arguments, and handing it
 * to the inherited platform-specific executor.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.server.ServerRevertCommand;

@IFlowExecutableInteraction
public class RevertInteraction extends Interaction
{

    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        return new ServerRevertCommand();
    }
}
