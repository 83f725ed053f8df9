/*
 * Builds the document command that applies a calculation, sending its updated caption and formula.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.DocParams;

public class ApplyCalcCommand extends Command {
    /**
     * These fields are public so that Command's reflection over getFields() finds and serializes
     * them.
     */
    public CommandParameterValuePair<String> m_calcName;
    public CommandParameterValuePair<String> m_formula;
    /**
     * Full styling defaults to the string "false" rather than a Boolean, and the constructor never
     * sets it.
     */
    public CommandParameterValuePair<String> m_fullStyling = new CommandParameterValuePair<String>(
            DocParams.isFullStyling, "false");

    public ApplyCalcCommand(String calcCaption, String formula) {
        super(DocCommands.CommandNamespace, DocCommands.applyCalculation);
        m_calcName = new CommandParameterValuePair<String>(DocParams.updatedCalcCaption, calcCaption);
        m_formula = new CommandParameterValuePair<String>(DocParams.updatedCalcFormula, formula);
    }
}
