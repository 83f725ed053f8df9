/*
 * Builds the explain-selected-marks command in the auto-insights namespace. It pairs a target
 * field name with a nested visual id list that holds a worksheet pair and, optionally, a dashboard
 * pair.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.AutoInsightsCommands;
import com.elverel.presModel.generatedObjs.DocParams;

import java.util.ArrayList;
import java.util.List;

public class ExplainTheMarkCommand extends Command {

    public final CommandParameterValuePair<String> m_targetMeasure;

    public final CommandParameterValuePair<List<CommandParameterValuePair<?>>> m_visualId;

    public ExplainTheMarkCommand(String fieldNameTarget, String worksheet, String dashboard) {
        super(AutoInsightsCommands.CommandNamespace, AutoInsightsCommands.explainSelectedMarks);
        m_targetMeasure = new CommandParameterValuePair<>(DocParams.fieldNameTarget, fieldNameTarget);

        // the dashboard is only part of the visual id when one is given
        List<CommandParameterValuePair<?>> innerParams = new ArrayList<>();
        // The dashboard must not be null, because isEmpty is called on it. When it is present, its
        // pair goes in ahead of the worksheet pair, giving a two-entry list; otherwise the list
        // has one entry.
        if (!dashboard.isEmpty()) {
            innerParams.add(new CommandParameterValuePair<>(DocParams.dashboard, dashboard));
        }
        innerParams.add(new CommandParameterValuePair<>(DocParams.worksheet, worksheet));
        m_visualId = new CommandParameterValuePair<>(DocParams.visualIDPM, innerParams);

    }

}
