package com.elverel.test.tools.interactor.interactions;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.elverel.presModel.generatedObjs.MarkExplanationPresModel;
import com.elverel.presModel.generatedObjs.MarkTargetMeasureComplexStatsPresModel;
import com.elverel.test.scout.configuration.ScoutExecutionSettings;
import com.elverel.test.tools.commands.ExplainTheMarkCommand;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.drivers.ServerCommandDriver;

/**
 * Runs the explain-the-mark command on the server and stores the parsed explanations and stats for
 * later checks.
 */
@IFlowExecutableInteraction
public class ServerExplainTheMarkInteraction extends ExplainTheMarkInteraction {

	/**
	 * Executes the interaction coming from the IFlowInteractor and way to
	 * execute Interaction.
	 * 
	 */
	@Override
	protected void executeInteraction() {

		ExplainTheMarkCommand etmc = new ExplainTheMarkCommand(m_measure, m_worksheet, m_dashboard);
		// The result is read as a raw Gson map because the command returns JSON rather than typed
		// objects.
		LinkedTreeMap cmdResult = ServerCommandDriver.executeServerCommandAsync(etmc,
				ServerCommandDriver.CCUIBlocking.immediately, LinkedTreeMap.class);

		// The async call is not finished until this wait returns, so reading cmdResult before it
		// could see missing keys.
		ServerCommandDriver.waitForCommandsToComplete(ScoutExecutionSettings.getInstance().getJsAsyncTimeout());

		LinkedTreeMap markExplanations = (LinkedTreeMap) cmdResult.get("markExplanations");
		// Any one of the three keys being absent counts as failure, which keeps the Gson
		// conversions below from receiving null sections.
		if (markExplanations == null || cmdResult.get("markTargetMeasureComplexStats") == null
				|| markExplanations.get("markExplanationList") == null) {
			String errorMessage = "ExplainTheMark command failed for measure: " + m_measure + " " + m_contextString;
			InteractionLogger.logError(errorMessage, getClass());
			// Don't throw an exception.
			// Allow other functions in the interaction to get executed.
			m_isFailure = true;
			// Returning early leaves m_markExplanations and m_markComplexStats unchanged, so
			// callers must check m_isFailure before using them.
			return;
		}

		// Convert JSON string to PresModel and back to JSON to get the value by
		// key.
		// TODO: Need to optimize JSON Parsing logic.
		String presModelJsonStr = new Gson().toJson(markExplanations.get("markExplanationList"));
		// A round trip through a JSON string turns the generic map into typed pres models, for
		// example a list of maps into an array.
		m_markExplanations = new Gson().fromJson(presModelJsonStr, MarkExplanationPresModel[].class);

		presModelJsonStr = new Gson().toJson(cmdResult.get("markTargetMeasureComplexStats"));
		m_markComplexStats = new Gson().fromJson(presModelJsonStr, MarkTargetMeasureComplexStatsPresModel.class);
	}
}
