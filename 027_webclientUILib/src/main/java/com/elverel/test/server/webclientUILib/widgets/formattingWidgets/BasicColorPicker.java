/*
 * Sets or reads a color either from the color grid or by typing a hex value; both setters wait for
 * the viz to reload afterwards.
 */
package com.elverel.test.server.webclientUILib.widgets.formattingWidgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ColorGridWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.awt.Color;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

public class BasicColorPicker extends FormattingWidget {
  @TabFindBy(dataTbTestId = "colorpicker-ColorGrid")
  private ColorGridWidget m_colorgrid;

  @TabFindBy(dataTbTestId = "hex-TextInput")
  private TextFieldInputWidget m_customcolorhexinput;

  public BasicColorPicker(WebElement element) {
    super(element);
  }

  public Color getCurrentSelectedColor() {
    return m_colorgrid.getCurrentSelectedColor();
  }

  public void setColor(Color newColor) {
    m_colorgrid.selectColor(newColor);
    CommonVizContainer.waitForVizToLoad();
  }

  /**
   * Clicks the input to focus it, then types the hex string followed by the Enter key so the value
   * is committed; for example "FF0000" is typed as FF0000 then Enter.
   */
  public void setColorInHexInput(String hex) {
    click(m_customcolorhexinput);
    m_customcolorhexinput.setText(hex + Keys.ENTER);
    CommonVizContainer.waitForVizToLoad();
  }
}
