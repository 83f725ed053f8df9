/*
 * Picks a random field from a random dimensions or measures feature in the state, and a random
 * target shelf, rows or columns. getFieldToDragAndDrop first chooses a feature kind, then one
 * feature of that kind, then one field value from it through getRandomField. Every random draw
 * goes through the shared RandomNumberGenerator instance. The field and the shelf are drawn
 * independently, so each call to either method may give a different answer.
 */
package com.elverel.test.tools.interactor.wrappedinteractions.draganddrop;

import com.elverel.presModel.generatedObjs.ShelfType;
import com.elverel.test.server.utils.RandomNumberGenerator;
import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.DimensionsFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.MeasuresFeature;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.DragDropOnShelfInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.IFlowExecutableWrappedInteraction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@IFlowExecutableWrappedInteraction(executableInteraction = DragDropOnShelfInteraction.class)
public class DragAndDropRandomFieldOnRowOrColumnWrappedInteraction extends
    DragAndDropOnShelfWrappedInteraction {

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.elverel.test.tools.interactor.wrappedinteractions.draganddrop.
   * DragAndDropOnShelfWrappedInteraction#getFieldToDragAndDrop(com.elverel
   * .test.tools.auditor.State)
   */
  @Override
  public String getFieldToDragAndDrop(final State currentState) {

    // Both lists are used without a null check, so getFeatures must return a list (possibly empty)
    // for each feature type.
    List<DimensionsFeature> dimensions =
        currentState.getFeatures(DimensionsFeature.class);
    List<MeasuresFeature> measures =
        currentState.getFeatures(MeasuresFeature.class);
    DimensionsFeature dimension = null;
    MeasuresFeature measure = null;

    // With both kinds present, a coin of 0 picks a dimension and any other value picks a measure.
    // With only one kind present, that kind is used. With neither, both stay null and the method
    // returns null.
    if (dimensions.size() > 0) { // randomly pick either dimension or measure
      if (measures.size() > 0) {
        int coin = RandomNumberGenerator.getInstance().nextInt(2);
        if (coin == 0) {
          dimension =
              RandomNumberGenerator.getInstance().elementFromList(dimensions);
        } else {
          measure =
              RandomNumberGenerator.getInstance().elementFromList(measures);
        }
      } else { // only dimensions exist
        dimension =
            RandomNumberGenerator.getInstance().elementFromList(dimensions);
      }
    } else if (measures.size() > 0) { // only measures exist
      measure = RandomNumberGenerator.getInstance().elementFromList(measures);
    }

    // Once a feature is chosen there is no retry: a chosen feature whose field map is empty gives
    // null, even if the other kind has fields.
    if (null != dimension) { // dimension chosen
      return getRandomField(dimension.getFields());
    } else if (null != measure) { // measure chosen
      return getRandomField(measure.getFields());
    } else {
      return null;
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.elverel.test.tools.interactor.wrappedinteractions.draganddrop.
   * DragAndDropOnShelfWrappedInteraction#getTargetShelfType()
   */
  @Override
  protected ShelfType getTargetShelfType() {
    // Drawn anew on every call, so the shelf is not fixed for an instance. A coin of 0 gives the
    // rows shelf; any other value gives the columns shelf.
    int coin = RandomNumberGenerator.getInstance().nextInt(2);
    if (coin == 0) {
      return ShelfType.rowsShelf;
    } else {
      return ShelfType.columnsShelf;
    }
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
   * The map's values are copied into a new ArrayList because elementFromList takes a list. An
   * empty map gives null. The map itself must not be null, since its values are read before any
   * check.
   */
  protected String getRandomField(final Map<String, String> fields) {
    String ret = null;
    if (fields.values().size() > 0) {
      ret =
          RandomNumberGenerator.getInstance().elementFromList(
              new ArrayList<String>(fields.values()));
    }
    return ret;
  }
}
