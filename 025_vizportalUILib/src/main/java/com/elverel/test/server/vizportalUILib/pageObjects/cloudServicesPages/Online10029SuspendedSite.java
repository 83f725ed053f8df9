/*
 * Models a sign-in error page reached at a fixed error route. The public constructor opens it
 * through the base class and binds its two elements. clickTryAgain is its one action and can block
 * until the email field of the following page loads.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * The Tableau Online Suspended Error page.
 */
public class Online10029SuspendedSite extends VizportalPageBase<Object> {

  static final String RELATIVE_URL = "/#/error/signin/10029";

  /**
   * Cached after its first lookup, so later calls reuse the same element instead of searching
   * again.
   */
  @CacheLookup
  @CustomByAnyTestId("try-again-Button")
  private WebElement m_tryAgainButton;

  @FindBy(id = "email")
  private WebElement m_emailInput; // Waited for after clicking try again

  public Online10029SuspendedSite() {
    super(RELATIVE_URL, null);
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
  }

  /**
   * Skips element binding, so a subclass using this constructor must call PageFactory itself.
   */
  protected Online10029SuspendedSite(String relativeUrl, String queryParams) {
    super(relativeUrl, queryParams);
  }

  public boolean isTryAgainDisplayed() {
    return m_tryAgainButton.isDisplayed();
  }

  public void clickTryAgain(boolean wait) {
    waitForAxiosRequestToFinish();
    m_tryAgainButton.click();
    if (wait) {
      waitForElementToLoad(m_emailInput);
    }
  }
}
