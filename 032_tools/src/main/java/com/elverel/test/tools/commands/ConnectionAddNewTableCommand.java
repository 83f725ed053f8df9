/*
 * Builds the document command that adds a table to a named connection, passing the connection and
 * table names as data parameters; an empty name is left out of Command's JSON output.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DataParams;
import com.elverel.presModel.generatedObjs.DocCommands;

public class ConnectionAddNewTableCommand extends Command {
    public final CommandParameterValuePair<String> m_connectionName;
    public final CommandParameterValuePair<String> m_tableName;

    public ConnectionAddNewTableCommand(String connectionName, String tableName) {
        super(DocCommands.CommandNamespace, DocCommands.connectionAddNewTable);
        m_connectionName = new CommandParameterValuePair<String>(DataParams.connectionName, connectionName);
        m_tableName = new CommandParameterValuePair<String>(DataParams.tableName, tableName);
    }
}
