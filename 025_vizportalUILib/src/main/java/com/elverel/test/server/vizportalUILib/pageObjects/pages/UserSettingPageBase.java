/*
 * Abstract base for a user's settings page, opened at server scope or within a site. Each
 * constructor builds the route with prepareUrl, then binds the fields through
 * CustomElementLocatorFactory so the @CustomByTbTestId locators resolve. Editable text is written
 * and read through jQuery scripts keyed by tb-test-id. When the inputs are hidden, getters fall
 * back to read-only detail rows by position. Save and link clicks wait for pending Angular
 * requests before returning.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ContentNavigationTabs;
import com.elverel.test.server.vizportalUILib.pageObjects.components.DropdownControl;
import com.elverel.test.server.vizportalUILib.pageObjects.components.UserDetailsPlaceHeaderPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public abstract class UserSettingPageBase<T> extends PageBase<T> {

   @CacheLookup
   @CustomByTbTestId("tb-username-value-id")
   private WebElement m_userName;

   @CacheLookup
   @CustomByTbTestId("edit-display-name-textbox-input")
   private WebElement m_displayNameInput;

   @CacheLookup
   @CustomByTbTestId("edit-email-textbox-input")
   private WebElement m_emailInput;

   @CacheLookup
   @CustomByTbTestId("change-password-link")
   private WebElement m_changePasswordLink;

   @CacheLookup
   @CustomByTbTestId("edit-new-password-textbox-input")
   private WebElement m_newPasswordInput;

   @CacheLookup
   @CustomByTbTestId("edit-confirm-password-textbox-input")
   private WebElement m_confirmPasswordInput;

   @CacheLookup
   @CustomByTbTestId("edit-current-password-textbox-input")
   private WebElement m_currentPassword;

   @CacheLookup
   @CustomByTbTestId("select-language-dropdown")
   private WebElement m_languageDropdown;

   @CacheLookup
   @CustomByTbTestId("select-locale-dropdown")
   private WebElement m_localeDropdown;

   @CacheLookup
   @FindBy(css = "span[tb-button-click=\"saveChangesToEmailAndDisplayName()\"]")
   private WebElement m_saveEmailAndDisplayNameButton;

   @CacheLookup
   @FindBy(css = "span[tb-button-click=\"resetStartPage()\"]")
   private WebElement m_resetToDefault;

   /**
    * Not cached like its neighbours, so it is re-located each time it is used.
    */
   @FindBy(css = "span[tb-button-click=\"save()\"]")
   private WebElement m_savePasswordButton;

   @CacheLookup
   @FindBy(css = "span[tb-button-click=\"editLangAndLocaleCtrls.save()\"]")
   private WebElement m_saveLanguageAndLocaleButton;

   private static final String USER_DETAILS_VALUE_CLASS = "tb-details-value";
   private static final String DISPLAY_NAME_INPUT_ID = "edit-display-name-textbox-input";
   private static final String EMAIL_INPUT_ID = "edit-email-textbox-input";
   /**
    * Reads an input's value through jQuery by its tb-test-id, so the page must provide $.
    */
   private static final String INPUT_TEXT_SCRIPT = "return $(\"input[tb-test-id='%s']\").val()";
   private static final String PASSWORD_NOT_MATCH = "//div[contains(@tb-hidden, 'confirmPassword')]";
   /**
    * Formatted with three arguments: id, value, id. It sets the value and then fires change() so
    * the bound model sees it. The value sits inside single quotes, so it must not contain one.
    */
   private static final String UPDATE_TEXT_INPUT_SCRIPT = "$(\"input[tb-test-id='%s']\").val('%s');"
         + "$(\"input[tb-test-id='%s']\").change()";

   /**
    * Site scope: the route includes the site segment when siteName is not blank.
    */
   protected UserSettingPageBase(String siteName, String userDomain, String userName) {
      super(prepareUrl(false, siteName, userDomain, userName), null);
      PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
   }

   protected UserSettingPageBase(String userDomain, String userName) {
      super(prepareUrl(true, null, userDomain, userName), null);
      PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
   }

   public UserDetailsPlaceHeaderPanel getUserDetailsPlaceHeader() {
      return new UserDetailsPlaceHeaderPanel();
   }

   public ContentNavigationTabs getNavigationTabs() {
      return new ContentNavigationTabs(PagePlace.UserDetailsPlace);
   }

   public String getUserName() {
      return m_userName.getText();
   }

   // User details info
   public String getUserDisplayName() {
      if (isElementDisplayed(m_displayNameInput)) {
         return executeScript(String.format(INPUT_TEXT_SCRIPT, DISPLAY_NAME_INPUT_ID));
      }
      else {
         return getUserDetailsValue(1);
      }
   }

   public void setUserDisplayName(String displayName) {
      // Clears the field natively before the script writes the new value and fires change.
      m_displayNameInput.clear();
      executeScript(String.format(UPDATE_TEXT_INPUT_SCRIPT, DISPLAY_NAME_INPUT_ID, displayName, DISPLAY_NAME_INPUT_ID));
      waitForAngularRequestToFinish();
   }

   public boolean isUserDisplayNameDisplayed() {
      return isElementDisplayed(m_displayNameInput);
   }

   public String getUserEmail() {
      if (isElementDisplayed(m_emailInput)) {
         return executeScript(String.format(INPUT_TEXT_SCRIPT, EMAIL_INPUT_ID));
      }
      else {
         // The read-only email is the third tb-details-value element (index 2).
         return getUserDetailsValue(2);
      }
   }

   public void setUserEmail(String email) {
      m_emailInput.clear();
      // The click focuses the field between the native clear and the scripted update.
      click(m_emailInput);
      executeScript(String.format(UPDATE_TEXT_INPUT_SCRIPT, EMAIL_INPUT_ID, email, EMAIL_INPUT_ID));
      waitForAngularRequestToFinish();
   }

   public boolean isUserEmailInputDisplayed() {
      return isElementDisplayed(m_emailInput);
   }

   public void clickSaveEmailAndDisplayNameButton() {
      click(m_saveEmailAndDisplayNameButton);
      waitForAngularRequestToFinish();
   }

   public boolean isSaveEmailAndDisplayNameButtonEnabled() {
      return isElementEnabled(m_saveEmailAndDisplayNameButton);
   }

   public boolean isSaveEmailAndDisplayNameButtonDisplayed() {
      return isElementDisplayed(m_saveEmailAndDisplayNameButton);
   }

   // Password info
   public void clickChangePasswordLink() {
      click(m_changePasswordLink);
      waitForAngularRequestToFinish();
   }

   public boolean isChangePasswordLinkDisplayed() {
      return isElementDisplayed(m_changePasswordLink);
   }

   public void setCurrentPassword(String password) {
      // Cleared first so sendKeys replaces, rather than appends to, any earlier text; the same
      // pattern is used for the new and confirm fields.
      m_currentPassword.clear();
      click(m_currentPassword);
      m_currentPassword.sendKeys(password);
   }

   public boolean isCurrentPasswordInputDisplayed() {
      return isElementDisplayed(m_currentPassword);
   }

   public void setNewPassword(String password) {
      m_newPasswordInput.clear();
      click(m_newPasswordInput);
      m_newPasswordInput.sendKeys(password);

   }

   public boolean isNewPasswordInputDisplayed() {
      return isElementDisplayed(m_newPasswordInput);
   }

   public void setConfirmPassword(String password) {
      m_confirmPasswordInput.clear();
      click(m_confirmPasswordInput);
      m_confirmPasswordInput.sendKeys(password);
   }

   public boolean isConfirmPasswordInputDisplayed() {
      return isElementDisplayed(m_confirmPasswordInput);
   }

   public void clickSavePasswordButton() {
      click(m_savePasswordButton);
      waitForAngularRequestToFinish();
   }

   public boolean isSavePasswordButtonEnabled() {
      return isElementEnabled(m_savePasswordButton);
   }

   public boolean isSavePasswordButtonDisplayed() {
      return isElementDisplayed(m_savePasswordButton);
   }

   // User language info
   public void setLanguage(String language) {
      // The language and locale dropdowns are wrapped freshly on each call around the cached
      // elements.
      getLanguageDropdown().selectOptionByName(language);
   }

   public String getLanguage() {
      return getLanguageDropdown().getText();
   }

   public void setLocale(String locale) {
      getLocaleDropdown().selectOptionByName(locale);
   }

   public String getLocale() {
      return getLocaleDropdown().getText();
   }

   public void clickSaveLanguageAndLocaleButton() {
      click(m_saveLanguageAndLocaleButton);
      waitForAngularRequestToFinish();
   }

   public boolean isSaveLanguageAndLocaleButtonEnabled() {
      return isElementEnabled(m_saveLanguageAndLocaleButton);
   }

   public boolean isSaveLanguageAndLocaleButtonDisplayed() {
      return isElementDisplayed(m_saveLanguageAndLocaleButton);
   }

   public String getPasswordNotMatchMessage() {
      // findElement throws NoSuchElementException when the mismatch message is not in the DOM.
      WebElement e = getDriver().findElement(By.xpath(PASSWORD_NOT_MATCH));
      return e.getText();
   }

   public void clickResetToDefault() {
      // When the button is disabled nothing happens and no error is raised; otherwise the reset is
      // confirmed at once.
      if (isResetToDefaultEnabled()) {
         click(m_resetToDefault);
         ConfirmationDialog dialog = new ConfirmationDialog();
         dialog.confirm();
      }
   }

   /**
    * rowIndex is zero-based across all tb-details-value elements on the page; an index past the
    * end throws IndexOutOfBoundsException.
    */
   private String getUserDetailsValue(int rowIndex) {
      List<WebElement> detailElement = getDriver().findElements(By.className(USER_DETAILS_VALUE_CLASS));
      return detailElement.get(rowIndex).getText();
   }

   private DropdownControl getLanguageDropdown() {
      return new DropdownControl(m_languageDropdown);
   }

   private DropdownControl getLocaleDropdown() {
      return new DropdownControl(m_localeDropdown);
   }

   private boolean isResetToDefaultEnabled() {
      return isElementEnabled(m_resetToDefault);
   }

   /**
    * With isServer true, siteName is ignored. For example, server with a blank domain and user
    * "u1" gives "/#/server/user/local/u1/settings". Site "s1" with domain "d1" gives
    * "/#/site/s1/user/d1/u1/settings". A non-server call with a blank site gives
    * "/#/user/local/u1/settings".
    */
   protected static String prepareUrl(boolean isServer, String siteName, String userDomain, String userName) {
      StringBuffer url = new StringBuffer("/#/");
      if (isServer) {
         url.append("server/");
      }
      else {
         if (!StringUtils.isBlank(siteName)) {
            url.append("site/").append(siteName).append("/");
         }
      }
      url.append("user/");
      if (!StringUtils.isBlank(userDomain)) {
         url.append(userDomain).append("/");
      }
      else {
         url.append("local/");
      }
      url.append(userName).append("/settings");
      return url.toString();
   }
}
