package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.RenderTooltipServerCommand;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import java.util.Map;

/**
 * All three parameters are required; getTabCommand fails fast if any is missing.
 */
@IFlowExecutableInteraction
public abstract class RenderTooltipServerInteraction extends Interaction
{
    /**
     * Name of the dashboard a viz is on
     */
    private String m_dashboardName;

    /**
     * Name of the worksheet a viz is on
     */
    private String m_worksheetName;

    /**
     * Dimensions of the viz image
     */
    private Map<String, Object> m_vizDimensions;

    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        // Each missing parameter is logged and then thrown, so the failure shows in the
        // interaction log as well as the stack trace.
        if (m_dashboardName == null)
        {
            String errorMessage = "Required dashboard name parameter was not set.";
            InteractionLogger.logError(errorMessage, getClass());
            throw new IllegalStateException(errorMessage);
        }

        if (m_worksheetName == null)
        {
            String errorMessage = "Required worksheet name parameter was not set.";
            InteractionLogger.logError(errorMessage, getClass());
            throw new IllegalStateException(errorMessage);
        }

        if (m_vizDimensions == null)
        {
            String errorMessage = "Required viz dimensions parameter was not set.";
            InteractionLogger.logError(errorMessage, getClass());
            throw new IllegalStateException(errorMessage);
        }

        // Argument order is dashboard, dimensions, worksheet, unlike the setter order.
        return new RenderTooltipServerCommand(m_dashboardName, m_vizDimensions, m_worksheetName);
    }

    /**
     * @param worksheetName The parent worksheet where the offset is taking place.
     * @return Reference to interaction class
     */
    public RenderTooltipServerInteraction setParentWorksheet(String worksheetName)
    {
        m_worksheetName = worksheetName;
        return this;
    }

    /**
     *
     * @param dashboardName The parent dashboard where the offset is taking place.
     * @return Reference to interaction class
     */
    public RenderTooltipServerInteraction setDashboardName(String dashboardName)
    {
        m_dashboardName = dashboardName;
        return this;
    }

    /**
     *
     * @param vizDimensions Dimensions of the viz image
     * @return Reference to interaction class
     */
    public RenderTooltipServerInteraction setVizDimensions(Map<String, Object> vizDimensions)
    {
        m_vizDimensions = vizDimensions;
        return this;
    }

    /**
     * Registers workbook and viz features so both are audited for this interaction.
     */
    public RenderTooltipServerInteraction()
    {
        m_requiredFeatures.add(WorkbookFeature.class);
        m_requiredFeatures.add(VizFeature.class);
    }
}
