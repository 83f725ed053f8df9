/*
 * Runs the platform's undo interaction as it is: it needs no features and sets no properties, so
 * the interaction it returns is the one built in the constructor.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.UndoInteraction;

import java.util.Arrays;
import java.util.List;

@IFlowExecutableWrappedInteraction(executableInteraction = UndoInteraction.class)
public class UndoWrappedInteraction extends WrappedInteraction {
    public UndoWrappedInteraction() {
        super(InteractionLibrary.getPlatformSpecificInteraction(UndoInteraction.class));
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState) {
        // No property depends on the state, so every call returns the same instance.
        return m_underlyingInteraction;
    }

    @Override
    public State executeWrappedInteraction(State currentState) {
        final Interaction interaction = getUnderlyingInteractionWithProperties(currentState);
        return interaction.execute(currentState);
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes() {
        // An empty list declares that undo does not depend on any feature being present.
        return Arrays.asList();
    }
}
