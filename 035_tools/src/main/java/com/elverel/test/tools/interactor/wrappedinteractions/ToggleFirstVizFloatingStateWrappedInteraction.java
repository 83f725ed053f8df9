/*
 * Toggles the floating state of the first viz zone on a dashboard. It takes the zone ids from the
 * dashboard viz zones feature, sets the first one on the shared toggle interaction and runs it. If
 * there are no zone ids, nothing is executed and the state passed in comes back unchanged.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.DashboardVizZonesFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.interactions.DashboardToggleFreeFormZoneInteraction;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;

import java.util.Arrays;
import java.util.List;

@IFlowExecutableWrappedInteraction(executableInteraction = DashboardToggleFreeFormZoneInteraction.class)
public class ToggleFirstVizFloatingStateWrappedInteraction extends WrappedInteraction {

    public ToggleFirstVizFloatingStateWrappedInteraction() {
        super(InteractionLibrary.getPlatformSpecificInteraction(DashboardToggleFreeFormZoneInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState) {
        // Defaults to the incoming state, so the null interaction returned when no zone ids exist
        // leaves the state as it was.
        State newState = currentState;
        final Interaction interaction = getUnderlyingInteractionWithProperties(currentState);
        if (interaction != null) {
            newState = interaction.execute(currentState);
        }
        return newState;
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState) {
        final DashboardToggleFreeFormZoneInteraction toggleFreeFormZoneInteraction =
                (DashboardToggleFreeFormZoneInteraction) m_underlyingInteraction;
        final DashboardVizZonesFeature vizZonesFeature
                = (DashboardVizZonesFeature) getRequiredFeature(currentState, DashboardVizZonesFeature.class);
        final List<Long> allVizZoneIds = vizZonesFeature.getAllVizZoneIds();
        if (allVizZoneIds != null && allVizZoneIds.size() > 0) {
            // Always takes the first id; for example, ids [12, 7] toggle zone 12, and the list
            // element is unboxed to a long here.
            final long id = allVizZoneIds.get(0);
            toggleFreeFormZoneInteraction.setZoneIdToToggle(id);
            return toggleFreeFormZoneInteraction;
        } else {
            InteractionLogger.logDebugWarning("Empty allVizZoneIds on a not-null vizZonesFeature.", this.getClass());
            return null;
        }
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes() {
        return Arrays.asList(DashboardVizZonesFeature.class);
    }
}
