// Stands in for the product's generated command builder SetActiveZoneCommand (Dashboard commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Dashboard;

import com.elverel.presModel.generatedObjs.DashboardCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class SetActiveZoneCommand extends Command<LegacyCommandResponse> {
    public SetActiveZoneCommand() {
        super(DashboardCommands.CommandNamespace, DashboardCommands.setActiveZone, LegacyCommandResponse::new);
    }

    public SetActiveZoneCommand setZoneID(long zoneID) {
        setParameter(DocParams.zoneID, zoneID);
        return this;
    }
}
