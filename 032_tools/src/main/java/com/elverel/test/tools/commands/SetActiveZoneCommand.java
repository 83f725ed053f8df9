/*
 * Builds a setActiveZone command in the dashboard namespace from a dashboard name and a zone id.
 * The primitive long id is boxed into the Long-typed zoneID pair.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DashboardCommands;
import com.elverel.presModel.generatedObjs.DocParams;

/**
 * Defines the setActiveZone command.
 */
public class SetActiveZoneCommand extends Command {
  public final CommandParameterValuePair<String> m_dashboard;
  public final CommandParameterValuePair<Long> m_zoneId;

  public SetActiveZoneCommand(String dashboardName, long zoneId) {
    super(DashboardCommands.CommandNamespace, DashboardCommands.setActiveZone);

    m_dashboard = new CommandParameterValuePair<>(DocParams.dashboard, dashboardName);
    m_zoneId = new CommandParameterValuePair<>(DocParams.zoneID, zoneId);
  }
}
