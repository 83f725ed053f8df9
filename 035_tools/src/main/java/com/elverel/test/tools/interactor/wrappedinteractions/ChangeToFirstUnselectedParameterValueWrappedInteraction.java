/*
 * Changes a parameter control to a value other than its current selection. canExecute reads
 * ParameterControlFeature and allows the change only when at least one value exists and the values
 * are not a single already-selected entry. executeWrappedInteraction returns the input state
 * unchanged when that check fails. Otherwise getUnderlyingInteractionWithProperties sets the
 * parameter name and the chosen value on the shared SetParameterValueInteraction before executing
 * it.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.ParameterControlFeature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.SetParameterValueInteraction;

import java.util.Arrays;
import java.util.List;

@IFlowExecutableWrappedInteraction(executableInteraction = SetParameterValueInteraction.class)
public class ChangeToFirstUnselectedParameterValueWrappedInteraction extends WrappedInteraction {

    public ChangeToFirstUnselectedParameterValueWrappedInteraction() {
        super(InteractionLibrary.getPlatformSpecificInteraction(SetParameterValueInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState) {
        // Starts from the input state so a non-executable case returns it unchanged.
        State endState = currentState;
        if (canExecute(currentState)) {
            Interaction innerInteraction = getUnderlyingInteractionWithProperties(currentState);
            endState = innerInteraction.execute(currentState);
        }

        return endState;
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState) {

        SetParameterValueInteraction setParameterInteraction = (SetParameterValueInteraction)this.m_underlyingInteraction;
        if (canExecute(currentState)) {
            ParameterControlFeature parameterFeature = (ParameterControlFeature) getRequiredFeature(currentState, ParameterControlFeature.class);
            setParameterInteraction.setGlobalFieldName(parameterFeature.getParameterName());

            if (parameterFeature.getParameterValues().length > 0) {
                // Set to first unselected value
                if (!parameterFeature.getParameterSelectedValue().equals(parameterFeature.getParameterValues()[0])) {
                    setParameterInteraction.setValueString(parameterFeature.getParameterValues()[0]);
                } else {
                    setParameterInteraction.setValueString(parameterFeature.getParameterValues()[1]);
                }
            }
        }
        return setParameterInteraction;
    }

    private boolean hasParameterValues(ParameterControlFeature parameterFeature) {
        // A null or empty value array makes the interaction non-executable.
        return (parameterFeature.getParameterValues() != null && parameterFeature.getParameterValues().length > 0);
    }

    private boolean canExecute(State currentState) {

        boolean canExecute = false;
        ParameterControlFeature parameterFeature = (ParameterControlFeature) getRequiredFeature(currentState, ParameterControlFeature.class);

        if (hasParameterValues(parameterFeature)) {
            canExecute = true;

            // If only one value and it's selected
            if (parameterFeature.getParameterValues().length == 1 && parameterFeature.getParameterSelectedValue().equals(parameterFeature.getParameterValues()[0])) {
                canExecute = false;
            }
        }

        return canExecute;
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes() {
        return Arrays.asList(ParameterControlFeature.class);
    }
}
