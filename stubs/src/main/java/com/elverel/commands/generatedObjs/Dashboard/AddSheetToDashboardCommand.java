// Stands in for the product's generated command builder AddSheetToDashboardCommand (Dashboard commands): sets the
// command's parameters by name and runs it through a command dispatcher.
package com.elverel.commands.generatedObjs.Dashboard;

import com.elverel.presModel.generatedObjs.DashboardCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.LegacyCommandResponse;

public class AddSheetToDashboardCommand extends Command<LegacyCommandResponse> {
    public AddSheetToDashboardCommand() {
        super(DashboardCommands.CommandNamespace, DashboardCommands.addSheetToDashboard, LegacyCommandResponse::new);
    }

    public AddSheetToDashboardCommand setWorksheet(String worksheet) {
        setParameter(DocParams.worksheet, worksheet);
        return this;
    }

    public AddSheetToDashboardCommand setAddAsFloating(boolean addAsFloating) {
        setParameter(DocParams.addAsFloating, addAsFloating);
        return this;
    }
}
