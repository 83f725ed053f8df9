package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.DatasourceFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.SetActiveDataSourceNameCommand;

/**
 * Interaction command to change the active workbook data source
 * 
 * web code and the file scout "smarts" for a generic abstract interaction class that gets the
 * "smartness" to proxy various Server vs desktop commands if the concrete child classes exist.
 * 
 * Server (web) uses dropdown select inputs on the UI, a different beast than desktop
 */
public abstract class SelectDataSourceInteraction extends Interaction
{

    /** The name of the datasource to select */
    String m_datasourceName;

    /**
     * Workbook and data source features are registered because selecting a data source changes the
     * workbook's active source.
     */
    public SelectDataSourceInteraction()
    {
        m_requiredFeatures.add(WorkbookFeature.class);
        m_requiredFeatures.add(DatasourceFeature.class);
    }

    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        // The name is passed unchecked; null reaches the command as is.
        return new SetActiveDataSourceNameCommand(m_datasourceName);
    }

    /**
     * @param datasourceName the name of the datasource to be selected
     * @return Reference to interaction class
     */
    public SelectDataSourceInteraction setDatasourceToSelect(String datasourceName)
    {
        m_datasourceName = datasourceName;
        return this;
    }

}
