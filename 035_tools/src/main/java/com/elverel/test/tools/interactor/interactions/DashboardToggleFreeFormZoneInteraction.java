/*
 * Toggles free-form layout for one dashboard zone, which is identified by id alone with no
 * dashboard name. executeInteraction checks the id stored by setZoneIdToToggle and runs the
 * subclass's platform command. The constructor registers the same three dashboard features as the
 * remove and set-active zone interactions.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.scout.exceptions.NoOpInteractionException;
import com.elverel.test.tools.auditor.features.DashboardFeature;
import com.elverel.test.tools.auditor.features.DashboardVizZonesFeature;
import com.elverel.test.tools.auditor.features.NonStoryDashboardFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

/**
 * Interaction representing toggling free form in a dashboard zone.
 */
@IFlowExecutableInteraction
public abstract class DashboardToggleFreeFormZoneInteraction extends Interaction {
    protected long m_zoneIdToToggle;

    public DashboardToggleFreeFormZoneInteraction() {
        m_requiredFeatures.add(DashboardFeature.class);
        m_requiredFeatures.add(NonStoryDashboardFeature.class);
        m_requiredFeatures.add(DashboardVizZonesFeature.class);
    }

    public void setZoneIdToToggle(long zoneId) {
        m_zoneIdToToggle = zoneId;
    }

    @Override
    protected void executeInteraction() throws NoOpInteractionException {
        // A negative id is logged and thrown before any command exists; 0, the default when the
        // setter was never called, is accepted.
        if (m_zoneIdToToggle < 0) {
            String errorMessage = "Invalid zone.";
            InteractionLogger.logDebugError(errorMessage, getClass());
            throw new IllegalStateException(errorMessage);
        }

        Command toggleFreeFormZone = getPlatformSpecificToggleFreeFormCommand(m_zoneIdToToggle);
        executePlatformSpecificCommand(toggleFreeFormZone);
    }

    /**
     * Receives only the zone id, which has already been checked to be zero or more.
     */
    protected abstract Command getPlatformSpecificToggleFreeFormCommand(long zoneId);

}
