package com.elverel.test.tools.interactor.wrappedinteractions.draganddrop;

import com.elverel.presModel.generatedObjs.ShelfType;
import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.interactions.DragDropOnShelfInteraction;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.wrappedinteractions.WrappedInteraction;

/**
 * Base for drag-and-drop interactions; subclasses choose the field encoding and the target shelf.
 */
abstract class DragAndDropOnShelfWrappedInteraction extends WrappedInteraction {

  protected String m_worksheetName;

  public DragAndDropOnShelfWrappedInteraction() {
    super(InteractionLibrary
        .getPlatformSpecificInteraction(DragDropOnShelfInteraction.class));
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
    State endState = currentState;
    WorkbookFeature workbookFeature =
        (WorkbookFeature) getRequiredFeature(currentState,
            WorkbookFeature.class);
    // Drag-and-drop is skipped on a dashboard, and the state passed in is returned unchanged.
    if (workbookFeature != null && workbookFeature.getIsActiveSheetDashboard()) {
      InteractionLogger
          .logInfo("Active worksheet is a dashboard. "
              + "Skipping drag-and-drop interaction",
              DragAndDropOnShelfWrappedInteraction.class);
    } else {
      // Unlike the select interactions, execute is called with no state argument.
      endState =
          getUnderlyingInteractionWithProperties(currentState).execute();
    }
    return endState;
  }

  @Override
  public Interaction getUnderlyingInteractionWithProperties(
      final State currentState) {
    DragDropOnShelfInteraction dragDropInteraction =
        (DragDropOnShelfInteraction) getUnderlyingInteraction();

    if (dragDropInteraction != null) {
      // The worksheet name is looked up once and then cached; a value set through setWorksheetName
      // is never replaced by the viz feature's.
      if (m_worksheetName == null) {
        VizFeature viz =
            (VizFeature) getRequiredFeature(currentState, VizFeature.class);
        m_worksheetName = viz.getParentWorksheet();
      }

      String fieldEncodings = getFieldToDragAndDrop(currentState);
      // A null field or worksheet name leaves the interaction's earlier properties unchanged, yet
      // it is still returned and executed by the caller.
      if (dragDropInteraction != null && fieldEncodings != null &&
          m_worksheetName != null) {
        dragDropInteraction.setShelfType(getTargetShelfType());
        dragDropInteraction.setWorksheetName(m_worksheetName);
        dragDropInteraction.setFieldEncodings(fieldEncodings);
      }
    }

    return dragDropInteraction;
  }

  /**
   * Returns null when there is nothing to drag; the shelf properties are then not set.
   */
  protected abstract String getFieldToDragAndDrop(final State currentState);

  protected abstract ShelfType getTargetShelfType();

  public void setWorksheetName(final String name) {
    m_worksheetName = name;
  }
}
