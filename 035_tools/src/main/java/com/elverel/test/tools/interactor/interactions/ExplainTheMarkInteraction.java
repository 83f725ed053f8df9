package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.MarkExplanationPresModel;
import com.elverel.presModel.generatedObjs.MarkTargetMeasureComplexStatsPresModel;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;

/**
 * Explain the mark from right-click context menu.
 */
@IFlowExecutableInteraction
public abstract class ExplainTheMarkInteraction extends Interaction {

    /** Tuple ID of a mark. */
    protected long m_tupleId;

    // Measure of the mark
    protected String m_measure;

    /**
     * Set together with m_dashboard by the caller; both are plain values with no checks.
     */
    protected String m_worksheet;

    protected String m_dashboard;

    // additional context
    protected String m_contextString;

    /** Set when the interaction has failed, so the failure can be reported. */
    protected boolean m_isFailure;

    /** All explanations for a mark. */
    protected MarkExplanationPresModel[] m_markExplanations;

    /** Complex statistics information for the mark. */
    protected MarkTargetMeasureComplexStatsPresModel m_markComplexStats;

    /** Constructs the interaction and adds required features. */
    public ExplainTheMarkInteraction() {
        m_requiredFeatures.add(WorkbookFeature.class);
        m_requiredFeatures.add(VizFeature.class);
    }

    @Override
    public Command getTabCommand() {
        // Returns null, so this interaction yields no tab command; callers of getTabCommand must
        // allow for that.
        return null;
    }

    /**
     * Set the tuple ID of the mark.
     * 
     * @param tupleId
     *          tuple ID of mark
     */
    public void setTupleId(long tupleId) {
        m_tupleId = tupleId;
    }

    public void setMeasure(String measure) {
        m_measure = measure;
    }

    public void setContextString(String debugStr) {
        m_contextString = debugStr;
    }

    public boolean getIsFailure() {
        return m_isFailure;
    }

    public void resetIsFailure() {
        m_isFailure = false;
    }

    /**
     * Returns the stored array itself, so changes by the caller are seen by this interaction.
     */
    public MarkExplanationPresModel[] getMarkExplanations() {
        return m_markExplanations;
    }

    public void setMarkExplanations(MarkExplanationPresModel[] markExplanations) {
        m_markExplanations = markExplanations;
    }

    public MarkTargetMeasureComplexStatsPresModel getMarkComplexStats() {
        return m_markComplexStats;
    }

    public void setMarkComplexStats(MarkTargetMeasureComplexStatsPresModel markStats) {
        m_markComplexStats = markStats;
    }

    public String getWorksheet() {
        return m_worksheet;
    }

    public void setWorksheet(String worksheet) {
        m_worksheet = worksheet;
    }

    public String getDashboard() {
        return m_dashboard;
    }

    public void setDashboard(String dashboard) {
        m_dashboard = dashboard;
    }
}
