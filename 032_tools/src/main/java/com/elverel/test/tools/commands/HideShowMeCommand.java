/*
 * Builds a parameterless command in the UI namespace, naming showMeHideUI as its command.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.UICommands;

public class HideShowMeCommand extends Command {

    public HideShowMeCommand() {
        super(UICommands.CommandNamespace, UICommands.showMeHideUI);
    }

}
