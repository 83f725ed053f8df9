/*
 * Builds an auto-insights command that carries a mark explanation and its supporting data as
 * parameters. The constructor turns each presentation model into a JSON string with Gson and wraps
 * it in a CommandParameterValuePair. The visual ID is kept as a nested list of dashboard and
 * worksheet pairs, so Command serializes it as a nested object. The visualization specification
 * goes through an overridable method, so subclasses can change how that one parameter is built,
 * and the caller chooses the command name.
 */
package com.elverel.test.tools.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elverel.presModel.generatedObjs.AutoInsightsCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.MarkColumnValuePresModel;
import com.elverel.presModel.generatedObjs.MarkExplanationPresModel;
import com.elverel.presModel.generatedObjs.MarkExplanationVizSpecificationPresModel;
import com.elverel.presModel.generatedObjs.MarkTargetMeasureSimpleStatsPresModel;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;

import java.util.ArrayList;
import java.util.List;

public class AbstractBaseMarkExplanationVizImageCommand extends Command {

	public final CommandParameterValuePair<String> m_markExplanation;
	public final CommandParameterValuePair<String> m_markColumnValue;
	public final CommandParameterValuePair<String> m_markTargetMeasureSimpleStats;
	public final CommandParameterValuePair<String> m_vizSpecification;
	
	/**
	 * Because the first element of this list is a CommandParameterValuePair, Command emits it as a
	 * nested map under the visualIDPM key instead of as a plain value.
	 */
	public final CommandParameterValuePair<List<CommandParameterValuePair<?>>> m_visualId;
	
	public AbstractBaseMarkExplanationVizImageCommand(
			VisualIDPresModel visualIDPresModel,
			MarkExplanationPresModel markExplanation,
			MarkColumnValuePresModel markColumnValue,
			MarkTargetMeasureSimpleStatsPresModel markTargetMeasureSimpleStats,
			MarkExplanationVizSpecificationPresModel markExplanationVizSpecification,
			AutoInsightsCommands commandName) {
		super(AutoInsightsCommands.CommandNamespace, commandName);
		
		List<CommandParameterValuePair<?>> visualIdList = new ArrayList<CommandParameterValuePair<?>>();
		visualIdList.add(new CommandParameterValuePair<String>(
				DocParams.dashboard, visualIDPresModel.dashboard));
		visualIdList.add(new CommandParameterValuePair<String>(
				DocParams.worksheet, visualIDPresModel.worksheet));
		m_visualId = new CommandParameterValuePair<List<CommandParameterValuePair<?>>>(
				DocParams.visualIDPM, visualIdList);
		
		// Gson with default settings turns each model into JSON text that starts with { and ends
		// with }, so when Command builds its JSON-format map it serializes that text again as a
		// quoted string.
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		m_markExplanation = new CommandParameterValuePair<String>(
				DocParams.markExplanation,
				gson.toJson(markExplanation));
		m_markColumnValue = new CommandParameterValuePair<String>(
				DocParams.markColumnValue,
				gson.toJson(markColumnValue));
		m_markTargetMeasureSimpleStats = new CommandParameterValuePair<String>(
				DocParams.markTargetMeasureSimpleStats,
				gson.toJson(markTargetMeasureSimpleStats));
		// This runs inside the constructor, so an override executes before any subclass field
		// initializers and must not depend on subclass state.
		m_vizSpecification = getVizSpecificationCommandParameter(markExplanationVizSpecification);
	}
	
	protected CommandParameterValuePair<String> getVizSpecificationCommandParameter(MarkExplanationVizSpecificationPresModel markExplanationVizSpecificationPresModel) {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		
		return new CommandParameterValuePair<String>(DocParams.markExplanationVizSpecification, gson.toJson(markExplanationVizSpecificationPresModel));
	}
}
