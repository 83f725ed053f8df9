/*
 * Builds a field encoding that asks for the sum of a datasource field, and always targets the rows
 * shelf. The caller must set the datasource field, and should set the datasource name, before
 * getFieldToDragAndDrop runs. The encoding takes the datasource name from its setter and the local
 * field name from the field feature's fn string.
 */
package com.elverel.test.tools.interactor.wrappedinteractions.draganddrop;

import com.elverel.presModel.generatedObjs.ShelfType;
import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.DatasourceFieldFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;

import java.util.Arrays;
import java.util.List;

public class DragAndDropSumOfNumberOfRecordsOnRowWrappedInteraction extends
    DragAndDropOnShelfWrappedInteraction {

  /**
   * Defaults to the empty string, so an unset name yields an encoding that begins with "[]."
   */
  private String m_datasourceName = "";
  /**
   * Must be set through setDatasourceField before getFieldToDragAndDrop, which dereferences it
   * without a check.
   */
  private DatasourceFieldFeature m_datasourceField;

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.elverel.test.tools.interactor.wrappedinteractions.draganddrop.
   * DragAndDropOnShelfWrappedInteraction#getFieldToDragAndDrop(com.elverel
   * .test.tools.auditor.State)
   */
  @Override
  protected String getFieldToDragAndDrop(final State currentState) {
    String localName = "";
    String fieldEncodings = "";
    String fn = m_datasourceField.getFn();
    if (fn != null) {
      // Splits fn on the "].[" separator and keeps only the second piece. For example, fn
      // "[ds].[Number of Records]" gives "Number of Records]". Removing "]" leaves "Number of
      // Records", and with the name "Sales" the result is "[Sales].[sum:Number of Records:qk]". If
      // fn is null or has no separator, the empty string is returned.
      String[] splitFn = fn.split("\\]\\.\\[");
      if (splitFn.length > 1 && splitFn[1] != null) {
        localName = splitFn[1];
        // Removes every "]" in the piece, not just the trailing one. With a three-part fn such as
        // "[a].[b].[c]", the middle piece "b" is used.
        localName = localName.replace("]", "");
        fieldEncodings =
            "[" + m_datasourceName + "].[sum:" + localName + ":qk]";
      }
    }
    return fieldEncodings;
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
    return ShelfType.rowsShelf;
  }

  public void setDatasourceField(final DatasourceFieldFeature field) {
    m_datasourceField = field;
  }

  public void setDatasourceName(final String name) {
    m_datasourceName = name;
  }

  @Override
  public List<Class<? extends Feature>> getRequiredFeatureTypes() {
    return Arrays.asList(DatasourceFieldFeature.class, VizFeature.class,
        WorkbookFeature.class);
  }
}
