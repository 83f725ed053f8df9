/*
 * Wraps the date format widget with waits and a format selector. selectFormatOption calls
 * waitForContent, which waits for the widget and then for its format list before choosing an item.
 */
package com.elverel.test.server.webclientUILib.widgets.formattingWidgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DateFormattingWidgetWrapper extends Control {
  private static final String WIDGET_TEST_ID = "DateFormatWidget";

  @TabFindBy(dataTbTestId = "DateFormatList", matchType = CssMatchType.BEGINS_WITH)
  private ListWidget m_formatOptions;

  @TabFindBy(dataTbTestId = "customInput", matchType = CssMatchType.BEGINS_WITH)
  private TextFieldInputWidget m_customTextBox;

  /**
   * Timeout is in seconds; a timeout exception is thrown if the widget's own element is not
   * visible in time.
   */
  public DateFormattingWidgetWrapper waitForWidgetToAppear(int timeout) {
    WebDriverWait wait = new WebDriverWait(getDriver(), timeout);
    wait.until(ExpectedConditions.visibilityOf(this));
    return this;
  }

  /**
   * Allows up to 5 seconds for the widget and a further 5 for the list, 10 at most, since the list
   * can show after the widget.
   */
  public void waitForContent() {
    waitForWidgetToAppear(5);
    WebDriverWait wait = new WebDriverWait(getDriver(), 5);
    wait.until(webDriver -> m_formatOptions.isElementDisplayed());
  }

  public void selectFormatOption(String itemName) {
    waitForContent();
    m_formatOptions.selectItem(itemName);
  }

  public DateFormattingWidgetWrapper(WebElement element) {
    super(element);
  }
}
