/*
 * Selects all marks on a worksheet. Callers set the parent worksheet and, optionally, a dashboard;
 * execution then builds a SelectAllMarksCommand from those fields and hands it to the
 * platform-specific executor. The worksheet must be set before execution, because building the
 * command fails without it.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.scout.exceptions.NotImplementedInteractionException;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.SelectAllMarksCommand;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import java.io.IOException;

public class SelectAllMarksInteraction extends Interaction
{

    protected String m_parentWorksheet;
    /**
     * Defaults to an empty string, so the command still receives a non-null dashboard name when
     * setDashboardName is never called.
     */
    protected String m_dashboardName = "";

    @Override
    protected void executeInteraction() throws IOException, NotImplementedInteractionException
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        // Only null is rejected here; an empty worksheet name still builds a command.
        if (m_parentWorksheet == null)
        {
            final String errorMessage = "Required interaction parameter parentWorksheet not set.";
            InteractionLogger.logError(errorMessage, this.getClass());
            throw new IllegalStateException(errorMessage);
        }
        else
        {
            return new SelectAllMarksCommand(m_parentWorksheet, m_dashboardName);
        }
    }

    /**
     * @param worksheetName The parent worksheet where the offset is taking place.
     * @return Reference to interaction class
     */
    public SelectAllMarksInteraction setParentWorksheet(String worksheetName)
    {
        m_parentWorksheet = worksheetName;
        return this;
    }

    /**
     * @param dashboardName The dashboard where this worksheet is on
     */
    public void setDashboardName(String dashboardName)
    {
        m_dashboardName = dashboardName;
    }
    
    public SelectAllMarksInteraction()
    {
        m_requiredFeatures.add(VizFeature.class);
    }
}
