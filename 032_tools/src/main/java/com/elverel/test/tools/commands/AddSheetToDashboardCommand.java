/*
 * Builds the dashboard command that adds a named worksheet to the current dashboard, either tiled
 * or floating.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DashboardCommands;
import com.elverel.presModel.generatedObjs.DocParams;

public class AddSheetToDashboardCommand extends Command {

	public final CommandParameterValuePair<String> m_sheetNameToAdd;
	public final CommandParameterValuePair<Boolean> m_addAsFloating;

	public AddSheetToDashboardCommand(String sheetNameToAdd, boolean addAsFloating) {
		super(DashboardCommands.CommandNamespace,
				DashboardCommands.addSheetToDashboard);

		// The sheet name is sent under the worksheet parameter key, and an empty name is dropped
		// from Command's JSON output.
		m_sheetNameToAdd = new CommandParameterValuePair<String>(
				DocParams.worksheet,
				sheetNameToAdd);
		m_addAsFloating = new CommandParameterValuePair<Boolean>(
				DocParams.addAsFloating,
				addAsFloating);
	}
}
