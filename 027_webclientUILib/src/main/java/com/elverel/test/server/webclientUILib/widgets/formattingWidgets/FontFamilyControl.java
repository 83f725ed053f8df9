/*
 * Reads, lists and selects the font family through a single-select dropdown, waiting for the viz
 * to reload after a selection.
 */
package com.elverel.test.server.webclientUILib.widgets.formattingWidgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import java.util.List;

import org.openqa.selenium.WebElement;

public class FontFamilyControl extends FormattingWidget
{
  @TabFindBy(dataTbTestId = "fontFamily")
  private SingleSelectDropdownWidget m_dropdown;

  public FontFamilyControl(WebElement element) {
    super(element);
  }

  public String getCurrentFontFamily() {
    return m_dropdown.getCurrentItem();
  }

  public void selectFontFamily(String fontFamily) {
    m_dropdown.open().selectItem(fontFamily);
    CommonVizContainer.waitForVizToLoad();
  }

  /**
   * Opens the dropdown to read item names; no viz wait follows because nothing is selected.
   */
  public List<String> getAvailableFontFamilies() {
    return m_dropdown.open().getItemNames();
  }
}
