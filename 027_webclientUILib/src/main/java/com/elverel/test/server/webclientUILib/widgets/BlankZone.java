package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;

import org.openqa.selenium.WebElement;

/**
 * Represents a zone which doesn't have anything in it
 */
public class BlankZone extends Zone {

  /** Matches blank zones, which are realized as div elements with the tabZone-empty css class.
  **/
  static final String ZONE_XPATH_LOCATOR = "./div[contains(@class, 'tabZone-empty')]";

  /**
   * Package-private. Instances are built from an element already matched by ZONE_XPATH_LOCATOR.
   */
  BlankZone(WebElement root) {
    super(root);
  }

  @Override
  public ZoneType getZoneType() {
    // Reports a fixed type: a blank zone is always empty.
    return ZoneType.empty;
  }
}
