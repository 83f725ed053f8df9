/*
 * Reads and selects the font size through a single-select dropdown; the size is given as the
 * item's text, and selection waits for the viz to reload.
 */
package com.elverel.test.server.webclientUILib.widgets.formattingWidgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import org.openqa.selenium.WebElement;

public class FontSizeControl extends FormattingWidget
{
  @TabFindBy(dataTbTestId = "fontSizeButton")
  private SingleSelectDropdownWidget m_dropdown;

  public FontSizeControl(WebElement element) {
    super(element);
  }

  /**
   * Returns the shown item text, not a number.
   */
  public String getCurrentFontSize() {
    return m_dropdown.getCurrentItem();
  }

  public void selectFontSize(String fontSize) {
    m_dropdown.open().selectItem(fontSize);
    CommonVizContainer.waitForVizToLoad();
  }
}
