/*
 * Runs the platform's data grid update interaction without configuring it, declaring no required
 * features and passing the given state straight to its execute call.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.UpdateDataGridInteraction;

import java.util.Arrays;
import java.util.List;

public class UpdateDataGridWrappedInteraction extends WrappedInteraction {
    public UpdateDataGridWrappedInteraction() {
        super(InteractionLibrary.getPlatformSpecificInteraction(UpdateDataGridInteraction.class));
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState) {
        // Ignores the state and returns the instance built in the constructor, through the public
        // getter.
        return getUnderlyingInteraction();
    }

    @Override
    public State executeWrappedInteraction(State currentState) {
        final Interaction interaction = getUnderlyingInteractionWithProperties(currentState);
        return interaction.execute(currentState);
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes() {
        // No feature types are needed, so this wrapper places no feature demands on the state it
        // runs in.
        return Arrays.asList();
    }
}
