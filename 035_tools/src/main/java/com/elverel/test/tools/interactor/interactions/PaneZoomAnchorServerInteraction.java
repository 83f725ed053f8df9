package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.PaneZoomAnchorServerCommand;

import java.util.Map;

/**
 * No parameter is validated; unset ints and doubles reach the command as zero, so an unset zoom
 * factor is 0.0, not 1.0.
 */
@IFlowExecutableInteraction
public class PaneZoomAnchorServerInteraction extends Interaction
{
    /** Worksheet containing the pane to zoom */
    protected VisualIDPresModel m_visualID;

    /** Zoom area */
    protected Map<String, Object> m_vizRegionRectangle;

    /** Pane resolver X location */
    protected int m_paneResolverX;

    /** Pane resolver Y location */
    protected int m_paneResolverY;

    /** Argument to pane resolver - to find hit test (x: gap style) */
    protected double m_doubleX;

    /** Argument to pane resolver - to find hit test (y: gap style) */
    protected double m_doubleY;

    /** This much we apply to zoom, usually value is 1.0 */
    protected double m_zoomFactor;

    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        // Argument order must match the command's constructor: visual id, rectangle, resolver x
        // and y, then gap-style x and y, then zoom factor.
        return new PaneZoomAnchorServerCommand(m_visualID, m_vizRegionRectangle, m_paneResolverX, m_paneResolverY,
            m_doubleX, m_doubleY, m_zoomFactor);
    }

    public PaneZoomAnchorServerInteraction()
    {
        // Registers the viz feature so it is audited for this interaction.
        m_requiredFeatures.add(VizFeature.class);
    }

    /**
     * @param visualId identifies the worksheet containing the pane to zoom
     */
    public void setVisualId(VisualIDPresModel visualId)
    {
        m_visualID = visualId;
    }

    /**
     * @param zoomArea proposed rectangle to be zoomed area
     */
    public void setZoomArea(Map<String, Object> zoomArea)
    {
        m_vizRegionRectangle = zoomArea;
    }

    /**
     * @param x paneresolver x location
     */
    public void setPaneResolverLocationX(int x)
    {
        m_paneResolverX = x;
    }

    /**
     * @param y paneresolver y location
     */
    public void setPaneResolverLocationY(int y)
    {
        m_paneResolverY = y;
    }

    /**
     * @param x value for x axis (gap style)
     */
    public void setDoubleX(double x)
    {
        m_doubleX = x;
    }

    /**
     * @param y value for y axis (gap style)
     */
    public void setDoubleY(double y)
    {
        m_doubleY = y;
    }

    /**
     * @param zoomFactor increase or decrease on the zoom
     */
    public void setZoomFactor(double zoomFactor)
    {
        m_zoomFactor = zoomFactor;
    }
}
