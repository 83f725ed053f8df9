/*
 * Wraps one dashboard extension element for UI tests. Its iframe is located by tag name and its
 * error panel by class name; the query methods read their text, visibility and attributes, and a
 * click goes to the iframe.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.apache.commons.lang.StringUtils;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class DashboardExtensionObject extends Control {
  /**
   * The same class name is used by DashboardObjectZone both to locate this object and to decide
   * whether the zone is an extension.
   */
  public static final String EXTENSION_CLASS_NAME = "tab-extension";
  public static final String EXTENSION_DENIED_MESSAGE =
      "The extension will not function because it does not have permission to run. "
      + "Permissions can be reset through the context menu.";

  @FindBy(tagName = "iframe")
  private WebElement m_extensionFrame;

  @FindBy(className = "tab-extension-error")
  private WebElement m_errorPage;

  DashboardExtensionObject(WebElement root) {
    super(root);
  }

  public String getErrorMessage() {
    return m_errorPage.getText();
  }

  /**
   * Any non-empty error text counts as denied; if the error panel is absent, the lookup throws,
   * the warning is logged and false is returned.
   */
  public boolean isDenied() {
    boolean result = false;
    try {
      result = !StringUtils.isEmpty(m_errorPage.getText());
    } catch(NoSuchElementException error) {
      m_logger.warn(error);
    }
    return result;
  }

  /**
   * An absent iframe is logged and reported as not displayed rather than failing the call.
   */
  public boolean isIFrameDisplayed() {
    boolean result = false;
    try {
      result = m_extensionFrame.isDisplayed();
    } catch(NoSuchElementException error) {
      m_logger.warn(error);
    }
    return result;
  }

  public String getIFrameUrl() {
    return m_extensionFrame.getAttribute("src");
  }

  public String getIFrameId() {
    return m_extensionFrame.getAttribute("id");
  }

  /**
   * Clicks the iframe rather than the root element.
   */
  @Override
  public void click() {
    clickOrTap(m_extensionFrame);
  }
}
