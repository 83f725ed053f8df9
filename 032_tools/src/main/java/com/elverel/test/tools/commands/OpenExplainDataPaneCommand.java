/*
 * Builds the open-explain-data-pane command in the auto-insights namespace from a worksheet name
 * and a dashboard name.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.AutoInsightsCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.MarkExplanationCommandEntryPoint;

public class OpenExplainDataPaneCommand extends Command {

    public final CommandParameterValuePair<String> m_worksheet;
    public final CommandParameterValuePair<String> m_dashboard;
    public final CommandParameterValuePair<MarkExplanationCommandEntryPoint> m_markExplanationCommandEntryPoint;

    public OpenExplainDataPaneCommand(String worksheetName, String dashboardName) {
        super(AutoInsightsCommands.CommandNamespace, AutoInsightsCommands.openExplainDataPane);
        // Neither name is checked, so null or blank values are wrapped unchanged.
        m_worksheet = new CommandParameterValuePair<>(DocParams.worksheet, worksheetName);
        m_dashboard = new CommandParameterValuePair<>(DocParams.dashboard, dashboardName);
        // The entry point is fixed to scout for every instance; this constructor gives callers no
        // way to choose another value.
        m_markExplanationCommandEntryPoint = new CommandParameterValuePair<>(DocParams.markExplanationCommandEntryPoint,
                MarkExplanationCommandEntryPoint.scout);
    }

}
