/*
 * Models a site error page reached at a fixed error route, with one cached back-to-content button
 * that tests can check for visibility or click.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * The Tableau Online Suspended Site Error page.
 */
public class OnlineSuspendedSite extends VizportalPageBase<Object> {

  static final String RELATIVE_URL = "/#/error";

  @CacheLookup
  @CustomByAnyTestId("button-back-to-content")
  private WebElement m_goToSiteListButton;

  public OnlineSuspendedSite() {
    super(RELATIVE_URL, null);
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
  }

  protected OnlineSuspendedSite(String relativeUrl, String queryParams) {
    super(relativeUrl, queryParams);
  }

  /**
   * Reports the visibility of the back-to-content button, the only element this page binds.
   */
  public boolean isTryAgainDisplayed() {
    return m_goToSiteListButton.isDisplayed();
  }

  /**
   * Waits for pending requests before clicking, then waits again, passing 5 to the base wait, for
   * requests that the click starts.
   */
  public void clickGoToSiteList() {
    waitForAxiosRequestToFinish();
    m_goToSiteListButton.click();
    waitForAxiosRequestToFinish(5);
  }
}
