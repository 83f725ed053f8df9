/*
 * Serves as a base control for grids rendered as ReactVirtualized tables, adding only a CSS
 * locator for a div with that class and the grid role.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class ReactVirtualizedGrid extends Control {
  public static final String LOCATOR = "div[class=ReactVirtualized__Table][role=grid]";
  public static final By LOCATE_BY = By.cssSelector(LOCATOR);

  ReactVirtualizedGrid(WebElement root) {
    super(root);
  }
}
