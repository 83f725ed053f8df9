package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.ZoomCommand;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * Performs a zoom on the viz
 * 
 */
@IFlowExecutableInteraction
public abstract class ZoomInteraction extends Interaction
{
    protected String m_worksheet;
    protected String m_dashboard;
    protected int m_paneResolverLocationX;
    protected int m_paneResolverLocationY;
    protected double m_zoomFactor;

    /**
     * Executes the interaction
     */
    @Override
    protected void executeInteraction()
    {
        // Only the worksheet is checked; dashboard may be null, and coordinates and zoom factor
        // default to zero if never set.
        if (StringUtils.isEmpty(this.m_worksheet))
        {
            String errorMessage = "Invalid sheet name.";
            InteractionLogger.logError(errorMessage, getClass());
            // Logged before throwing so the failure appears in the interaction log even if the
            // caller swallows the exception.
            throw new IllegalStateException(errorMessage);
        }

        executePlatformSpecificCommand(getTabCommand());
    }

    /**
     * The is the command that will perform out interaction action
     */
    @Override
    public Command getTabCommand()
    {
        // Values are read when the command is built, so all setters must run first; a zoom factor
        // left at 0.0 is passed as is.
        return new ZoomCommand(this.m_paneResolverLocationX, this.m_paneResolverLocationY,
                this.m_dashboard, this.m_worksheet, this.m_zoomFactor);
    }

    public ZoomInteraction()
    {
        // Zoom requires a rendered viz to act on.
        this.m_requiredFeatures.add(VizFeature.class);
    }

    /**
     * Sets the worksheet name
     * 
     * @param worksheet
     */
    public void setWorksheet(String worksheet)
    {
        this.m_worksheet = worksheet;
    }

    /**
     * Sets the dashboard associated with this zoom interaction
     * 
     * @param dashboard
     */
    public void setDashboard(String dashboard)
    {
        this.m_dashboard = dashboard;
    }

    /**
     * Sets the x coordinate associated with this zoom interaction
     * 
     * @param paneResolverLocationX
     */
    public void setPaneResolverLocationX(int paneResolverLocationX)
    {
        this.m_paneResolverLocationX = paneResolverLocationX;
    }

    /**
     * Sets the y coordinate associated with this zoom interaction
     * 
     * @param paneResolverLocationY
     */
    public void setPaneResolverLocationY(int paneResolverLocationY)
    {
        this.m_paneResolverLocationY = paneResolverLocationY;
    }

    /**
     * Sets the zoom factor associated with this zoom interaction
     * 
     * @param zoomFactor
     */
    public void setZoomFactor(double zoomFactor)
    {
        this.m_zoomFactor = zoomFactor;
    }
}
