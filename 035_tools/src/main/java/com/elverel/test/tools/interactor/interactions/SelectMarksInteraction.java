package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.RenderModeFeature;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.SelectMarksCommand;
import com.elverel.test.tools.commands.SelectRegionNoReturnServerCommand;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@IFlowExecutableInteraction
public abstract class SelectMarksInteraction extends Interaction
{
    /** Tuple ids as a long array of values */
    protected long[] m_tupleIds;

    /** The parent worksheet where the marks need to be selected. */
    protected String m_parentWorksheet;

    /** The parent dashboard worksheet is on. */
    protected String m_dashboardName = "";

    /** Viz image region dimensions */
    protected Map<String, Object> m_vizDimensions;

    /**  Indicator whether the server rendering is turned on or off */
    protected boolean m_serverRenderingOn = false;

    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        // Rejects both null and empty worksheet names.
        if (StringUtils.isEmpty(m_parentWorksheet))
        {
            final String errorMessage = "Worksheet cannot be null for select marks interaction";
            InteractionLogger.logError(errorMessage, this.getClass());
            throw new IllegalStateException(errorMessage);
        }
        // Tuple ids are needed only in client rendering; server rendering selects by viz region
        // instead.
        if ((m_tupleIds == null) && !(m_serverRenderingOn))
        {
            final String errorMessage = "Tuple ids cannot be null for select marks interaction in Client rendering mode";
            InteractionLogger.logError(errorMessage, this.getClass());
            throw new IllegalStateException(errorMessage);
        }
        // Server rendering needs the viz dimensions to pick the region.
        if ((m_serverRenderingOn) && (m_vizDimensions == null))
        {
            final String errorMessage = "Viz dimensions cannot be null select marks interaction in Server rendering mode";
            InteractionLogger.logError(errorMessage, this.getClass());
            throw new IllegalStateException(errorMessage);
        }
        // The render mode picks the command type: region select on server, tuple ids on client.
        if (m_serverRenderingOn)
        {
            return new SelectRegionNoReturnServerCommand(m_parentWorksheet, m_dashboardName, m_vizDimensions);
        }
        else
        {
            return new SelectMarksCommand(m_parentWorksheet, m_dashboardName, m_tupleIds);
        }
    }

    /**
     * @param tupleIds Marks values as a long array of values
     * @return Reference to interaction class
     */
    public SelectMarksInteraction setTupleIds(long[] tupleIds)
    {
        // Null or empty arrays are ignored and keep the previous ids, so an empty array can never
        // clear them.
        if (tupleIds != null && tupleIds.length > 0)
        {
            m_tupleIds = tupleIds;
        }
        return this;
    }

    /**
     * @param worksheetName The parent worksheet where the selection is taking place.
     * @return Reference to interaction class
     */
    public SelectMarksInteraction setParentWorksheet(String worksheetName)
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
    
    /**
     * @param serverRenderingOn flag whether the server rendering is turned on or off
     */
    public void setServerRenderingOn(boolean serverRenderingOn)
    {
        m_serverRenderingOn = serverRenderingOn;
    }
    
    /**
     * Sets VizImage dimensions
     */
    public void setVizDimensions(Map<String, Object> vizDimensions)
    {
        m_vizDimensions = vizDimensions;
    }

    /**
     * The render mode feature is registered because the command chosen depends on server or client
     * rendering.
     */
    public SelectMarksInteraction()
    {
        m_requiredFeatures.add(WorkbookFeature.class);
        m_requiredFeatures.add(VizFeature.class);
        m_requiredFeatures.add(RenderModeFeature.class);
    }
}
