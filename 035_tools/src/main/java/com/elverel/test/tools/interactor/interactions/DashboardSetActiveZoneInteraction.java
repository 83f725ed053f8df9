/*
 * Makes one zone of a dashboard active. The setters store the dashboard name and zone id;
 * executeInteraction rejects a negative id, then runs the command a subclass builds for the
 * current platform. The constructor lists dashboard, non-story dashboard and viz-zone features as
 * required.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.scout.exceptions.NoOpInteractionException;
import com.elverel.test.tools.auditor.features.DashboardFeature;
import com.elverel.test.tools.auditor.features.DashboardVizZonesFeature;
import com.elverel.test.tools.auditor.features.NonStoryDashboardFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

/**
 * Interaction representing setting active zone in a dashboard.
 */
@IFlowExecutableInteraction
public abstract class DashboardSetActiveZoneInteraction extends Interaction {
    protected String m_dashboardName;
    protected long m_zoneIdToMakeActive;

    public DashboardSetActiveZoneInteraction() {
        m_requiredFeatures.add(DashboardFeature.class);
        m_requiredFeatures.add(NonStoryDashboardFeature.class);
        m_requiredFeatures.add(DashboardVizZonesFeature.class);
    }

    public void setZoneIdToMakeActive(long zoneId) {
        m_zoneIdToMakeActive = zoneId;
    }

    public void setDashboardName(String dashboardName) {
        m_dashboardName = dashboardName;
    }

    @Override
    protected void executeInteraction() throws NoOpInteractionException {
        // Only negative ids fail, and they are logged and thrown as IllegalStateException: -1
        // stops here, while 0, which is also the unset default, goes on.
        if (m_zoneIdToMakeActive < 0) {
            String errorMessage = "Invalid zone.";
            InteractionLogger.logDebugError(errorMessage, getClass());
            throw new IllegalStateException(errorMessage);
        }
        // The name is not checked, so a null name reaches the subclass unchanged.
        Command setActiveZone = getPlatformSpecificSetActiveZoneCommand(m_dashboardName, m_zoneIdToMakeActive);
        executePlatformSpecificCommand(setActiveZone);
    }

    protected abstract Command getPlatformSpecificSetActiveZoneCommand(String dashboardName, long zoneId);

}
