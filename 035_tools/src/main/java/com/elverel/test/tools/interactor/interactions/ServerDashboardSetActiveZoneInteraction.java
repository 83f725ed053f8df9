/*
 * Server variant of setting a dashboard's active zone. Both the platform hook and the tab command
 * build the same SetActiveZoneCommand, the latter from the inherited dashboard and zone fields.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.SetActiveZoneCommand;

public class ServerDashboardSetActiveZoneInteraction extends DashboardSetActiveZoneInteraction
{
    @Override
    protected Command getPlatformSpecificSetActiveZoneCommand(String dashboardName, long zoneId)
    {
        return new SetActiveZoneCommand(dashboardName, zoneId);
    }

    @Override
    public Command getTabCommand()
    {
        return new SetActiveZoneCommand(m_dashboardName, m_zoneIdToMakeActive);
    }

}
