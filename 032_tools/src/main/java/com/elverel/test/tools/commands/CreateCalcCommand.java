/*
 * Builds the document command that starts a new calculation on the named data source, passed under
 * the datasource key.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DataParams;
import com.elverel.presModel.generatedObjs.DocCommands;

public class CreateCalcCommand extends Command {
    public CommandParameterValuePair<String> m_datasource;

    public CreateCalcCommand(String datasource) {
        super(DocCommands.CommandNamespace, DocCommands.createCalc);
        m_datasource = new CommandParameterValuePair<String>(DataParams.datasource, datasource);
    }
}
