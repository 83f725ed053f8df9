package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.interactor.drivers.ServerCommandDriver;

/**
 * Interaction that sets the port size for a dashboard, worksheet, or story.
 */
@IFlowExecutableInteraction
public class ServerSetPortSizeInteraction extends SetPortSizeInteraction {
    
    /**
     * Wait for the server command execution to complete.
     */
    @Override
    protected void waitForExecutionCompletion() {   
        // A fixed wait of 5, in the units waitForCommandsToComplete uses, rather than the
        // configured async timeout.
        ServerCommandDriver.waitForCommandsToComplete(5L);
    }
}
