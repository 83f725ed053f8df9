/*
 * Thin wrapper that reports whether a given web element is displayed.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import org.openqa.selenium.WebElement;

public class TextElement extends VizportalPageObjectBase
{
  protected WebElement m_element;

  public TextElement(WebElement element){
    m_element = element;
  }

  public boolean isDisplayed()
  {
    return m_element.isDisplayed();
  }
}
