package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageException;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
* Page object for the Online site authentication settings page
*/
public class OnlineSiteAuthenticationPage {

  /**
   * Used only as the readiness check in the URL-only constructor, not as a field PageFactory
   * fills.
   */
  private final By m_authenticationItemTable = By.className("tb-site-authentication");

  @CacheLookup
  @CustomByTbTestId("edit-connection-toggle")
  private WebElement m_editConnectionToggle;

  @CacheLookup
  @CustomByTbTestId("authentication-type-user-option-button")
  private WebElement m_allowUsersToChooseAuthenticationTypeRadioButton;

  @CacheLookup
  @CustomByTbTestId("authentication-type-tableauid-button")
  private WebElement m_tableauIdRadioButton;

  @CacheLookup
  @CustomByTbTestId("authentication-type-sso-button")
  private WebElement m_singleSignOnRadioButton;

  @CacheLookup
  @CustomByTbTestId("authenticate-embedded-viz-popup-button")
  private WebElement m_singleSignOnPopUpRadioButton;

  @CacheLookup
  @CustomByTbTestId("authenticate-embedded-viz-iframe-button")
  private WebElement m_singleSignOnIframeRadioButton;

  @TabFindBy(dataTbTestId = "learn-more-link-TextLink")
  private WebElement m_authenticationTypesLearnMoreLink;

  @TabFindBy(dataTbTestId = "scim-learn-more-link-TextLink")
  private WebElement m_scimLearnMoreLink;

  /**
   * Constructor which logs into the page
   * @param url URL to open before logging in
   * @param username Username that has the privileges to access site authentication page
   * @param password Password for the username
   */
  public OnlineSiteAuthenticationPage(String url, String username, String password) {
    // Opens the URL, logs in through the SAML page, then binds fields, so cached elements come
    // from the signed-in page.
    WebDriverInstance.getDriver().get(url);
    SamlLoginPage samlLoginPage = new SamlLoginPage();
    samlLoginPage.login(username, password, false);
    PageFactory.initElements(new CustomElementLocatorFactory(WebDriverInstance.getDriver()), this);
  }

  /**
   * Assumes a session that is already signed in; opens the authentication subpath of the given
   * URL.
   */
  public OnlineSiteAuthenticationPage(String url) {
    WebDriverInstance.getDriver().get(url + "/authentication");

    try {
      // Waits up to 10 seconds for the authentication table; missing it is read as not being
      // signed in.
      new WebDriverWait(WebDriverInstance.getDriver(), 10).until(ExpectedConditions.visibilityOfElementLocated(m_authenticationItemTable));
    } catch (TimeoutException e) {
      // The timeout is turned into a PageException that points callers to the logging-in
      // constructor.
      throw new PageException("User not logged in. Please use another constructor to log in and access the page");
    }
    PageFactory.initElements(new CustomElementLocatorFactory(WebDriverInstance.getDriver()), this);
  }

  /**
   * Click on ASK authentication type
   */
  public void setAskOption() {
    clickOnRadioButton(m_allowUsersToChooseAuthenticationTypeRadioButton);
  }

  /**
   * Click on TableauID authentication type
   */
  public void setTableauIdOption() {
    clickOnRadioButton(m_tableauIdRadioButton);
  }

  /**
   * Click on Single Sign-On authentication type
   */
  public void setSingleSignOnOption() {
    clickOnRadioButton(m_singleSignOnRadioButton);
  }

  /**
   * Set embedded viz authentication to the pop-up option
   */
  public void setSamlAuthenticationOptionToPopup() {
    // The toggle must be opened before the embedded-viz radio buttons can be clicked.
    m_editConnectionToggle.click();

    clickOnRadioButton(m_singleSignOnPopUpRadioButton);
  }

  public void setSamlAuthenticationOptionToIframe() {
    m_editConnectionToggle.click();

    clickOnRadioButton(m_singleSignOnIframeRadioButton);
  }

  /**
   * Close the web page
   */
  public void closePage() {
    // Quits the whole shared driver, not just this page, so no later page object can reuse it.
    WebDriverInstance.getDriver().quit();
  }

  /**
   * Helper method that clicks the radio button twice if it is not already selected,
   * pausing before and after
   */
  private void clickOnRadioButton(WebElement radioButton) {
    // The fixed 5 second sleep gives the page time to settle before the selection state is read;
    // an interrupt is printed and the click still goes ahead.
    try {
      Thread.sleep(5000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    // An already selected button, one whose class holds tb-selected, is left untouched. Otherwise
    // it is clicked twice, and the 2 second sleep that follows lets the change apply.
    if (!radioButton.getAttribute("class").contains("tb-selected")) {
      radioButton.click();
      radioButton.click();
    }

    try {
      Thread.sleep(2000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public void clickAuthenticationTypesLearnMoreLink() {
    m_authenticationTypesLearnMoreLink.click();
  }

  public void clickScimLearnMoreLink() {
    m_scimLearnMoreLink.click();
  }

}
