package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.DashboardFeature;

/**
 * Interaction representing a drag and drop of a worksheet onto a dashboard.
 */
@IFlowExecutableInteraction
public abstract class DropOnDashboardInteraction extends Interaction {
    /** The name of the target worksheet. */
    protected String m_worksheetName;

    /**
     * Default constructor.
     */
    public DropOnDashboardInteraction() {
        // Only a dashboard is required; the worksheet name is not validated here and may still be
        // null.
        m_requiredFeatures.add(DashboardFeature.class);
    }

    /**
     * Sets the name of the target worksheet.
     * 
     * @param worksheetName Name of target worksheet
     */
    public void setWorksheetName(String worksheetName) {
        m_worksheetName = worksheetName;
    }
}
