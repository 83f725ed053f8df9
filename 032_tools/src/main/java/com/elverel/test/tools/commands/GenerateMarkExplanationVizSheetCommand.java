/*
 * Builds the generate-mark-explanation-viz-sheet command on the shared mark explanation base
 * class, adding a string form of the viz specification and a GUID supplied by the caller.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.AutoInsightsCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.MarkColumnValuePresModel;
import com.elverel.presModel.generatedObjs.MarkExplanationPresModel;
import com.elverel.presModel.generatedObjs.MarkExplanationVizSpecificationPresModel;
import com.elverel.presModel.generatedObjs.MarkTargetMeasureSimpleStatsPresModel;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;

public class GenerateMarkExplanationVizSheetCommand extends AbstractBaseMarkExplanationVizImageCommand {

    public final CommandParameterValuePair<String> m_vizSpecification;
    public final CommandParameterValuePair<String> m_guid;

    public GenerateMarkExplanationVizSheetCommand(VisualIDPresModel visualID, MarkExplanationPresModel markExplanation,
            MarkColumnValuePresModel markColumnValue, MarkTargetMeasureSimpleStatsPresModel simpleStats,
            MarkExplanationVizSpecificationPresModel vizSpecification, String guid) {
        super(visualID, markExplanation, markColumnValue, simpleStats, vizSpecification, AutoInsightsCommands.generateMarkExplanationVizSheet);

        // The specification object already given to the base constructor is turned here into a
        // string-valued pair by the inherited helper, so both receive the same input.
        m_vizSpecification = getVizSpecificationCommandParameter(vizSpecification);
        m_guid = new CommandParameterValuePair<>(DocParams.gUID, guid);
    }

}
