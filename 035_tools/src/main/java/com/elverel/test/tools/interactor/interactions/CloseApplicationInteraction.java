/*
 * Reports no tab command, because getTabCommand returns null; subclasses perform the actual close.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.commands.Command;

/**
 * Closes the application
 */
public abstract class CloseApplicationInteraction extends Interaction
{

    @Override
    public Command getTabCommand()
    {
        return null;
    }

}
