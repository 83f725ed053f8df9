package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

/**
 * Wrapper around the dashboard grid.
 */
public class DashboardGrid extends Control {
  // The locator is the grid overlay's class name.
  public static final String LOCATOR = "tab-dashboard-grid-overlay";

  public DashboardGrid(WebElement element) {
    super(element);
  }

  public org.openqa.selenium.Dimension getGridDimension() {
    return getSize();
  }

  /**
   * Only the presence of the hidden attribute matters. An attribute with an empty value still
   * counts as hidden.
   */
  public boolean isHidden() {
    return getAttribute("hidden") != null;
  }
}
