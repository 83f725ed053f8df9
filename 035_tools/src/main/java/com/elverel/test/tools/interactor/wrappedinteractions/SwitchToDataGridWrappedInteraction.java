/*
 * Runs a platform-specific interaction that switches to the data grid tab. It needs no features
 * and sets no properties. The properties method returns the held interaction, and execution runs
 * it on the current state.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.SwitchToDataGridInteraction;

import java.util.Arrays;
import java.util.List;

/**
 * Switch to the data grid tab.
 */
public class SwitchToDataGridWrappedInteraction extends WrappedInteraction
{
    public SwitchToDataGridWrappedInteraction()
    {
        super(InteractionLibrary
                .getPlatformSpecificInteraction(SwitchToDataGridInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState)
    {
        return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState)
    {
        // Returned unchanged and no state is read, so repeated calls give the same interaction as
        // supplied.
        return getUnderlyingInteraction();
    }


    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        // No features are required from the state.
        return Arrays.asList();
    }
}
