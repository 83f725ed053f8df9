/*
 * Reads and sets text alignment through a selectable button group, addressing each button by
 * index.
 */
package com.elverel.test.server.webclientUILib.widgets.formattingWidgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.SelectableButtonGroupWidget;

import org.openqa.selenium.WebElement;

public class AlignmentToggleButtons extends FormattingWidget
{
  /**
   * Ordinal is the button index: LEFT 0, CENTER 1, RIGHT 2, so reordering the constants changes
   * which button each value hits.
   */
  public enum AlignmentType
  {
    LEFT,
    CENTER,
    RIGHT
  }
  @TabFindBy(dataTbTestId = "selectorControl-textAlignment-SelectableButtonGroup")
  SelectableButtonGroupWidget m_alignmentGroup;

  public AlignmentToggleButtons(WebElement element) {
    super(element);
  }

  public boolean isAlignmentToggled(AlignmentType alignment) {
    return m_alignmentGroup.isIndexToggled(alignment.ordinal());
  }

  /**
   * Waits for the viz to reload after toggling.
   */
  public void toggleAlignment(AlignmentType alignment) {
    m_alignmentGroup.toggleButtonByIndex(alignment.ordinal());
    CommonVizContainer.waitForVizToLoad();
  }
}
