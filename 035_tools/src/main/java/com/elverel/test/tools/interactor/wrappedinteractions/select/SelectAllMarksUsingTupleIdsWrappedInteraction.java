/*
 * Selects marks in the active viz by passing every tuple ID from the viz feature to the
 * platform-specific select-marks interaction. getUnderlyingInteractionWithProperties fills in the
 * dashboard name, the parent worksheet and the tuple IDs from the workbook and viz features.
 * executeWrappedInteraction then runs that interaction against the current state. The interaction
 * object is the one held by the base class, so each call overwrites the properties set by the
 * previous call.
 */
package com.elverel.test.tools.interactor.wrappedinteractions.select;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.VizWithTuplesFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.SelectMarksInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.IFlowExecutableWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.WrappedInteraction;

import java.util.Arrays;
import java.util.List;

@IFlowExecutableWrappedInteraction(executableInteraction = SelectMarksInteraction.class)
public class SelectAllMarksUsingTupleIdsWrappedInteraction extends
    WrappedInteraction {

  public SelectAllMarksUsingTupleIdsWrappedInteraction() {
    // getUnderlyingInteractionWithProperties casts the held interaction to SelectMarksInteraction,
    // so the library must return an instance of that type here.
    super(InteractionLibrary
        .getPlatformSpecificInteraction(SelectMarksInteraction.class));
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
    // A null interaction leaves the state unchanged, and that unchanged state is returned.
    if (interaction != null) {
      newState = interaction.execute(currentState);
    }
    return newState;
  }

  @Override
  public Interaction getUnderlyingInteractionWithProperties(
      final State currentState) {
    SelectMarksInteraction selectMarksInteraction =
        (SelectMarksInteraction) m_underlyingInteraction;

    VizWithTuplesFeature vizFeature =
        (VizWithTuplesFeature) getRequiredFeature(currentState,
            VizWithTuplesFeature.class);

    WorkbookFeature workbookFeature =
        (WorkbookFeature) getRequiredFeature(currentState,
            WorkbookFeature.class);

    // A dashboard name is set only when the active sheet is a dashboard; otherwise it is the empty
    // string.
    String dashboardName =
        workbookFeature.getIsActiveSheetDashboard() ? workbookFeature
            .getActiveSheetName() : "";

    selectMarksInteraction.setDashboardName(dashboardName);
    selectMarksInteraction.setParentWorksheet(vizFeature.getParentWorksheet());
    // The full tuple ID array is passed without comparing it against the current selection, so the
    // selection is requested even when every mark is already selected.
    selectMarksInteraction.setTupleIds(vizFeature.getTupleIds());

    return selectMarksInteraction;
  }

  @Override
  public List<Class<? extends Feature>> getRequiredFeatureTypes() {
    return Arrays.asList(VizWithTuplesFeature.class, WorkbookFeature.class);
  }
}
