/*
 * Builds the document command that deletes a table from the connection.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DataParams;
import com.elverel.presModel.generatedObjs.DocCommands;

public class ConnectionDeleteTableCommand extends Command {
    public final CommandParameterValuePair<String> m_tableName;

    public ConnectionDeleteTableCommand(String tableName) {
        super(DocCommands.CommandNamespace, DocCommands.connectionDeleteTable);
        // The given table name is sent under the tableAlias key, not tableName.
        m_tableName = new CommandParameterValuePair<String>(DataParams.tableAlias, tableName);
    }
}
