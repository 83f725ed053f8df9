package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.UserDetailsPlaceHeaderPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.pageObjects.sharedWidgetWrappers.CheckboxWidgetWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base page object for a user's settings page, either under a site or at server level. Subclasses
 * supply the type parameter passed to PageRequestWrapper.
 */
public abstract class UserSettingPageBase<T> extends PageRequestWrapper<T>
{
    @CacheLookup
    @CustomByDataTestId(value = "displayName-TextInput")
    private TextFieldInputWidget m_displayNameInput;
    
    @CacheLookup
    @CustomByAnyTestId("tb-username-value-id")
    private WebElement m_staticDisplayName;
    
    @CacheLookup
    @CustomByDataTestId(value = "email-TextInput")
    private TextFieldInputWidget m_emailInput;
    
    @CacheLookup
    @CustomByAnyTestId(value = "userSetting-changePassword-local-Button")
    private ButtonWidget m_changePasswordButton;
    
    @CacheLookup
    @CustomByAnyTestId(value = "edit-new-password-TextInput")
    private TextFieldInputWidget m_newPasswordInput;
    
    @CacheLookup
    @CustomByAnyTestId(value = "edit-confirm-password-TextInput")
    private TextFieldInputWidget m_confirmPasswordInput;
    
    @CacheLookup
    @CustomByAnyTestId(value = "edit-current-password-TextInput")
    private TextFieldInputWidget m_currentPassword;
    
    @CacheLookup
    @TabFindBy(dataTbTestId = "language")
    private SingleSelectDropdownWidget m_languageDropdown;
    
    @CacheLookup
    @TabFindBy(dataTbTestId = "locale")
    private SingleSelectDropdownWidget m_localeDropdown;
    
    @CacheLookup
    @TabFindBy(dataTbTestId = "timeZone")
    private SingleSelectDropdownWidget m_timeZoneDropdown;
    
    @CacheLookup
    @CustomByAnyTestId(value = "Subscription-Notification-Enabled-Label")
    private CheckboxWidgetWrapper m_suspendedSubscriptionCheckbox;
    
    @CacheLookup
    @CustomByAnyTestId(value = "Data-Alert-Notification-Enabled-Label")
    private CheckboxWidgetWrapper m_suspendedDataAlertCheckbox;
    
    @CacheLookup
    @CustomByAnyTestId(value = "Welcome-Banner-Enabled-Label")
    private CheckboxWidgetWrapper m_welcomeBannerCheckbox;
    
    @CacheLookup
    @CustomByAnyTestId(value = "Mark-Animation-Enabled-Label")
    private CheckboxWidgetWrapper m_markAnimationCheckbox;
    
    @CacheLookup
    @CustomByAnyTestId(value = "show-full-time-zone-list-Label")
    private CheckboxWidgetWrapper m_showTimeZoneFullListCheckbox;
    
    @CacheLookup
    @CustomByAnyTestId(value = "subscription-notification-save-Button")
    private ButtonWidget m_saveSuspendedSubscriptionButton;
    
    @CacheLookup
    @CustomByAnyTestId(value = "data-alert-notification-save-Button")
    private ButtonWidget m_saveSuspendedDataAlertButton;
    
    @CacheLookup
    @CustomByAnyTestId(value = "welcome-banner-save-Button")
    private ButtonWidget m_saveWelcomeBannerButton;
    
    @CacheLookup
    @CustomByAnyTestId(value = "Mark-Animation-save-Button")
    private ButtonWidget m_saveMarkAnimationButton;
    
    @CacheLookup
    @CustomByAnyTestId(value = "edit-email-save-Button")
    private ButtonWidget m_saveEmailAndDisplayNameButton;
    
    @CacheLookup
    @CustomByAnyTestId(value = "change-password-save-Button")
    private ButtonWidget m_savePasswordButton;
    
    @CacheLookup
    @CustomByAnyTestId(value = "edit-language-save-Button")
    private ButtonWidget m_saveLanguageButton;
    
    @CacheLookup
    @CustomByAnyTestId(value = "edit-locale-save-Button")
    private ButtonWidget m_saveLocaleButton;
    
    @CacheLookup
    @CustomByAnyTestId(value = "edit-time-zone-save-Button")
    private ButtonWidget m_saveTimeZoneButton;
    
    @CacheLookup
    @CustomByAnyTestId(value = "reset-to-default-start-page-Button")
    private ButtonWidget m_resetToDefault;
    
    @CacheLookup
    @CustomByAnyTestId(value = "passwords-do-not-match-message")
    private WebElement m_passwordNotMatchMessage;
    
    @CacheLookup
    @CustomByAnyTestId(value = "usersetting-connectedClients-description")
    private WebElement m_connectedClientsDescription;
    
    @CacheLookup
    @TabFindBy(dataTestId = "time-zone-section")
    private WebElement m_timeZoneSection;

    /**
     * Builds the site-scoped URL and then binds the annotated fields. Binding runs after super()
     * because the locator factory needs the driver that getDriver() returns.
     */
    protected UserSettingPageBase(String siteName, String userDomain, String userName)
    {
        // user settings under a site
        super(prepareUrl(false, siteName, userDomain, userName), null);
        
        CustomElementLocatorFactory locatorFactory = new CustomElementLocatorFactory(getDriver());
        Control.initElements(locatorFactory, this);
    }

    /**
     * Server-level variant. Any site name is ignored here because prepareUrl is called with
     * isServer true.
     */
    protected UserSettingPageBase(String userDomain, String userName)
    {
        // server-level user settings
        super(prepareUrl(true, null, userDomain, userName), null);
        
        CustomElementLocatorFactory locatorFactory = new CustomElementLocatorFactory(getDriver());
        Control.initElements(locatorFactory, this);
    }
    
    /**
     * Waits only for pending Axios requests to finish, not for any particular element to appear.
     */
    public void waitForUserSettingsToBeLoaded()
    {
        waitForAxiosRequestToFinish();
    }

    /**
     * Select a option from language dropdown list
     * 
     * @param language
     */
    public void setLanguage(String language)
    {
        ListWidget list = getLanguageList().open();
        
        list.selectItem(language);
    }

    /**
     * Select a option from locale dropdown list
     * 
     * @param locale
     */
    public void setLocale(String locale)
    {
        ListWidget list = getLocaleList().open();
        
        list.selectItem(locale);
    }

    /**
     * Get the language Dropdown list. Note that before interacting with the
     * dropDownList, it must be opened via open()
     * 
     * @return SingleSelectDropdownWidget
     */
    public SingleSelectDropdownWidget getLanguageList()
    {
        // A new wrapper is built on every call, so open() must be called again on each returned
        // instance before selecting an item.
        return new SingleSelectDropdownWidget(m_languageDropdown);
    }

    /**
     * Get the Locale Dropdown list. Note that before interacting with the
     * dropDownList, it must be opened via open()
     * 
     * @return SingleSelectDropdownWidget
     */
    public SingleSelectDropdownWidget getLocaleList()
    {
        return new SingleSelectDropdownWidget(m_localeDropdown);
    }

    /**
     * Click the save email and display name button
     */
    public void clickSaveEmailAndDisplayNameButton()
    {
        // Every save and change button uses the same 5-second wait. NoSuchElementException is
        // ignored so the wait keeps polling while the element has not been rendered yet. If the
        // button is still not clickable after 5 seconds, until() throws and the click never
        // happens.
        WebDriverWait waitForButtonToBeClickable = new WebDriverWait(getDriver(), 5);
        waitForButtonToBeClickable.ignoring(NoSuchElementException.class);
        waitForButtonToBeClickable.until(ExpectedConditions.elementToBeClickable(m_saveEmailAndDisplayNameButton));
        m_saveEmailAndDisplayNameButton.clickButton();
    }
    
    /**
     * Click the save suspended subscription button
     */
    public void clickSaveSuspendedSubscriptionButton()
    {
        WebDriverWait waitForButtonToBeClickable = new WebDriverWait(getDriver(), 5);
        waitForButtonToBeClickable.ignoring(NoSuchElementException.class);
        waitForButtonToBeClickable.until(ExpectedConditions.elementToBeClickable(m_saveSuspendedSubscriptionButton));
        m_saveSuspendedSubscriptionButton.clickButton();
    }
    
    /**
     * return whether the save suspended subscription button is displayed.
     * 
     * @return true if displayed, false if not
     */
    public boolean isSaveSuspendedSubscriptionButtonDisplayed()
    {
        // Returns false rather than throwing when the button is hidden, which lets tests assert
        // that the save button is absent.
        return isElementDisplayed(m_saveSuspendedSubscriptionButton);
    }

    /**
     * Click the save suspended data alert button
     */
    public void clickSaveSuspendedDataAlertButton()
    {
        WebDriverWait waitForButtonToBeClickable = new WebDriverWait(getDriver(), 5);
        waitForButtonToBeClickable.ignoring(NoSuchElementException.class);
        waitForButtonToBeClickable.until(ExpectedConditions.elementToBeClickable(m_saveSuspendedDataAlertButton));
        m_saveSuspendedDataAlertButton.clickButton();
    }
    
    /**
     * return whether the save suspended data alert button is displayed.
     * 
     * @return true if displayed, false if not
     */
    public boolean isSaveSuspendedDataAlertButtonDisplayed()
    {
        return isElementDisplayed(m_saveSuspendedDataAlertButton);
    }

    /**
     * Click the save language button
     */
    public void clickSaveLanguageButton()
    {
        WebDriverWait waitForButtonToBeClickable = new WebDriverWait(getDriver(), 5);
        waitForButtonToBeClickable.ignoring(NoSuchElementException.class);
        waitForButtonToBeClickable.until(ExpectedConditions.elementToBeClickable(m_saveLanguageButton));
        m_saveLanguageButton.clickButton();
    }

    /**
     * Click the save locale button
     */
    public void clickSaveLocaleButton()
    {
        WebDriverWait waitForButtonToBeClickable = new WebDriverWait(getDriver(), 5);
        waitForButtonToBeClickable.ignoring(NoSuchElementException.class);
        waitForButtonToBeClickable.until(ExpectedConditions.elementToBeClickable(m_saveLocaleButton));
        m_saveLocaleButton.clickButton();
    }
    
    /**
     * Click the save time zone button
     */
    public void clickSaveTimeZoneButton()
    {
        WebDriverWait waitForButtonToBeClickable = new WebDriverWait(getDriver(), 5);
        waitForButtonToBeClickable.ignoring(NoSuchElementException.class);
        waitForButtonToBeClickable.until(ExpectedConditions.elementToBeClickable(m_saveTimeZoneButton));
        m_saveTimeZoneButton.clickButton();
    }

    /**
     * Click the save welcome banner button
     */
    public void clickSaveWelcomeBannerButton()
    {
        WebDriverWait waitForButtonToBeClickable = new WebDriverWait(getDriver(), 5);
        waitForButtonToBeClickable.ignoring(NoSuchElementException.class);
        waitForButtonToBeClickable.until(ExpectedConditions.elementToBeClickable(m_saveWelcomeBannerButton));
        m_saveWelcomeBannerButton.clickButton();
    }
    /**
     * Click the save mark animation button
     */
    public void clickSaveMarkAnimationButton()
    {
        WebDriverWait waitForButtonToBeClickable = new WebDriverWait(getDriver(), 5);
        waitForButtonToBeClickable.ignoring(NoSuchElementException.class);
        waitForButtonToBeClickable.until(ExpectedConditions.elementToBeClickable(m_saveMarkAnimationButton));
        m_saveMarkAnimationButton.clickButton();
    }

    /**
     * Click the save password button
     */
    public void clickSavePasswordButton()
    {
        WebDriverWait waitForButtonToBeClickable = new WebDriverWait(getDriver(), 5);
        waitForButtonToBeClickable.ignoring(NoSuchElementException.class);
        waitForButtonToBeClickable.until(ExpectedConditions.elementToBeClickable(m_savePasswordButton));
        m_savePasswordButton.clickButton();
    }
    
    /**
     * Click the change password button
     */
    public void clickChangePasswordButton()
    {
        WebDriverWait waitForButtonToBeClickable = new WebDriverWait(getDriver(), 5);
        waitForButtonToBeClickable.ignoring(NoSuchElementException.class);
        waitForButtonToBeClickable.until(ExpectedConditions.elementToBeClickable(m_changePasswordButton));
        m_changePasswordButton.clickButton();
    }

    /**
     * Set the value of user display name. (Clear the previous name and input a new one)
     * 
     * @param displayName
     */
    public void setUserDisplayName(String displayName)
    {
        // The field is focused, cleared and then typed into. Without clearText, the new value
        // would be appended to the existing display name.
        click(m_displayNameInput);
        m_displayNameInput.clearText();
        m_displayNameInput.sendKeys(displayName);
    }

    /**
     * Set the value of user email. (Clear the previous email and input a new one)
     * 
     * @param email
     */
    public void setUserEmail(String email)
    {
        click(m_emailInput);
        m_emailInput.clearText();
        m_emailInput.sendKeys(email);
    }

    /**
     * Get the value of user's display name.
     * 
     * @return
     */
    public String getUserDisplayName()
    {
        // Reads the editable input. The read-only name shown for users who cannot edit it comes
        // from getStaticUserDisplayName instead.
        return m_displayNameInput.getText();
    }

    /**
     * Get the value of user's static display name.
     * 
     * @return
     */
    public String getStaticUserDisplayName()
    {
        return m_staticDisplayName.getText();
    }

    /**
     * Get the value of user's email
     * 
     * @return
     */
    public String getUserEmail()
    {
        return m_emailInput.getText();
    }

    /**
     * Set the value of current password (Click on the button and start to type
     * a new one)
     * 
     * @param password
     */
    public void setCurrentPassword(String password)
    {
        // The password setters do not clear the field, so calling a setter twice appends the
        // second value to the first.
        click(m_currentPassword);
        m_currentPassword.sendKeys(password);
    }

    /**
     * Set the value of user new password (Click on the button and start to type
     * a new one)
     * 
     * @param password
     */
    public void setNewPassword(String password)
    {
        click(m_newPasswordInput);
        m_newPasswordInput.sendKeys(password);
    }

    /**
     * Set the value of user confirming password (Click on the button and start
     * to type a new one)
     * 
     * @param password
     */
    public void setConfirmPassword(String password)
    {
        click(m_confirmPasswordInput);
        m_confirmPasswordInput.sendKeys(password);
    }
    
    /**
     * get the control welcome banner checkbox
     * 
     * @return
     */
    public CheckboxWidgetWrapper getControlWelcomeBannerCheckbox()
    {
        return m_welcomeBannerCheckbox;
    }

    /**
     * get the control mark animation checkbox
     * @return
     */
    public CheckboxWidgetWrapper getControlMarkAnimationCheckbox()
    {
        return m_markAnimationCheckbox;
    }

    /**
     * get the suspended subscription checkbox
     * 
     * @return
     */
    public CheckboxWidgetWrapper getControlSuspendedSubscriptionCheckbox()
    {
        return m_suspendedSubscriptionCheckbox;
    }

    /**
     * get the suspended data alert checkbox
     *
     * @return
     */
    public CheckboxWidgetWrapper getControlSuspendedDataAlertCheckbox()
    {
        return m_suspendedDataAlertCheckbox;
    }

    /**
     * Toggle the welcome banner checkbox
     * 
     * @param checked
     */
    public void setWelcomeBannerEnabled(boolean checked)
    {
        // Does nothing when the checkbox is disabled, so the requested state is not guaranteed
        // afterwards. It toggles only when the current state differs, so repeated calls with the
        // same value are no-ops. The element is scrolled into view before toggling so the click
        // lands on it.
        CheckboxWidgetWrapper curCheckBox = getControlWelcomeBannerCheckbox();
        if(curCheckBox.isEnabled())
        {
            if(checked != curCheckBox.isSelected())
            {
                PageObjectUtilities.scrollElementView(curCheckBox);
                curCheckBox.toggle();
            }
        }
    }
    
    /**
     * Get whether the welcome banner checkbox is enabled
     * 
     * @return true if the welcome banner checkbox is enabled.
     */
    public boolean getWelcomeBannerEnabled()
    {
        // Reports isEnabled (whether the control can be used), not isSelected. Use
        // getControlWelcomeBannerCheckbox().isSelected() for the checked state.
        return getControlWelcomeBannerCheckbox().isEnabled();
    }

    /**
     * Toggle the mark animation checkbox
     */
    public void setMarkAnimationEnabled(boolean checked)
    {
        CheckboxWidgetWrapper curCheckBox = getControlMarkAnimationCheckbox();
        if(curCheckBox.isEnabled())
        {
            if(checked != curCheckBox.isSelected())
            {
                PageObjectUtilities.scrollElementView(curCheckBox);
                curCheckBox.toggle();
            }
        }
    }
    
    /**
     * Get whether the mark animation checkbox is enabled
     * 
     * @return true if the mark animation checkbox is enabled.
     */
    public boolean getMarkAnimationEnabled()
    {
        // As with the welcome banner, this reports whether the control is usable, not whether it
        // is checked.
        return getControlMarkAnimationCheckbox().isEnabled();
    }

    /**
     * Toggle the suspended data alert checkbox
     *
     * @param checked
     */
    public void setSuspendedDataAlertEnabled(boolean checked)
    {
        // Same rules as the welcome banner setter: skipped when disabled, toggled only on a state
        // change.
        CheckboxWidgetWrapper curCheckBox = getControlSuspendedDataAlertCheckbox();
        if(curCheckBox.isEnabled())
        {
            if(checked != curCheckBox.isSelected())
            {
                PageObjectUtilities.scrollElementView(curCheckBox);
                curCheckBox.toggle();
            }
        }
    }

    /**
     * Get whether the suspended data alert checkbox is enabled
     *
     * @return true if the suspended data alert checkbox is enabled.
     */
    public boolean getSuspendedDataAlertEnabled()
    {
        // Returns isEnabled, not the checked state.
        return getControlSuspendedDataAlertCheckbox().isEnabled();
    }

    /**
     * Toggle the suspended subscription checkbox
     *
     * @param checked
     */
    public void setSuspendedSubscriptionEnabled(boolean checked)
    {
        // Same rules as the welcome banner setter: skipped when disabled, toggled only on a state
        // change.
        CheckboxWidgetWrapper curCheckBox = getControlSuspendedSubscriptionCheckbox();
        if(curCheckBox.isEnabled())
        {
            if(checked != curCheckBox.isSelected())
            {
                PageObjectUtilities.scrollElementView(curCheckBox);
                curCheckBox.toggle();
            }
        }
    }

    /**
     * Get whether the suspended subscription checkbox is enabled
     *
     * @return true if the suspended subscription checkbox is enabled.
     */
    public boolean getSuspendedSubscriptionEnabled()
    {
        // Returns isEnabled, not the checked state.
        return getControlSuspendedSubscriptionCheckbox().isEnabled();
    }

    /**
     * click the reset to default button (reset start page)
     */
    public void clickResetToDefault()
    {
        // Unlike the save buttons, a timeout here is swallowed and the method returns without
        // clicking. This makes the reset a silent no-op when the button is absent or disabled, so
        // callers cannot tell whether a reset happened.
        WebDriverWait waitForToClickable = new WebDriverWait(getDriver(), 5);
        waitForToClickable.ignoring(NoSuchElementException.class);
        try {
            waitForToClickable.until(ExpectedConditions.elementToBeClickable(m_resetToDefault));          
        } catch (Exception e) {
            return;
        }
        m_resetToDefault.clickButton();
        // Clicking reset opens a confirmation dialog. The reset only takes effect once that dialog
        // is confirmed.
        ConfirmationDialog resetToDefaultDialog = new ConfirmationDialog();
        resetToDefaultDialog.confirm();
    }
    /**
     * get the user details place header panel
     * 
     * @return
     */
    public UserDetailsPlaceHeaderPanel getUserDetailsPlaceHeader()
    {
        return new UserDetailsPlaceHeaderPanel();
    }
    
    public void setTimeZone(String timeZoneId)
    {
        // The dropdown field is opened directly rather than through a fresh wrapper, unlike the
        // language and locale setters.
        ListWidget list = m_timeZoneDropdown.open();
        list.selectItem(timeZoneId);
    }
    
    /**
     * Toggle the show time zone full list checkbox
     * 
     * @param checked
     */
    public void setFullTimeZoneCheckbox(boolean checked)
    {
        // Same rules as the other checkbox setters: skipped when disabled, toggled only when the
        // state differs.
        CheckboxWidgetWrapper curCheckBox = m_showTimeZoneFullListCheckbox;
        if(curCheckBox.isEnabled())
        {
            if(checked != curCheckBox.isSelected())
            {
                PageObjectUtilities.scrollElementView(curCheckBox);
                curCheckBox.toggle();
            }
        }
    }
    
    public boolean isPasswordNotMatchMessageDisplayed()
    {
        // Returns false rather than throwing when the mismatch message is not shown.
        return isElementDisplayed(m_passwordNotMatchMessage);
    }
    
    public boolean isSavePasswordButtonEnabled()
    {
        // Reads the enabled state immediately with no wait, so the result reflects the form at the
        // moment of the call.
        return m_savePasswordButton.isEnabled();
    }
    
    public boolean isCurrentPasswordInputDisplayed()
    {
        return isElementDisplayed(m_currentPassword);
    }
    
    /**
     * Click on the Learn More link in the Connected Clients description.
     */
    public void clickConnectedClientsLearnMoreLink()
    {
        // Clicks the first anchor with an href inside the description. If there is none,
        // findElement throws NoSuchElementException.
        m_connectedClientsDescription
            .findElement(By.cssSelector("a[href]"))
            .click();
    }
    
    /**
     * Click the Learn More link in the Time Zone section.
     */
    public void clickSubscriptionTimeZoneLearnMoreLink()
    {
        // The XPath steps up to the section's parent and then searches all of its descendants.
        // This means a link placed beside the section, not only inside it, is found. The first
        // matching anchor in document order is clicked.
        m_timeZoneSection
            .findElement(By.xpath("./..//a[@href]"))
            .click();
    }
    
    /**
     * return the user settings page url based on the site name, user domain and user name
     * 
     * @param isServer
     *            true for server-level settings
     * @param siteName
     *            site name, not used when isServer is true
     * @param userDomain
     *            empty string for local user
     * @param userName
     * @return
     */
    protected static String prepareUrl(boolean isServer, String siteName, String userDomain, String userName)
    {
        // Builds a path relative to the server root. Examples:
        StringBuffer url = new StringBuffer();
        if(isServer)
        {
            url.append("server/");
        }
        else if(!StringUtils.isBlank(siteName))
        {
            // The site name is inserted unencoded, so it must already be safe as a path segment.
            url.append("site/").append(siteName).append("/");
        }
        url.append("user/");
        // A blank or null domain, including whitespace only, is treated as a local user and mapped
        // to the literal "local" segment.
        if (!StringUtils.isBlank(userDomain))
        {
            // The one-argument URLEncoder.encode uses the platform default charset and form
            // encoding, so a space becomes "+" rather than "%20".
            url.append(URLEncoder.encode(userDomain)).append("/");
        }
        else
        {
            url.append("local/");
        }
        // The user name is encoded the same way as the domain. A null user name is not handled
        // here.
        url.append(URLEncoder.encode(userName)).append("/settings");
        return url.toString();
    }
}
