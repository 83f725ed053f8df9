/*
 * Configures the platform's add-sheet-to-dashboard interaction to add the first sheet, in sorted
 * order, that is not yet on the dashboard, and then runs it. The sheet names come from the
 * DashboardNonAddedSheetsFeature in the current state. getUnderlyingInteractionWithProperties sets
 * the properties on the held underlying interaction, and executeWrappedInteraction executes that
 * same interaction on the same state.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.DashboardNonAddedSheetsFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.interactions.AddSheetToDashboardInteraction;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * This interaction attempts to add the first available non-added sheet to the dashboard
 */
@IFlowExecutableWrappedInteraction(executableInteraction = AddSheetToDashboardInteraction.class)
public class AddFirstNonAddedSheetWrappedInteraction extends WrappedInteraction
{
    /**
     * Creates a wrapped interaction for the add sheet to dashboard interaction
     */
    public AddFirstNonAddedSheetWrappedInteraction()
    {
        super(InteractionLibrary.getPlatformSpecificInteraction(AddSheetToDashboardInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState)
    {
        return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState)
    {
        AddSheetToDashboardInteraction addSheetToDashboardInteraction = (AddSheetToDashboardInteraction) this.m_underlyingInteraction;
        DashboardNonAddedSheetsFeature nonAddedSheetsFeature = currentState.getFeature(DashboardNonAddedSheetsFeature.class);

        // When the feature is missing or its list is empty, nothing is set, and the returned
        // interaction keeps any sheet name set on it by an earlier call.
        if (nonAddedSheetsFeature != null)
        {
            // sort the non-added sheet names
            List<String> nonAddedSheetNames = nonAddedSheetsFeature.getNonAddedSheetNames();
            // Natural String order compares UTF-16 code units, so uppercase sorts before
            // lowercase: ["b", "A", "a"] becomes ["A", "a", "b"].
            nonAddedSheetNames.sort(Comparator.naturalOrder());

            // there are available sheets to add to the dashboard
            if (nonAddedSheetNames != null && nonAddedSheetNames.size() > 0)
            {
                // Index 0 after sorting is the first name in that order, and the sheet is added
                // tiled rather than floating.
                addSheetToDashboardInteraction.setSheetToAdd(nonAddedSheetNames.get(0));
                addSheetToDashboardInteraction.setAddAsFloating(false);
            }
            else
            {
                InteractionLogger.logDebugWarning("Empty nonAddedSheetNames on a not-null DashboardNonAddedSheetsFeature.", getClass());
            }
        }
        else
        {
                InteractionLogger.logDebugInfo("No non-added sheets to add to dashboard.", getClass());
        }

        return addSheetToDashboardInteraction;
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        // This is the only feature type this wrapper declares as required.
        return Arrays.asList(new Class[] { DashboardNonAddedSheetsFeature.class });
    }

}
