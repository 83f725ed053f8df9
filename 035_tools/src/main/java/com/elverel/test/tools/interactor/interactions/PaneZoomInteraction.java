package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.PaneZoomCommand;

import java.util.Map;

/**
 * Unset numeric and boolean fields default to zero and false when the command is built.
 */
@IFlowExecutableInteraction
public class PaneZoomInteraction extends Interaction
{
    protected String m_worksheet;
    protected String m_dashboard;

    /** Worksheet containing the pane to zoom */
    protected VisualIDPresModel m_visualId;

    /** Zoom area */
    protected Map<String, Object> m_dragRect;

    /** Pane resolver X location */
    protected int m_paneResolverX;

    /** Pane resolver Y location */
    protected int m_paneResolverY;

    /** This much we apply to zoom */
    protected double m_zoomFactor;

    protected boolean m_zoomIn;

    protected boolean m_zoomFocus;

    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        // Worksheet and dashboard are read from the visual id, not from the m_worksheet and
        // m_dashboard fields; a null visual id throws NullPointerException here.
        return new PaneZoomCommand(m_visualId.worksheet, m_visualId.dashboard, m_visualId, m_dragRect, m_paneResolverX,
            m_paneResolverY, m_zoomFactor, m_zoomIn, m_zoomFocus);
    }

    public PaneZoomInteraction()
    {
        m_requiredFeatures.add(VizFeature.class);
    }

    /**
     * @param visualId identifies the worksheet containing the pane to zoom
     */
    public void setVisualId(VisualIDPresModel visualId)
    {
        m_visualId = visualId;
    }

    /**
     * @param dragRect proposed rectangle to be zoomed area
     */
    public void setDragRect(Map<String, Object> dragRect)
    {
        m_dragRect = dragRect;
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
     * @param zoomFactor increase or decrease on the zoom
     */
    public void setZoomFactor(double zoomFactor)
    {
        m_zoomFactor = zoomFactor;
    }

    public void setZoomIn(boolean zoomIn)
    {
        m_zoomIn = zoomIn;
    }

    public void setZoomFocus(boolean zoomFocus)
    {
        m_zoomFocus = zoomFocus;
    }
}
