/*
 * Adds a table to a named connection. executeInteraction runs the same command that getTabCommand
 * builds from the connection name and table name. The setters return this so that calls can be
 * chained.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.ConnectionTableInfoFeature;
import com.elverel.test.tools.auditor.features.DataPreparationFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.ConnectionAddNewTableCommand;

public abstract class AddNewTableInteraction extends Interaction
{
    /**
     * Package-private and null until set; passed to the command as-is, with no validation.
     */
    String m_tableName;
    String m_connectionName;

    public AddNewTableInteraction()
    {
        this.m_requiredFeatures.add(DataPreparationFeature.class);
        this.m_requiredFeatures.add(ConnectionTableInfoFeature.class);
    }

    @Override
    protected void executeInteraction()
    {
        // Going through getTabCommand keeps the executed command identical to the one the tab
        // command reports.
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        return new ConnectionAddNewTableCommand(m_connectionName, m_tableName);
    }

    /**
     * Returns this so the caller can chain it with setTableName.
     */
    public AddNewTableInteraction setConnectionName(String connectionName)
    {
        this.m_connectionName = connectionName;
        return this;
    }

    public AddNewTableInteraction setTableName(String tableName)
    {
        this.m_tableName = tableName;
        return this;
    }
    public String getTableName()
    {
        return this.m_tableName;
    }

}
