/*
 * Holds the inputs for generating an image of a mark-explanation visualization: the measure, the
 * explanation, the visual ID, the measure value, the simple stats, the viz type and specification,
 * and an ID string. Callers fill these in through the setters before the interaction runs. The
 * constructor registers the workbook and viz features that the interaction requires. This class
 * defines no execution logic, so subclasses decide how the stored values become a command. Through
 * getIsFailure and resetIsFailure, callers can read a failure flag and clear it between runs.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.MarkColumnValuePresModel;
import com.elverel.presModel.generatedObjs.MarkExplanationPresModel;
import com.elverel.presModel.generatedObjs.MarkExplanationVizSpecificationPresModel;
import com.elverel.presModel.generatedObjs.MarkExplanationVizType;
import com.elverel.presModel.generatedObjs.MarkTargetMeasureSimpleStatsPresModel;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;

/**
 * Abstract base for the mark-explanation image interactions; the subclass supplies how the stored
 * models are turned into an image request.
 */
@IFlowExecutableInteraction
public abstract class AbstractBaseMarkExplanationVizImageInteraction extends Interaction
{
    protected String m_measure;

    /**
     * Free-form context text; the setter calls its argument a debug string.
     */
    protected String m_contextString;

    /**
     * Failure flag that defaults to false; because it is protected, subclasses can set it, and
     * callers reset it with resetIsFailure.
     */
    protected boolean m_isFailure;

    protected MarkExplanationPresModel m_markExplanation;

    protected VisualIDPresModel m_visualId;

    protected MarkColumnValuePresModel m_measurePresModel;

    protected MarkTargetMeasureSimpleStatsPresModel m_simpleStats;

    protected MarkExplanationVizType m_vizType;

    protected MarkExplanationVizSpecificationPresModel m_vizSpecification;

    /**
     * Has no accessor in this class; subclasses reach it directly because it is protected.
     */
    protected Command m_imageGenerationCommand;

    protected String m_guid;

    public AbstractBaseMarkExplanationVizImageInteraction()
    {
        // Adds to the inherited m_requiredFeatures set, so this interaction is only offered when a
        // workbook and a viz are present.
        m_requiredFeatures.add(WorkbookFeature.class);
        m_requiredFeatures.add(VizFeature.class);
    }

    public void setMeasure(String measure)
    {
        this.m_measure = measure;
    }

    public void setContextString(String debugStr)
    {
        this.m_contextString = debugStr;
    }

    public boolean getIsFailure()
    {
        return this.m_isFailure;
    }

    public void resetIsFailure()
    {
        this.m_isFailure = false;
    }

    public MarkExplanationPresModel getMarkExplanation()
    {
        return m_markExplanation;
    }

    public void setMarkExplanation(MarkExplanationPresModel markExplanation)
    {
        this.m_markExplanation = markExplanation;
    }

    public VisualIDPresModel getVisualId()
    {
        return m_visualId;
    }

    public void setVisualId(VisualIDPresModel visualId)
    {
        this.m_visualId = visualId;
    }

    public MarkColumnValuePresModel getMeasurePresModel()
    {
        return m_measurePresModel;
    }

    public void setMeasurePresModel(MarkColumnValuePresModel measurePresModel)
    {
        this.m_measurePresModel = measurePresModel;
    }

    public MarkTargetMeasureSimpleStatsPresModel getSimpleStats()
    {
        return m_simpleStats;
    }

    public void setSimpleStats(MarkTargetMeasureSimpleStatsPresModel simpleStats)
    {
        this.m_simpleStats = simpleStats;
    }

    public MarkExplanationVizType getVizType()
    {
        return m_vizType;
    }

    public void setVizType(MarkExplanationVizType vizType)
    {
        this.m_vizType = vizType;
    }

    public MarkExplanationVizSpecificationPresModel getVizSpecification()
    {
        return m_vizSpecification;
    }

    public void setVizSpecification(MarkExplanationVizSpecificationPresModel vizSpecification)
    {
        this.m_vizSpecification = vizSpecification;
    }

    public String getGuid()
    {
        return m_guid;
    }

    public void setGuid(String guid)
    {
        this.m_guid = guid;
    }
}
