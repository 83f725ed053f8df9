package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.SelectNoneCommand;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import org.apache.commons.lang3.StringUtils;

@IFlowExecutableInteraction
public abstract class SelectNoneInteraction extends Interaction
{

    /** The parent worksheet where the marks need to be selected. */
    protected String m_parentWorksheet;
    /**
     * Empty by default, meaning a worksheet outside any dashboard.
     */
    protected String m_dashboardName = "";

    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        // Rejects both null and empty worksheet names before building the command.
        if (StringUtils.isEmpty(m_parentWorksheet))
        {
            final String errorMessage = "Worksheet cannot be null for select marks interaction";
            InteractionLogger.logError(errorMessage, this.getClass());
            throw new IllegalStateException(errorMessage);
        }
        return new SelectNoneCommand(m_parentWorksheet, m_dashboardName);
    }

    /**
     * @param worksheetName The parent worksheet where the selection is taking place.
     * @return Reference to interaction class
     */
    public SelectNoneInteraction setParentWorksheet(String worksheetName)
    {
        m_parentWorksheet = worksheetName;
        return this;
    }

    /**
     * @param dashboardName Parent dashboard where the worksheet is on
     * @return Reference to interaction class
     */
    public SelectNoneInteraction setDashboardName(String dashboardName)
    {
        m_dashboardName = dashboardName;
        return this;
    }

    /**
     * Registers workbook and viz features so both are audited for this interaction.
     */
    public SelectNoneInteraction()
    {
        m_requiredFeatures.add(WorkbookFeature.class);
        m_requiredFeatures.add(VizFeature.class);
    }
}
