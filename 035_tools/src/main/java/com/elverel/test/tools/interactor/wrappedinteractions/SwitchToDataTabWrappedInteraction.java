/*
 * Runs a platform-specific interaction that switches to the data tab, with no features required
 * and no configuration.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.SwitchToDataTabInteraction;

import java.util.Arrays;
import java.util.List;

public class SwitchToDataTabWrappedInteraction extends WrappedInteraction
{
    public SwitchToDataTabWrappedInteraction()
    {
        super(InteractionLibrary.getPlatformSpecificInteraction(SwitchToDataTabInteraction.class));
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState) {
        // Returns null rather than the held interaction, so a caller that takes its interaction
        // from this method gets none.
        return null;
    }

    @Override
    public State executeWrappedInteraction(State currentState)
    {
        // Execution goes straight to the held interaction and does not depend on the properties
        // method above.
        return getUnderlyingInteraction().execute(currentState);
    }


    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        return Arrays.asList();
    }

}
