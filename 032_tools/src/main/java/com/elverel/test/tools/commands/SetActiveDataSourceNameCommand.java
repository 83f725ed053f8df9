/*
 * Builds a setActiveDataSourceName command in the doc namespace. Its single parameter pairs the
 * given name with the DataParams.datasource key.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DataParams;
import com.elverel.presModel.generatedObjs.DocCommands;

/**
 * Define the setActiveDataSourceName command
 */
public class SetActiveDataSourceNameCommand extends Command {
  public final CommandParameterValuePair<String> m_datasource;

  public SetActiveDataSourceNameCommand(String datasource) {
    super(DocCommands.CommandNamespace, DocCommands.setActiveDataSourceName);

    m_datasource = new CommandParameterValuePair<>(DataParams.datasource, datasource);
  }
}
