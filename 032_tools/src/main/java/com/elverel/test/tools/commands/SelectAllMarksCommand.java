/*
 * Builds a selectAll command in the selection namespace from a worksheet name and a dashboard
 * name, each paired with its DocParams key. Only the dashboard pair carries the IOptionalParameter
 * marker, and no mark ids are sent.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.SelectionCommands;

/**
 * Defines the selectAll command.
 */
public class SelectAllMarksCommand extends Command {
  public final CommandParameterValuePair<String> m_worksheet;
  @IOptionalParameter
  public final CommandParameterValuePair<String> m_dashboard;

  public SelectAllMarksCommand(String worksheetName, String dashboardName) {
    super(SelectionCommands.CommandNamespace, SelectionCommands.selectAll);

    m_worksheet = new CommandParameterValuePair<>(DocParams.worksheet, worksheetName);
    m_dashboard = new CommandParameterValuePair<>(DocParams.dashboard, dashboardName);
  }
}
