package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.CategoricalQuickFilterFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactor.interactions.ChangeCategoricalFilterInteraction;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This interaction selects a new value from a categorical quick filter if the filter has one available.
 * 
 */
@IFlowExecutableWrappedInteraction(executableInteraction = ChangeCategoricalFilterInteraction.class)
public class ChangeFirstValueInCategoricalQuickFilterWrappedInteraction extends WrappedInteraction
{
    /**
     * Creates a wrapped interaction for categorical quick filter.
     */
    public ChangeFirstValueInCategoricalQuickFilterWrappedInteraction()
    {
        super(InteractionLibrary.getPlatformSpecificInteraction(ChangeCategoricalFilterInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState)
    {
        return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
    }

    /**
     * It picks first value from unselected values and adds that value to the filter. Or, if there are no unselected
     * values, picks first value from selected values and removes that value from the filter.
     */
    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState)
    {
        // A single shared instance is reused, so every field is reset below on each call,
        // including lists that may be empty.
        ChangeCategoricalFilterInteraction changeCategoricalFilterInteraction = (ChangeCategoricalFilterInteraction) m_underlyingInteraction;

        // We may have more than one categorical quick filter
        // But for the current logic only one filter is supported at a time
        CategoricalQuickFilterFeature categoricalQFFeature = (CategoricalQuickFilterFeature) getRequiredFeature(currentState,
                CategoricalQuickFilterFeature.class);

        // pick a first value from unselected items
        String firstValue = null;
        // Fresh lists are created on each call so previous selections do not carry over into the
        // shared interaction.
        List<Integer> filterAddIndices = new ArrayList<Integer>();
        List<Integer> filterRemoveIndices = new ArrayList<Integer>();
        List<Integer> filterIndices = new ArrayList<Integer>();

        // Adding an unselected value is preferred; removing a selected value happens only when
        // every value is already selected.
        if (categoricalQFFeature.getUnselectedValues().size() > 0)
        {
            firstValue = categoricalQFFeature.getUnselectedValues().get(0);
            // The filter index is looked up by value, so duplicate values resolve to whatever
            // index the feature returns.
            int firstIndex = categoricalQFFeature.getIndexOfFilterValue(firstValue);
            filterIndices.add(firstIndex);
            filterAddIndices.add(firstIndex);
        }
        else if (categoricalQFFeature.getSelectedValues().size() > 0)
        {
            // Example: unselected is empty and selected is ["x","y"], so "x" is removed.
            firstValue = categoricalQFFeature.getSelectedValues().get(0);
            int firstIndex = categoricalQFFeature.getIndexOfFilterValue(firstValue);
            filterIndices.add(firstIndex);
            filterRemoveIndices.add(firstIndex);
        }

        // If both lists are empty, firstValue stays null and all three index lists are empty, but
        // the interaction is still returned and executed.
        changeCategoricalFilterInteraction.setFilterAddIndices(filterAddIndices);
        changeCategoricalFilterInteraction.setFilterRemoveIndices(filterRemoveIndices);
        changeCategoricalFilterInteraction.setFilterIndices(filterIndices);
        changeCategoricalFilterInteraction.setFirstValue(firstValue);
        // Only the single feature returned by getRequiredFeature is targeted, even when several
        // filters exist.
        changeCategoricalFilterInteraction.setFieldName(categoricalQFFeature.getName());
        changeCategoricalFilterInteraction.setWorksheetName(categoricalQFFeature.getWorksheetName());
        
        // set the filter mode
        changeCategoricalFilterInteraction.setMode(categoricalQFFeature.getFilterMode());
        return changeCategoricalFilterInteraction;
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        return Arrays.asList(new Class[] { CategoricalQuickFilterFeature.class });
    }
}
