package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.PointPresModel;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.presModel.generatedObjs.VizImageRegion;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.PanePanServerCommand;

/**
 * Pan parameters are passed to the command unchanged; any field left unset reaches the command as
 * null.
 */
@IFlowExecutableInteraction
public class PanePanServerInteraction extends Interaction
{
    /** Worksheet containing the pane to pan */
    protected VisualIDPresModel m_visualId;

    /** Where to start the pane pan */
    protected PointPresModel m_panLocation;

    /** How far we need to pan */
    protected PointPresModel m_panAmount;

    /** The VizImage region data */
    protected VizImageRegion m_vizImageRegion;

    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        // A new command is built on every call, so setters called between executions take effect.
        return new PanePanServerCommand(m_visualId, m_panLocation, m_panAmount, m_vizImageRegion);
    }

    public PanePanServerInteraction()
    {
        // Registers the viz feature so it is audited for this interaction.
        m_requiredFeatures.add(VizFeature.class);
    }

    /**
     * @param visualId identifies the worksheet containing the pane to pan
     */
    public void setVisualId(VisualIDPresModel visualId)
    {
        m_visualId = visualId;
    }

    /**
     * @param panLocation start location of the pan
     */
    public void setPanLocation(PointPresModel panLocation)
    {
        m_panLocation = panLocation;
    }

    /**
     * @param panAmount PointPresModel represent delta to be applied to locations
     */
    public void setPanAmount(PointPresModel panAmount)
    {
        m_panAmount = panAmount;
    }

    public void setVizImageRegion(VizImageRegion vizImageRegion)
    {
        m_vizImageRegion = vizImageRegion;
    }
}
