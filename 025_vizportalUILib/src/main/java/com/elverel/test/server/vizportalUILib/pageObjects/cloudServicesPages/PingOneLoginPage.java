/*
 * Drives the PingOne sign-in form: it fills the username and password fields, submits, and waits
 * up to 60 seconds for a success condition. By default that condition checks the page title. The
 * expected title is kept in a static field shared by every instance and is set only by the
 * constructors that take an on-prem flag.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.configuration.SamlType;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Object for PingOne login page
 */
public class PingOneLoginPage extends IdentityProviderLoginPage {

  private static final String ONLINE_PROJECTS_PAGE_TITLE = "Tableau Online";
  private static final String ONPREM_PROJECTS_PAGE_TITLE = "Tableau Server";
  /**
   * Static, so a title set by one instance stays in force for later instances, including those
   * built by constructors that don't set it. It starts as the Online title.
   */
  private static String s_projectPageTitle = ONLINE_PROJECTS_PAGE_TITLE;

  @FindBy(id = "btn-sign-in")
  private WebElement m_submit;

  @FindBy(id = "ping-username")
  private WebElement m_emailInput;

  @FindBy(id = "ping-password")
  private WebElement m_passwordInput;

  /**
   * Constructor for ping one Login Page
   */
  public PingOneLoginPage(String targetSiteUrl, String siteName) {
    this(targetSiteUrl, siteName, false); // For Online server
  }

  public PingOneLoginPage(String targetSiteUrl, String siteName, boolean isOnPremServer) { // Determines the page title expected after login
    // The base page gets the target URL with "site/" prefixed, and the type is fixed to PINGONE.
    super(String.format("site/%s", targetSiteUrl), siteName, SamlType.PINGONE);
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    setPageTitle(isOnPremServer);
  }

  public PingOneLoginPage(SamlType samlType) {
    super(samlType);
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
  }

  public PingOneLoginPage() {
    super(SamlType.PINGONE);
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
  }

  public PingOneLoginPage(boolean isOnPremServer) {
    this();
    setPageTitle(isOnPremServer); // Sets the page title expected after login
  }

  // Determines which page title to expect after login
  private void setPageTitle(boolean isOnPremServer) {
    s_projectPageTitle = isOnPremServer ? ONPREM_PROJECTS_PAGE_TITLE : ONLINE_PROJECTS_PAGE_TITLE;
  }

  /**
   * Logs into ping one login page with the expected elements present
   */
  @Override
  public void login(String userName, String password) {
    login(userName, password, ExpectedConditions.titleContains(s_projectPageTitle));
  }

  public void login(String userName, String password, ExpectedCondition<Boolean> successfulLoginCondition) {
    // Waits for each field before using it. The password is skipped when its field is hidden, and
    // submit is clicked either way.
    waitForElementToLoad(m_emailInput);
    m_emailInput.click();
    m_emailInput.sendKeys(userName);
    waitForElementToLoad(m_passwordInput);
    if (m_passwordInput.isDisplayed()) {
      m_passwordInput.sendKeys(password);
    }

    click(m_submit);
    // Polls the given condition and throws a TimeoutException if it is still false after 60
    // seconds.
    WebDriverWait waitForLogin = new WebDriverWait(WebDriverInstance.getDriver(), 60);
    waitForLogin.until(successfulLoginCondition);
  }
}
