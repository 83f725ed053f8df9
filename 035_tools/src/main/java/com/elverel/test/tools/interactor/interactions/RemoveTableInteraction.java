package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.ConnectionTableInfoFeature;
import com.elverel.test.tools.auditor.features.DataPreparationFeature;
import com.elverel.test.tools.auditor.features.JoinDescriptionFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.ConnectionDeleteTableCommand;

/**
 * Class that interacts with the server UI to remove file(non-database) based tables.
 */
public abstract class RemoveTableInteraction extends Interaction
{
    String m_tableName;

    /**
     * These three features are registered so table removal is audited against data preparation,
     * joins and table info.
     */
    public RemoveTableInteraction()
    {
        m_requiredFeatures.add(DataPreparationFeature.class);
        m_requiredFeatures.add(JoinDescriptionFeature.class);
        m_requiredFeatures.add(ConnectionTableInfoFeature.class);
    }

    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        // The table name is passed unchecked; null reaches the command as is.
        return new ConnectionDeleteTableCommand(m_tableName);
    }

    /** 
     * @param tableName - String that is the name of the table to be removed.
     * @return Reference to interaction class 
     */
    public RemoveTableInteraction setTableName(String tableName)
    {
        m_tableName = tableName;
        return this;
    }

    public String getTableName()
    {
        return m_tableName;
    }
}
