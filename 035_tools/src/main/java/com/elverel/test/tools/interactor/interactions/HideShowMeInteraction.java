/*
 * Hides the Show Me pane by running a new HideShowMeCommand through the platform-specific
 * executor; it takes no parameters and adds no required features.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.HideShowMeCommand;

/**
 * Interaction representing hiding the Show Me pane.
 */
public abstract class HideShowMeInteraction extends Interaction {
    @Override
    protected void executeInteraction() {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand() {
        return new HideShowMeCommand();
    }

}
