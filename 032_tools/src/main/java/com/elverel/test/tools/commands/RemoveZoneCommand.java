package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DashboardCommands;
import com.elverel.presModel.generatedObjs.DocParams;

/**
 * Removes a zone by id from the named dashboard. deleteOrphans is passed through unchanged.
 */
public class RemoveZoneCommand extends Command {

    public final CommandParameterValuePair<String> m_dashboardName;
    public final CommandParameterValuePair<Long> m_zoneId;
    public final CommandParameterValuePair<Boolean> m_deleteOrphans;

    /**
     * Creates a new instance of the {@link RemoveZoneCommand} command.
     *
     * @param dashboardName The name of dashboard containing the zone to remove.
     */
    public RemoveZoneCommand(String dashboardName, long zoneId, boolean deleteOrphans) {

        // The command sent is DashboardCommands.hideZone.
        super(DashboardCommands.CommandNamespace, DashboardCommands.hideZone);

        m_dashboardName = new CommandParameterValuePair<>(DocParams.dashboard, dashboardName);
        m_zoneId = new CommandParameterValuePair<>(DocParams.zoneID, zoneId);
        m_deleteOrphans = new CommandParameterValuePair<>(DocParams.deleteOrphans, deleteOrphans);
    }

}
