package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DashboardCommands;
import com.elverel.presModel.generatedObjs.DocParams;

/**
 * Defines the toggleFreeFormZone command.
 */
public class ToggleFreeFormZoneCommand extends Command {
  // Attributes can be accessed through this container.
  public CommandParameterValuePair<Long> m_zoneId;

  /**
   * This field is not final, unlike the fields of the other commands, so it can be reassigned
   * after construction.
   */
  public ToggleFreeFormZoneCommand(long zoneId) {
    super(DashboardCommands.CommandNamespace, DashboardCommands.toggleFreeFormZone);

    m_zoneId = new CommandParameterValuePair<>(DocParams.zoneID, zoneId);
  }
}
