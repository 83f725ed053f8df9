/*
 * Reads and sets line or border width through the button of either width tab control, mapping the
 * shown item text to a 1 to 5 pixel constant.
 */
package com.elverel.test.server.webclientUILib.widgets.formattingWidgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class LineWidthControl extends FormattingWidget
{
  public enum LineWidth
  {
    ONE_PX("1"),
    TWO_PX("2"),
    THREE_PX("3"),
    FOUR_PX("4"),
    FIVE_PX("5");

    private String m_dataItemValue;

    private LineWidth(String dataItemValue)
    {
      m_dataItemValue = dataItemValue;
    }

    public String toString()
    {
      return m_dataItemValue;
    }

    /**
     * Adds the px unit, e.g. THREE_PX gives "3px".
     */
    public String toStringWithPx()
    {
      return m_dataItemValue + "px";
    }

    /**
     * Returns the first constant, from 1 up to 5, whose digit appears in value, or null; e.g.
     * "3px" fails "1" and "2" and matches THREE_PX.
     */
    public static LineWidth fromString(String value)
    {
      for (LineWidth width : LineWidth.values()) {
        if (value.contains(width.toString())) {
          return width;
        }
      }
      return null;
    }
  }

  @FindBy(css = "div[data-tb-test-id=tabControl_border-width] button, div[data-tb-test-id=tabControl_line-width] button")
  private SingleSelectDropdownWidget m_dropdown;

  public LineWidthControl(WebElement element) {
    super(element);
  }

  public LineWidth getCurrentLineWidth() {
    return LineWidth.fromString(m_dropdown.getCurrentItem());
  }

  /**
   * Selects by data item value, which is the digit without px.
   */
  public void selectLineWidth(LineWidth width){
    m_dropdown.open().selectItemByDataItemValueAttribute(width.toString());
    CommonVizContainer.waitForVizToLoad();
  }
}
