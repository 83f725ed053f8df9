/*
 * Builds the parameterless redo command in the document command namespace.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocCommands;

public class RedoCommand extends Command {

    public RedoCommand() {
        super(DocCommands.CommandNamespace, DocCommands.redo);
    }

}
