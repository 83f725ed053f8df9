/*
 * Removes one zone from a dashboard. Callers set the dashboard name, zone id and orphan flag
 * through the setters, then executeInteraction checks the id, asks a subclass for the platform
 * command and runs it through executePlatformSpecificCommand. The constructor registers the
 * dashboard, non-story dashboard and viz-zone features as required.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.scout.exceptions.NoOpInteractionException;
import com.elverel.test.tools.auditor.features.DashboardFeature;
import com.elverel.test.tools.auditor.features.DashboardVizZonesFeature;
import com.elverel.test.tools.auditor.features.NonStoryDashboardFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

/**
 * Interaction representing the removal of a zone in a dashboard.
 */
@IFlowExecutableInteraction
public abstract class DashboardRemoveZoneInteraction extends Interaction {
    protected String m_dashboardName;
    protected long m_zoneIdToRemove;
    protected boolean m_deleteOrphans;

    public DashboardRemoveZoneInteraction() {
        m_requiredFeatures.add(DashboardFeature.class);
        m_requiredFeatures.add(NonStoryDashboardFeature.class);
        m_requiredFeatures.add(DashboardVizZonesFeature.class);
    }

    public void setDashboardName(String dashboardName) {
        m_dashboardName = dashboardName;
    }

    public void setZoneIdToRemove(long zoneId) {
        m_zoneIdToRemove = zoneId;
    }

    /**
     * The setter for the m_deleteOrphans.
     */
    public void setDeleteOrphans(boolean deleteOrphans) {
        m_deleteOrphans = deleteOrphans;
    }

    @Override
    protected void executeInteraction() throws NoOpInteractionException {
        // A negative id is logged and rejected before any command is built; 0 passes, and an id
        // that was never set keeps its default of 0, so it passes too.
        if (m_zoneIdToRemove < 0) {
            String errorMessage = "Invalid zone.";
            InteractionLogger.logDebugError(errorMessage, getClass());
            throw new IllegalStateException(errorMessage);
        }
        Command removeZone = getPlatformSpecificRemoveZoneCommand(m_dashboardName, m_zoneIdToRemove, m_deleteOrphans);
        executePlatformSpecificCommand(removeZone);
    }

    /**
     * Subclasses supply the platform's command and receive the three values exactly as set; the
     * dashboard name is not checked for null here.
     */
    protected abstract Command getPlatformSpecificRemoveZoneCommand(String dashboardName, long zoneId,
            boolean deleteOrphans);

}
