/*
 * Extends the basic color picker with a palette dropdown, reporting the shown palette and
 * switching between dark and light by item text.
 */
package com.elverel.test.server.webclientUILib.widgets.formattingWidgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import org.openqa.selenium.WebElement;

public class DropdownColorPicker extends BasicColorPicker {
  @TabFindBy(dataTbTestId = "palettePickerButton")
  private SingleSelectDropdownWidget m_paletteToggle;

  public DropdownColorPicker (WebElement element) {
    super(element);
  }

  public String getDisplayedPalette() {
    return m_paletteToggle.getCurrentItem();
  }

  /**
   * Palette items are picked by their visible text, so these strings must match the dropdown
   * labels; no viz wait follows, unlike setColor.
   */
  public DropdownColorPicker switchToDarkPalette() {
    m_paletteToggle.open().selectItem("Dark Palette");
    return this;
  }

  public DropdownColorPicker switchToLightPalette() {
    m_paletteToggle.open().selectItem("Light Palette");
    return this;
  }
}
