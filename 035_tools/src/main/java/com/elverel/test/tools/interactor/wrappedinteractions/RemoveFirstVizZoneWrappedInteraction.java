/*
 * Removes the first viz zone of a dashboard while keeping its viz. The properties method reads the
 * dashboard name from DashboardFeature and the zone ids from DashboardVizZonesFeature, then points
 * the held remove-zone interaction at the zone id at index 0. When the id list is null or empty it
 * returns null instead. Execution runs the interaction only when one was returned and otherwise
 * hands back the incoming state unchanged.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.DashboardFeature;
import com.elverel.test.tools.auditor.features.DashboardVizZonesFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.interactions.DashboardRemoveZoneInteraction;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;

import java.util.Arrays;
import java.util.List;

/**
 * This generates an interaction that will remove the first viz zone on a dashboard
 * It assumes that the feature being passed in is the active dashboard feature.
 */
@IFlowExecutableWrappedInteraction(executableInteraction = DashboardRemoveZoneInteraction.class)
public class RemoveFirstVizZoneWrappedInteraction extends WrappedInteraction
{

    public RemoveFirstVizZoneWrappedInteraction()
    {
        super(InteractionLibrary
                .getPlatformSpecificInteraction(DashboardRemoveZoneInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState) {
        // Defaults to the incoming state, so an empty zone list gives a no-op rather than a
        // NullPointerException.
        State newState = currentState;
        Interaction interaction = getUnderlyingInteractionWithProperties(currentState);
        if (interaction != null){
            newState = interaction.execute(currentState);
        }
        return newState;
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState)
    {
        // The held instance is reconfigured in place. On the null path nothing is set, and because
        // null is returned, values left from an earlier call are never used.
        DashboardRemoveZoneInteraction removeZoneInteraction = (DashboardRemoveZoneInteraction)m_underlyingInteraction;
        DashboardFeature dashboardFeature = (DashboardFeature) getRequiredFeature(currentState,
                DashboardFeature.class);
        DashboardVizZonesFeature vizZonesFeature = (DashboardVizZonesFeature) getRequiredFeature(currentState, DashboardVizZonesFeature.class);
        List<Long> allVizZoneIds = vizZonesFeature.getAllVizZoneIds();
        //Removing the viz zone only makes sense if there is at least one zone
        if(allVizZoneIds!= null &&  allVizZoneIds.size() > 0) {
            removeZoneInteraction.setDashboardName(dashboardFeature.getDashboardName());
            // "First" means index 0 in the order getAllVizZoneIds returns, e.g. ids [42, 7] remove
            // zone 42.
            removeZoneInteraction.setZoneIdToRemove(allVizZoneIds.get(0));
            removeZoneInteraction.setDeleteOrphans(false); // Don't remove the viz in the process; just delete the zone
        }
        else {
            InteractionLogger.logDebugWarning("Empty allVizZoneIds on a not-null vizZonesFeature.", getClass());
            return null;
        }
        return removeZoneInteraction;
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        return Arrays.asList(DashboardFeature.class, DashboardVizZonesFeature.class);
    }
}
