package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.DashboardFeature;
import com.elverel.test.tools.auditor.features.DashboardVizZonesFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.interactions.DashboardSetActiveZoneInteraction;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;

import java.util.Arrays;
import java.util.List;

/**
 * This generates an interaction that will select the first viz zone on a dashboard
 * It assumes that the feature being passed in is the active dashboard feature.
 */
@IFlowExecutableWrappedInteraction(executableInteraction = DashboardSetActiveZoneInteraction.class)
public class SelectFirstVizZoneWrappedInteraction extends WrappedInteraction
{
    public SelectFirstVizZoneWrappedInteraction()
    {
        super(InteractionLibrary
                .getPlatformSpecificInteraction(DashboardSetActiveZoneInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState)
    {
        // Nothing is executed when there are no zones, because the properties method then
        // returns null.
        Interaction interaction = getUnderlyingInteractionWithProperties(currentState);
        if (interaction == null) {
            return currentState;
        }
        return interaction.execute(currentState);
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState)
    {
        long zoneId;
        String dashboardName;

        DashboardSetActiveZoneInteraction setActiveZoneInteraction = (DashboardSetActiveZoneInteraction)m_underlyingInteraction;
        DashboardFeature dashboardFeature = (DashboardFeature) getRequiredFeature(currentState, DashboardFeature.class);
        DashboardVizZonesFeature vizZonesFeature = (DashboardVizZonesFeature) getRequiredFeature(currentState, DashboardVizZonesFeature.class);
        List< Long> allVizZoneIds = vizZonesFeature.getAllVizZoneIds();

        //Selecting the viz zone only makes sense if there is at least one zone
        if(allVizZoneIds != null && allVizZoneIds.size() > 0) {
            zoneId = allVizZoneIds.get(0);
            dashboardName = dashboardFeature.getDashboardName();
            setActiveZoneInteraction.setZoneIdToMakeActive(zoneId);
            setActiveZoneInteraction.setDashboardName(dashboardName);
        }
        else {
            // No interaction is returned here, so no zone or dashboard set by an earlier call
            // is reused.
            InteractionLogger.logDebugWarning("Empty allVizZoneIds on a not-null vizZonesFeature.", getClass());
            return null;
        }

        return setActiveZoneInteraction;
    }


    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        return Arrays.asList(DashboardFeature.class, DashboardVizZonesFeature.class);
    }
}
