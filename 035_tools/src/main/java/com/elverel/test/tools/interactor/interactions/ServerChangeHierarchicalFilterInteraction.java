/*
 * Server variant of the hierarchical filter change that runs the command through the server driver
 * and waits for it, offering no tab command.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.interactor.drivers.ServerCommandDriver;

public class ServerChangeHierarchicalFilterInteraction extends ChangeHierarchicalFilterInteraction
{
    @Override
    protected void executePlatformSpecificCommand(Command changeHierarchicalFilterCommand)
    {
        ServerCommandDriver.executeServerCommand(changeHierarchicalFilterCommand,
            ServerCommandDriver.CCUIBlocking.immediately);
        // Waits for command completion, then for the viz to reload, so later steps see the
        // filtered view.
        ServerCommandDriver.waitForCommandsToComplete(60);        
        CommonVizContainer.waitForVizToLoad();
    }
    
    @Override
    public Command getTabCommand()
    {
        return null;
    }

}
