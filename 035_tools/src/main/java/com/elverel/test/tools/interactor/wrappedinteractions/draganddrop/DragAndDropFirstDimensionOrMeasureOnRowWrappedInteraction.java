/*
 * Picks a field to drag onto the rows shelf, preferring a dimension over a measure, and always
 * targets the rows shelf. The field is the first value of the chosen feature's field map, so the
 * result depends on that map's iteration order. When the state holds neither feature, or the
 * preferred feature has no fields, the field is null.
 */
package com.elverel.test.tools.interactor.wrappedinteractions.draganddrop;

import com.google.common.collect.Iterables;
import com.elverel.presModel.generatedObjs.ShelfType;
import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.DimensionsFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.MeasuresFeature;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.DragDropOnShelfInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.IFlowExecutableWrappedInteraction;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@IFlowExecutableWrappedInteraction(executableInteraction = DragDropOnShelfInteraction.class)
public class DragAndDropFirstDimensionOrMeasureOnRowWrappedInteraction extends DragAndDropOnShelfWrappedInteraction {

  /*
   * (non-Javadoc)
   * 
   * @see com.elverel.test.tools.interactor.wrappedinteractions.
   * draganddrop.DragAndDropOnShelfWrappedInteraction#getFieldToDragAndDrop
   * (com.elverel.test.tools.auditor.State)
   */
  @Override
  public String getFieldToDragAndDrop(final State currentState) {
    DimensionsFeature dim = currentState.getFeature(DimensionsFeature.class);
    MeasuresFeature measure = currentState.getFeature(MeasuresFeature.class);

    // A dimensions feature that exists but has an empty or null field map yields null here; the
    // code does not then fall back to the measures feature.
    if (dim != null) {
      return getFirstField(dim.getFields());
    } else if (measure != null) {
      return getFirstField(measure.getFields());
    } else {
      return null;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.elverel.test.tools.interactor.wrappedinteractions.
   * draganddrop.DragAndDropOnShelfWrappedInteraction#getTargetShelfType()
   */
  @Override
  protected ShelfType getTargetShelfType() {
    return ShelfType.rowsShelf;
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
    return Arrays.asList(DimensionsFeature.class, MeasuresFeature.class,
        VizFeature.class, WorkbookFeature.class);
  }

  /**
   * Returns the first value in the map's iteration order, or null for a null or empty map. For a
   * map that keeps insertion order, {"a"->"[x]", "b"->"[y]"} gives "[x]"; for a hash-based map the
   * first value is not predictable from insertion order.
   */
  private String getFirstField(final Map<String, String> fields) {
    String ret = null;
    if (fields != null && fields.values().size() > 0) {
      // The size check above already excludes the empty case, so the null default passed to
      // Iterables.getFirst is only a backstop.
      ret = Iterables.getFirst(fields.values(), null);
    }
    return ret;
  }
}
