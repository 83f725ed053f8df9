/*
 * Configures and runs the platform's hierarchical filter change interaction for one hierarchical
 * quick filter in the current state. getUnderlyingInteractionWithProperties scans the per-level
 * selection states to pick a level and to decide whether to add or remove a selection there. It
 * then stores the field, worksheet, levels and mode on the held underlying interaction.
 * executeWrappedInteraction runs it unless the active sheet is a dashboard.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.presModel.generatedObjs.HSMLevelSelectionState;
import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.HierarchicalQuickFilterFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.interactions.ChangeHierarchicalFilterInteraction;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This interaction adds the selection at the first level of the filter that is not fully selected; if all levels are
 * fully selected it removes a selection instead.
 */
@IFlowExecutableWrappedInteraction(executableInteraction = ChangeHierarchicalFilterInteraction.class)
public class ChangeFirstValueInHierarchicalQuickFilterWrappedInteraction extends WrappedInteraction
{
    /**
     * Creates a wrapped interaction for hierarchical quick filter.
     */
    public ChangeFirstValueInHierarchicalQuickFilterWrappedInteraction()
    {
        super(InteractionLibrary.getPlatformSpecificInteraction(ChangeHierarchicalFilterInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState)
    {
        // skip the interaction when a dashboard is the active sheet
        WorkbookFeature workbookFeature = currentState.getFeature(WorkbookFeature.class);
        // When a dashboard is the active sheet, the state is returned unchanged and nothing is
        // configured or run. A missing WorkbookFeature does not block execution.
        if(workbookFeature != null &&  workbookFeature.getIsActiveSheetDashboard())
        {
            return currentState;
        }
        return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState)
    {
        ChangeHierarchicalFilterInteraction changeHierarchicalFilterInteraction = (ChangeHierarchicalFilterInteraction) this.m_underlyingInteraction;

        // We may have more than one Hierarchical quick filter
        // But for the current logic only one filter is supported at a time
        HierarchicalQuickFilterFeature hierarchicalQFFeature = (HierarchicalQuickFilterFeature) getRequiredFeature(currentState, HierarchicalQuickFilterFeature.class);

        // When the underlying interaction is null, only a debug message is logged and null is
        // returned.
        if (changeHierarchicalFilterInteraction != null)
        {
            String worksheetName = hierarchicalQFFeature.getWorksheetName();
            String fieldName = hierarchicalQFFeature.getName();

            changeHierarchicalFilterInteraction.setFieldName(fieldName);
            // The full per-level state list is passed on in addition to the chosen level.
            changeHierarchicalFilterInteraction.setSelectionPerLevel(hierarchicalQFFeature.getSelectionPerLevel());
            changeHierarchicalFilterInteraction.setWorksheetName(worksheetName);

            // find out if we are selecting or deselecting
            boolean allSelected = true;
            int currentLevel = 0;
            int selectedLevel = 0;
            // The loop stops at the first level that is partly or not selected, and that index
            // becomes the level to act on. Example: states [fully selected, hsmSomeSelected,
            // hsmNoneSelected] give selectedLevel 1 and the Add operation.
            for (HSMLevelSelectionState select : hierarchicalQFFeature.getSelectionPerLevel())
            {
                if (select == HSMLevelSelectionState.hsmSomeSelected || select == HSMLevelSelectionState.hsmNoneSelected)
                {
                    selectedLevel = currentLevel;
                    allSelected = false;
                    break;
                }
                currentLevel++;
            }

            ChangeHierarchicalFilterInteraction.FilterOperationType filterOperation = null;

            // If no level is partly or not selected, including when there are no levels, the
            // operation is Remove and selectedLevel stays 0, so level 0 is deselected.
            if (allSelected)
            {
                filterOperation = ChangeHierarchicalFilterInteraction.FilterOperationType.Remove;
                changeHierarchicalFilterInteraction
                        .setFilterOperation(ChangeHierarchicalFilterInteraction.FilterOperationType.Remove);
            }
            else
            {
                filterOperation = ChangeHierarchicalFilterInteraction.FilterOperationType.Add;
                changeHierarchicalFilterInteraction.setFilterOperation(filterOperation);
            }

            changeHierarchicalFilterInteraction.setSelectLevel(selectedLevel);

            // add the lists of indexes to select or deselect
            List<Integer> filterLevelAdd = new ArrayList<Integer>();
            List<Integer> filterLevelRemove = new ArrayList<Integer>();

            // The chosen level index goes into exactly one of the two lists, and the other list
            // stays empty.
            if (filterOperation == ChangeHierarchicalFilterInteraction.FilterOperationType.Add)
            {
                filterLevelAdd.add(selectedLevel);
            }
            else
            {
                filterLevelRemove.add(selectedLevel);
            }
            // New lists are set on each call, replacing the lists from earlier runs of the held
            // interaction.
            changeHierarchicalFilterInteraction.setFilterLevelAdd(filterLevelAdd);
            changeHierarchicalFilterInteraction.setFilterLevelRemove(filterLevelRemove);

            // The filter mode is copied from the feature unchanged.
            changeHierarchicalFilterInteraction.setMode(hierarchicalQFFeature.getFilterMode());
        }
        else
        {
            InteractionLogger.logDebugInfo(
                    String.format("Interaction %s not valid in the current state",
                            getClass().getSimpleName()), getClass());
        }
        return changeHierarchicalFilterInteraction;
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        // Only the hierarchical filter feature is required; WorkbookFeature is optional and is
        // checked only in executeWrappedInteraction.
        return Arrays.asList(new Class[] { HierarchicalQuickFilterFeature.class });
    }
}
