/*
 * Runs a platform-specific redo interaction against the current state without configuring it. No
 * features are required, and the properties method hands back the held interaction unchanged.
 * Execution runs that interaction and returns the resulting state.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.RedoInteraction;

import java.util.Arrays;
import java.util.List;

/**
 * This wrapped interaction factory will always return a redo interaction, which can be used in
 * order to "test redo"
 */
@IFlowExecutableWrappedInteraction(executableInteraction = RedoInteraction.class)
public class RedoWrappedInteraction extends WrappedInteraction
{
    public RedoWrappedInteraction()
    {
        super(InteractionLibrary.getPlatformSpecificInteraction(RedoInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState)
    {
        return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState)
    {
        // Nothing is set here, so the interaction runs exactly as InteractionLibrary supplied it.
        return m_underlyingInteraction;
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        // An empty list means this wrapper depends on no feature of the state.
        return Arrays.asList();
    }
}
