/*
 * Selects all marks in the active viz through the platform-specific select-all interaction, but
 * skips the run when there are no tuples or every mark already appears to be selected.
 * getUnderlyingInteractionWithProperties sets the dashboard name and parent worksheet on the held
 * interaction, then returns null to signal a skip. executeWrappedInteraction treats that null as
 * "do nothing" and returns the current state unchanged. The tuple IDs are only used for this check
 * and are not passed to the interaction.
 */
package com.elverel.test.tools.interactor.wrappedinteractions.select;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.VizWithTuplesFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.SelectAllMarksInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.IFlowExecutableWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.WrappedInteraction;

import java.util.Arrays;
import java.util.List;

@IFlowExecutableWrappedInteraction(executableInteraction = SelectAllMarksInteraction.class)
public class SelectAllMarksWrappedInteraction extends WrappedInteraction {

  public SelectAllMarksWrappedInteraction() {
    super(InteractionLibrary
        .getPlatformSpecificInteraction(SelectAllMarksInteraction.class));
  }

  /**
   * (non-Javadoc)
   * 
   * @see
   * com.elverel.test.tools.interactor.wrappedinteractions.Wrapped
   * Interaction
   * #executeWrappedInteraction(com.elverel.test.tools.auditor.State)
   */
  @Override
  public State executeWrappedInteraction(final State currentState) {
    State newState = currentState;
    Interaction interaction = getUnderlyingInteractionWithProperties(currentState);
    // Null means one of the skip cases below was hit, so the state passes through untouched.
    if (interaction != null) {
      newState = interaction.execute(currentState);
    }
    return newState;
  }

  @Override
  public Interaction getUnderlyingInteractionWithProperties(
      final State currentState) {
    SelectAllMarksInteraction selectAllMarksInteraction =
        (SelectAllMarksInteraction) m_underlyingInteraction;
    VizWithTuplesFeature vizFeature =
        (VizWithTuplesFeature) getRequiredFeature(currentState,
            VizWithTuplesFeature.class);

    WorkbookFeature workbookFeature =
        (WorkbookFeature) getRequiredFeature(currentState,
            WorkbookFeature.class);

    String dashboardName =
        workbookFeature.getIsActiveSheetDashboard() ? workbookFeature
            .getActiveSheetName() : "";

    // These properties are written before the skip checks, so the shared interaction keeps them
    // even when null is returned.
    selectAllMarksInteraction.setDashboardName(dashboardName);

    selectAllMarksInteraction.setParentWorksheet(vizFeature
        .getParentWorksheet());

    long[] tuples = vizFeature.getTupleIds();
    if (tuples != null) {
      // check if all marks are already selected
      long[] selectionTuples = vizFeature.getSelectedTuples();
      // "All selected" is judged by count only, and the IDs themselves are not compared. For
      // example, 5 tuples with 5 selected skips the interaction, and 5 tuples with 3 selected runs
      // it. A null selection array counts as not all selected.
      if (selectionTuples != null && selectionTuples.length == tuples.length) {
        InteractionLogger.logDebugWarning(
            "All marks are already selected. Interaction skipped.",
            this.getClass());
        return null;
      }
    } else {
      InteractionLogger.logDebugWarning(
          "There are no tuples. Interaction skipped.", this.getClass());
      return null;
    }

    return selectAllMarksInteraction;
  }

  @Override
  public List<Class<? extends Feature>> getRequiredFeatureTypes() {
    return Arrays.asList(VizWithTuplesFeature.class, WorkbookFeature.class);
  }
}
