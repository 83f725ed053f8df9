/*
 * Reads and sets line visibility through a dropdown whose test id starts with
 * selectorControl-lineVisibility. The shown span text is lowercased and matched to a constant;
 * selection uses the constant's data item value.
 */
package com.elverel.test.server.webclientUILib.widgets.formattingWidgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class LineVisibilityControl extends FormattingWidget
{
  public enum LineVisibility
  {
    AUTOMATIC("automatic"),
    ON("on"),
    OFF("off");

    private String m_dataItemValue;

    private LineVisibility(String dataItemValue)
    {
      m_dataItemValue = dataItemValue;
    }

    public String toString()
    {
      return m_dataItemValue;
    }

    /**
     * Checks constants in declared order and returns the first one contained in value, or null;
     * "off" contains neither "automatic" nor "on", so it maps to OFF. Callers lowercase first,
     * since matching is case sensitive.
     */
    public static LineVisibility fromValue(String value)
    {
      for (LineVisibility visibility : LineVisibility.values()) {
        if (value.contains(visibility.toString())) {
          return visibility;
        }
      }
      return null;
    }
  }

  @FindBy(xpath = "//*[starts-with(@data-tb-test-id, 'selectorControl-lineVisibility')]")
  private SingleSelectDropdownWidget m_dropdown;

  public LineVisibilityControl(WebElement element) {
    super(element);
  }

  public LineVisibility getCurrentLineVisibility() {
    String visibilityValue = m_dropdown.findElement(By.cssSelector("span")).getText().toLowerCase();
    return LineVisibility.fromValue(visibilityValue);
  }

  public void selectLineVisibility(LineVisibility value){
    m_dropdown.open().selectItemByDataItemValueAttribute(value.toString());
    CommonVizContainer.waitForVizToLoad();
  }
}
