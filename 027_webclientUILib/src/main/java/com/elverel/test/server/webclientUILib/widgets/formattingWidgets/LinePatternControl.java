/*
 * Reads and sets a line or border pattern through a dropdown found by either selector test id. The
 * current pattern is read from the CSS border-top of the dropdown's style icon and mapped back to
 * an enum value. Selection uses the value's data item attribute.
 */
package com.elverel.test.server.webclientUILib.widgets.formattingWidgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class LinePatternControl extends FormattingWidget
{
  public enum LinePattern
  {
    NONE("none"),
    SOLID("solid"),
    DOTTED("dotted"),
    DASHED("dashed");

    private String m_dataItemValue;

    private LinePattern(String dataItemValue)
    {
      m_dataItemValue = dataItemValue;
    }

    public String toString()
    {
      return m_dataItemValue;
    }

    /**
     * Returns the first constant whose value appears in the lowercased style, in declared order,
     * or null. For example "1px dashed rgb(0, 0, 0)" fails none, solid and dotted, then matches
     * DASHED. A null style throws NullPointerException.
     */
    public static LinePattern fromStyle(String style)
    {
      for (LinePattern pattern : LinePattern.values()) {
        if (style.toLowerCase().contains(pattern.toString().toLowerCase())) {
          return pattern;
        }
      }
      return null;
    }
  }

  @FindBy(css = "button[data-tb-test-id=selectorControl-borderPattern], button[data-tb-test-id=selectorControl-linePattern]")
  private SingleSelectDropdownWidget m_dropdown;

  public LinePatternControl(WebElement element) {
    super(element);
  }

  public LinePattern getCurrentLinePattern() {
    WebElement currentPatternIcon = m_dropdown.findElement(By.cssSelector("div[data-tb-test-id=styleIcon]"));
    String iconFormatting = currentPatternIcon.getCssValue("border-top");
    return LinePattern.fromStyle(iconFormatting);
  }

  public void selectLinePattern(LinePattern pattern){
    m_dropdown.open().selectItemByDataItemValueAttribute(pattern.toString());
    CommonVizContainer.waitForVizToLoad();
  }
}
