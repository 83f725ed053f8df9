/*
 * Builds a command under the same select id that SelectMarksCommand uses, but with only worksheet
 * and dashboard pairs. There is no selectOptions or selection parameter, so the command carries
 * nothing to select.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.SelectionCommands;

/**
 * Defines a select command that carries no selection.
 */
public class SelectNoneCommand extends Command {
  public final CommandParameterValuePair<String> m_worksheet;
  public final CommandParameterValuePair<String> m_dashboard;

  public SelectNoneCommand(String worksheetName, String dashboardName) {
    super(SelectionCommands.CommandNamespace, SelectionCommands.select);

    m_worksheet = new CommandParameterValuePair<>(DocParams.worksheet, worksheetName);
    m_dashboard = new CommandParameterValuePair<>(DocParams.dashboard, dashboardName);
  }
}
