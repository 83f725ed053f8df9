package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.PointPresModel;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.test.tools.auditor.features.VizWithDimensionsFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.HitTestSceneCommand;

import java.util.Map;

/**
 * Interaction representing a hit test on the scene of a viz.
 */
@IFlowExecutableInteraction
public abstract class HitTestSceneInteraction extends Interaction {

    /** The visual ID corresponding to this object. */
    protected VisualIDPresModel m_visualIDPresModel;

    /** The point. */
    protected PointPresModel m_point1;

    /** The viz region rectangle. */
    protected Map<String, Object> m_vizRegionRectangle;

    /** The hit test flags. */
    protected long m_hitTestFlags;

    /** The hit test style. */
    protected long m_hitTestStyle;

    @Override
    protected void executeInteraction() {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand() {
        // Fields are passed unchecked, so any setter left uncalled sends null, or 0 for the two
        // long values.
        return new HitTestSceneCommand(m_visualIDPresModel, m_point1, m_vizRegionRectangle,
                m_hitTestFlags, m_hitTestStyle);
    }

    /**
     * Instantiates a new hit test scene interaction.
     */
    public HitTestSceneInteraction() {
        // A viz with dimensions is required, so a hit test has marks to land on.
        m_requiredFeatures.add(VizWithDimensionsFeature.class);
    }

    /**
     * Sets the visual id.
     * 
     * @param visualIDPresModel
     *          the new visual id
     */
    public void setVisualId(VisualIDPresModel visualIDPresModel) {
        m_visualIDPresModel = visualIDPresModel;
    }

    /**
     * Sets the point 1.
     * 
     * @param point1
     *          the new point 1
     */
    public void setPoint1(PointPresModel point1) {
        m_point1 = point1;
    }

    /**
     * Sets the viz region rectangle.
     * 
     * @param vizRegionRectangle
     *          the viz region rectangle
     */
    public void setVizRegionRectangle(Map<String, Object> vizRegionRectangle) {
        // The map is stored by reference, so later changes by the caller affect the command.
        m_vizRegionRectangle = vizRegionRectangle;
    }

    /**
     * Sets the hit test flags.
     * 
     * @param hitTestFlags
     *          the new hit test flags
     */
    public void setHitTestFlags(long hitTestFlags) {
        m_hitTestFlags = hitTestFlags;
    }

    /**
     * Sets the hit test style.
     * 
     * @param hitTestStyle
     *          the new hit test style
     */
    public void setHitTestStyle(long hitTestStyle) {
        m_hitTestStyle = hitTestStyle;
    }

}
