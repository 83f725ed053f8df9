package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * Page object for the Server sign-in page
 */
public class LoginPage extends PageBase<LoginPage> {
  /**
   * Fixed route; the sign-in page has no site-specific variant here.
   */
  static final String RELATIVE_URL = "/#/signin";
  
  /**
   * Cached after first lookup; a re-rendered form would leave stale references.
   */
  @CacheLookup
  @CustomByTbTestId("textbox-username-input")
  private WebElement m_userNameInput;
  
  @CacheLookup
  @CustomByTbTestId("textbox-password-input")
  private WebElement m_passwordInput;
  
  @CacheLookup
  @CustomByTbTestId("button-signin")
  private WebElement m_submitButton;
  
  @CacheLookup
  @CustomByTbTestId("message-failure")
  private WebElement m_failureMessage;  
  
  /**
   * Initializes a new instance of LoginPage.
   */
  public LoginPage() {
    super(RELATIVE_URL, null);
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
  }
  
  /**
   * Method logs into Tableau server using the credentials passed as input parameters 
   * @param userName - username to login with
   * @param password - password to use
   */
  public void login(String userName, String password) {
    m_userNameInput.sendKeys(userName);
    m_passwordInput.sendKeys(password);
    // The wait lets the sign-in request finish before callers check the result or navigate.
    click(m_submitButton);
    waitForAngularRequestToFinish();
  }
  
  /**
   * Method returns whether the login used for the last login() call did not succeed
   * @return boolean determining if login failed
   */
  public boolean didLoginFail(){
    // Reflects only what is displayed now; it is meaningful only after login() has returned.
    return isElementDisplayed(m_failureMessage);
  }
  
  /**
   * Method returns the error message that is displayed if the login fails
   */
  public String getFailureMessage() {
    // Reading the text when the message element is absent throws instead of returning empty.
    return m_failureMessage.getText();
  }
}
