/*
 * Builds the document command that makes the named data source active, passing its name under the
 * datasource data parameter.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DataParams;
import com.elverel.presModel.generatedObjs.DocCommands;

public class ChangeActiveDatasourceCommand extends Command {
    public CommandParameterValuePair<String> m_datasource;

    public ChangeActiveDatasourceCommand(String datasource) {
        super(DocCommands.CommandNamespace, DocCommands.setActiveDataSource);
        m_datasource = new CommandParameterValuePair<String>(DataParams.datasource, datasource);
    }

}
