/*
 * Builds the undo command in the doc namespace; it takes no parameters.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocCommands;

/**
 * Defines the undo command.
 */
public class UndoCommand extends Command {
  public UndoCommand() {
    super(DocCommands.CommandNamespace, DocCommands.undo);
  }
}
