/*
 * Runs a platform-specific revert interaction on the current state without configuring it. No
 * features are required, and the properties method returns the held interaction as it is.
 * Execution runs that interaction and returns the state it produces.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.RevertInteraction;

import java.util.Arrays;
import java.util.List;

/**
 * This wrapped interaction factory will always return a revert interaction, which can be used in
 * order to "test revert"
 */
@IFlowExecutableWrappedInteraction(executableInteraction = RevertInteraction.class)
public class RevertWrappedInteraction extends WrappedInteraction
{
    public RevertWrappedInteraction()
    {
        super(InteractionLibrary.getPlatformSpecificInteraction(RevertInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState)
    {
        return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState)
    {
        // Reads the held instance through the accessor rather than the field; nothing is set on it
        // before it runs.
        return getUnderlyingInteraction();
    }


    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        // Empty, so the wrapper needs no feature from the state.
        return Arrays.asList();
    }
}
