/*
 * A page object for a device preview dialog. It switches between phone, tablet and desktop
 * previews, picks a dashboard from a dropdown, and moves the driver into the preview iframe. Most
 * actions return this, so calls can be chained. Because switchToPreviewFrame leaves the driver
 * inside the iframe, both that method and dismiss first reset the driver to the top-level
 * document.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.pages.DashboardViewModePage;
import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class PreviewLightbox extends DialogWidget {
  private static final String LOCATOR = "modal";

  /**
   * Prefix for a dropdown item's data test id; the dashboard name is appended to it.
   */
  private static final String DROPDOWN_ITEM_LOCATOR = "device-preview-view-list-item-";

  @TabFindBy(css = "iframe")
  private WebElement m_vizFrame;

  @TabFindBy(dataTbTestId = "device-icon-phone-Button")
  private WebElement m_phoneButton;

  @TabFindBy(dataTbTestId = "device-icon-tablet-Button")
  private WebElement m_tabletButton;

  @TabFindBy(dataTbTestId = "device-icon-desktop-Button")
  private WebElement m_desktopButton;

  @TabFindBy(dataTbTestId = "device-preview-dropdown-control")
  private WebElement m_dropdown;

  @TabFindBy(dataTbTestId = "device-preview-close-Button")
  private WebElement m_closeButton;

  public PreviewLightbox() {
    super(LOCATOR);
  }

  public PreviewLightbox switchToPhonePreview() {
    clickOrTap(m_phoneButton);
    return this;
  }

  public PreviewLightbox switchToTabletPreview() {
    clickOrTap(m_tabletButton);
    return this;
  }

  public PreviewLightbox switchToDesktopPreview() {
    clickOrTap(m_desktopButton);
    return this;
  }

  public String getDropdownText() {
    return m_dropdown.getText().trim();
  }

 public PreviewLightbox switchToDashboardWithName(String name) {
    // The dropdown is opened first so its items exist. The item is then searched from the driver
    // root, not from the dialog; the name "Sales" gives the test id
    // "device-preview-view-list-item-Sales".
    clickOrTap(m_dropdown);
    By dropdownItemLocator = TabBy.dataTbTestId(DROPDOWN_ITEM_LOCATOR + name);
    WebElement dashboardItemElement = getDriver().findElement(dropdownItemLocator);
    clickOrTap(dashboardItemElement);
    return this;
  }

  public PreviewLightbox waitForDropdownToAppear() {
    // This waits up to 5 seconds. A NoSuchElementException raised while the dropdown is still
    // absent is ignored and polling continues; any other outcome past the limit is a
    // TimeoutException.
    new WebDriverWait(getDriver(), 5)
        .ignoring(NoSuchElementException.class)
        .until(ExpectedConditions.visibilityOf(m_dropdown));
    return this;
  }

  // TODO: Do we need a way to switch back to desktop editing? Or should we just close the
  // lightbox at this point?
  public ViewModePage switchToPreviewFrame() {
    // The page object is built from the current URL before the driver switches frames.
    ViewModePage page = DashboardViewModePage.getPageObjectFromCurrentUrl();
    // The frame lookup and switch happen from the top-level document, with a wait of up to 15
    // seconds for the iframe to become available.
    getDriver().switchTo().defaultContent();
    new WebDriverWait(getDriver(), 15)
        .until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(m_vizFrame));
    return page;
  }

  public void dismiss() {
    // The close button is outside the preview iframe, so the driver must be back in the top-level
    // document before it can be clicked.
    getDriver().switchTo().defaultContent();
    clickOrTap(m_closeButton);
  }
}
