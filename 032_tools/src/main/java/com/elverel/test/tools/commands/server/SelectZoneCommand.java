/*
 * Describes a dashboard command that selects an active zone: the base Command gets the dashboard
 * namespace and command name, and the zone id travels as its one parameter.
 */
package com.elverel.test.tools.commands.server;

import com.elverel.presModel.generatedObjs.DashboardCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.CommandParameterValuePair;

public class SelectZoneCommand extends Command {
	public final CommandParameterValuePair<Integer> m_zoneId;
	
	public SelectZoneCommand(int zoneId) {
		super(DashboardCommands.CommandNamespace, DashboardCommands.setActiveZone);
		m_zoneId = new CommandParameterValuePair<Integer>(DocParams.zoneID, zoneId);
	}
}
