/*
 * Builds the generate-mark-explanation-viz-image command by passing the visual id, explanation,
 * column value, stats and viz specification to the shared mark explanation base class, then adding
 * width and height pairs. Every instance sends the same 390 by 290 size, because both pairs are
 * built from constants rather than from constructor arguments.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.AutoInsightsCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.MarkColumnValuePresModel;
import com.elverel.presModel.generatedObjs.MarkExplanationPresModel;
import com.elverel.presModel.generatedObjs.MarkExplanationVizSpecificationPresModel;
import com.elverel.presModel.generatedObjs.MarkExplanationVizType;
import com.elverel.presModel.generatedObjs.MarkTargetMeasureSimpleStatsPresModel;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;

public class GenerateMarkExplanationVizImageCommand extends AbstractBaseMarkExplanationVizImageCommand {

    // Fixed image size used for every generated image
    private static final int WIDTH = 390;
    private static final int HEIGHT = 290;

    /**
     * Each instance creates this pair during construction, after the base constructor has run, and
     * stores a boxed Integer under the width parameter name.
     */
    public final CommandParameterValuePair<Integer> m_width = new CommandParameterValuePair<>(DocParams.width, WIDTH);
    public final CommandParameterValuePair<Integer> m_height = new CommandParameterValuePair<>(DocParams.height, HEIGHT);

    public GenerateMarkExplanationVizImageCommand(VisualIDPresModel visualID, MarkExplanationPresModel markExplanation,
            MarkColumnValuePresModel markColumnValue, MarkTargetMeasureSimpleStatsPresModel simpleStats, MarkExplanationVizType vizType,
            MarkExplanationVizSpecificationPresModel vizSpecification) {
        super(visualID, markExplanation, markColumnValue, simpleStats, vizSpecification, AutoInsightsCommands.generateMarkExplanationVizImage);
    }

}
