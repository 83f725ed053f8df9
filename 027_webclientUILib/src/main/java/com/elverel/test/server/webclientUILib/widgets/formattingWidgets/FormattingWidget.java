/*
 * Abstract base for formatting controls; it only passes the root element up to Control.
 */
package com.elverel.test.server.webclientUILib.widgets.formattingWidgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

public abstract class FormattingWidget extends Control
{
  public FormattingWidget(WebElement element)
  {
    super(element);
  }
}
