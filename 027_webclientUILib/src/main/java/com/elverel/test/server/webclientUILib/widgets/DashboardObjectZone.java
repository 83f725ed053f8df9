/*
 * Represents a dashboard-object zone, which holds either an extension or a button. Both fields are
 * found by class name, and getObjectType decides which kind is present by searching the zone's own
 * element.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocDashboardObjectTypes;
import com.elverel.presModel.generatedObjs.ZoneType;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class DashboardObjectZone extends Zone {
  final static String ZONE_XPATH_LOCATOR = "//div[contains(@class, 'tabZone-dashboard-object')]";

  @FindBy(className = DashboardExtensionObject.EXTENSION_CLASS_NAME)
  private DashboardExtensionObject m_extension;

  @FindBy(className = "tab-button-object")
  private DashboardButtonObject m_button;

  DashboardObjectZone(WebElement root) {
    super(root);
  }

  @Override
  public ZoneType getZoneType() {
    return ZoneType.dashboardObject;
  }

  public DashboardExtensionObject getExtension() {
    return m_extension;
  }

  public DashboardButtonObject getDashboardButton() {
    return m_button;
  }

  /**
   * The search runs within this zone only, so extensions in other zones do not affect the result.
   */
  public DocDashboardObjectTypes getObjectType() {
    DocDashboardObjectTypes objectType;

    try {
      // If an element with the extension class exists inside the zone, the type is extension; any
      // other zone is reported as button, even one with no button present.
      getWrappedElement().findElement(By.className(DashboardExtensionObject.EXTENSION_CLASS_NAME));
      objectType = DocDashboardObjectTypes.extension;
    }
    catch(NoSuchElementException error) {
      objectType = DocDashboardObjectTypes.button;
    }
    return objectType;
  }
}
