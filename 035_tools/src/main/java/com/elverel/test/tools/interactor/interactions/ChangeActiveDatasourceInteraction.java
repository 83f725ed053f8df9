/*
 * Switches the workbook's active data source to the named one by running the command that
 * getTabCommand builds from the stored name.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.DatasourceFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.ChangeActiveDatasourceCommand;
import com.elverel.test.tools.commands.Command;

/**
 * Could be used to change active data source
 */
public class ChangeActiveDatasourceInteraction extends Interaction
{

    private String m_datasource;

    public ChangeActiveDatasourceInteraction()
    {
        m_requiredFeatures.add(WorkbookFeature.class);
        m_requiredFeatures.add(DatasourceFeature.class);
    }

    /**
     * Returns this for chaining; the name is not checked and may be null.
     */
    public ChangeActiveDatasourceInteraction setDatasourceName(String ds)
    {
        this.m_datasource = ds;
        return this;
    }

    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        // Builds a new command on each call from whatever name is stored at that moment.
        return new ChangeActiveDatasourceCommand(this.m_datasource);
    }

}
