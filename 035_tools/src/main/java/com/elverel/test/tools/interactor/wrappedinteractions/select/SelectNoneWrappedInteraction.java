/*
 * Clears the mark selection in the active viz through the platform-specific select-none
 * interaction. getUnderlyingInteractionWithProperties sets the dashboard name from the workbook
 * feature and the parent worksheet from the viz feature on the held interaction.
 * executeWrappedInteraction then runs that interaction directly. Only a plain viz feature is
 * required, since no tuple IDs are involved.
 */
package com.elverel.test.tools.interactor.wrappedinteractions.select;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.SelectNoneInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.IFlowExecutableWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.WrappedInteraction;

import java.util.Arrays;
import java.util.List;

@IFlowExecutableWrappedInteraction(executableInteraction = SelectNoneInteraction.class)
public class SelectNoneWrappedInteraction extends WrappedInteraction {

  public SelectNoneWrappedInteraction() {
    super(InteractionLibrary
        .getPlatformSpecificInteraction(SelectNoneInteraction.class));
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.elverel.test.tools.interactor.wrappedinteractions.Wrapped
   * Interaction#executeWrappedInteraction(com.elverel.test.tools.
   * auditor.State)
   */
  @Override
  public State executeWrappedInteraction(final State currentState) {
    // No null check is made, unlike the select-all wrappers. This relies on
    // getUnderlyingInteractionWithProperties always returning the held interaction, which the
    // method below does.
    return getUnderlyingInteractionWithProperties(currentState).execute(
        currentState);
  }

  @Override
  public Interaction getUnderlyingInteractionWithProperties(
      final State currentState) {
    SelectNoneInteraction selectNoneInteraction =
        (SelectNoneInteraction) m_underlyingInteraction;

    WorkbookFeature workbookFeature =
        (WorkbookFeature) getRequiredFeature(currentState,
            WorkbookFeature.class);

    // When the active sheet is not a dashboard, the name is set to the empty string, as in the
    // other select wrappers.
    String dashboardName =
        workbookFeature.getIsActiveSheetDashboard() ? workbookFeature
            .getActiveSheetName() : "";

    selectNoneInteraction.setDashboardName(dashboardName);

    VizFeature vizFeature =
        (VizFeature) getRequiredFeature(currentState, VizFeature.class);

    // Each call overwrites the worksheet and dashboard name set on the shared interaction by the
    // previous call.
    selectNoneInteraction
        .setParentWorksheet(vizFeature.getParentWorksheet());

    return selectNoneInteraction;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.elverel.test.tools.interactor.wrappedinteractions.Wrapped
   * Interaction#getRequiredFeatureTypes()
   */
  @Override
  public List<Class<? extends Feature>> getRequiredFeatureTypes() {
    // VizFeature is enough here because clearing a selection needs only the parent worksheet, not
    // tuple IDs.
    return Arrays.asList(VizFeature.class, WorkbookFeature.class);
  }
}
