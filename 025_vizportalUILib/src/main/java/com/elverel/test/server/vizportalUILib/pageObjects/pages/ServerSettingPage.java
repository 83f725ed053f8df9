/*
 * Page object for the server settings page that tests use to read and change site settings in the
 * browser. The constructors pick a relative URL and pass it to the base class, and then bind every
 * field annotated with a test id to its element on the page. Callers usually open the page with
 * get and wait with waitForPageToLoad. They then change checkboxes, dropdowns, radio buttons and
 * text inputs, and commit with saveSettings or discard with cancelSettingSave. isReset checks the
 * expected default state by reading the same widgets that the setters change.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.OptionsControl;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PopupMenuControl;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ScheduleEditBox;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.sharedWidgetWrappers.CheckboxWidgetWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.DataTestIdElementLocator;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ServerSettingPage extends PageRequestWrapper<ServerSettingPage> {
    /**
     * Both constants hold the same display text; isReset compares the default language and locale
     * dropdown texts against them, ignoring case.
     */
    public static final String LANGUAGE_EN = "English (United States)";
    public static final String LOCALE_EN_US = "English (United States)";

    /**
     * Relative URLs of the two settings views; toString returns the raw path, and the public
     * constructors pass that path to the base class as the page URL.
     */
    public enum SettingsPageUrl {
        ALL_SITE_SETTINGS ("server/settings"),
        DEFAULT_SITE_SETTINGS ("settings");

        private final String m_url;

        /**
         * @param url relative url of the settings page
         */
        private SettingsPageUrl(final String url)
        {
            m_url = url;
        }

        /**
         * @return A string representation of the instance.
         */
        @Override
        public String toString()
        {
            return m_url;
        }
    }

    /**
     * Opens the chosen settings view with no query parameters.
     */
    public ServerSettingPage (SettingsPageUrl url) {
        this(url.toString(), null);
    }

    /**
     * Defaults to the all-site view, so the page URL is "server/settings".
     */
    public ServerSettingPage () {
        this(SettingsPageUrl.ALL_SITE_SETTINGS.toString(), null);
    }

    private ServerSettingPage (String url, String queryParams)
    {
        super(url, queryParams);
        // The annotated fields stay null until this call binds them through the custom locator
        // factory, so it must run before any accessor or action on the page. @CacheLookup marks
        // each field to keep the first element found instead of searching again on each use.
        Control.initElements (new CustomElementLocatorFactory (getDriver()), this);
    }

    // Credential Category
    @CacheLookup
    @CustomByAnyTestId("embedded-credentials-enabled-Label")
    private CheckboxWidgetWrapper m_embeddedCredential;

    @CacheLookup
    @CustomByAnyTestId("scheduling-enabled-checkbox-Label")
    private CheckboxWidgetWrapper m_schedulingCheckbox;

    @CacheLookup
    @CustomByAnyTestId("saved-passwords-enabled-Label")
    private CheckboxWidgetWrapper m_savedPasswordsCheckbox;

    @CacheLookup
    @CustomByAnyTestId("saved-access-tokens-enabled-Label")
    private CheckboxWidgetWrapper m_savedAccessTokens;

    // Content Category
    @CacheLookup
    @CustomByAnyTestId("guest-enabled-Label")
    private CheckboxWidgetWrapper m_guestAccessCheckbox;

    /**
     * Raw element that getControlConnectedDevice wraps in an OptionsControl on first use.
     */
    @CacheLookup
    @CustomByAnyTestId("connected-devices-enabled")
    private WebElement m_connectedDevice;

    // AD sync group
    @CacheLookup
    @CustomByAnyTestId("schedule-ad-sync-button-Label")
    private CheckboxWidgetWrapper m_syncADGroupsCheckbox;

    /**
     * Its visible text is returned as-is by getLastADSyncTime, with no parsing.
     */
    @CacheLookup
    @CustomByAnyTestId("last-scheduled-ad-sync-time")
    private WebElement m_lastADSyncTime;

    // Language and Locale Category
    @CacheLookup
    @CustomByAnyTestId("default-language")
    private SingleSelectDropdownWidget m_defaultLanguage;

    @CacheLookup
    @CustomByAnyTestId("default-locale")
    private SingleSelectDropdownWidget m_defaultLocale;

    // Saved credentials
    @CacheLookup
    @CustomByAnyTestId("clear-saved-credentials-Button")
    private ButtonWidget m_clearSavedPasswords;

    /**
     * Confirm button of the dialog opened by clearSavedPasswordsClick; it is clicked by
     * confirmClearSavedPasswords.
     */
    @CacheLookup
    @CustomByAnyTestId("confirm-action-dialog-confirm-Button")
    private ButtonWidget m_confirmClearSavedPasswords;

    // Reset settings
    @CacheLookup
    @CustomByAnyTestId("reset-settings-Button")
    private ButtonWidget m_resetSettings;

    // Run Sync now
    @CacheLookup
    @CustomByAnyTestId("run-active-directory-groups-sync")
    private WebElement m_runADSyncNow;

    /**
     * Shared by the field annotation below and the locator in waitForPageToLoad, so both point at
     * the same save button.
     */
    private static final String SAVE_SETTINGS_BUTTON_ID = "save-settings-Button";

    @CacheLookup
    @CustomByAnyTestId(SAVE_SETTINGS_BUTTON_ID)
    private ButtonWidget m_saveSettings;

    // Revert settings
    @CacheLookup
    @CustomByAnyTestId("revert-settings-Button")
    private ButtonWidget m_cancelSaveSettings;

    // default start page
    @CacheLookup
    @CustomByAnyTestId("default-start-page-link-TextLink")
    private TextLinkWidget m_defaultStartPage;

    //Unlimited storage
    @CacheLookup
    @CustomByAnyTestId("storage-unlimited-radio-button-Label")
    private RadioButtonWidget m_storageUnlimited;

    //Enabled storage
    @CacheLookup
    @CustomByAnyTestId("storage-enabled-radio-button-Label")
    private RadioButtonWidget m_storageEnabled;

    // storage quota input text field
    @CacheLookup
    @CustomByAnyTestId("storage-quota-input-TextInput")
    private TextFieldInputWidget m_storageQuotaTextInput;

    //System and Site Admins
    @CacheLookup
    @CustomByAnyTestId("system-and-site-admins-radio-button-Label")
    private RadioButtonWidget m_systemAndSiteAdminsRadioButton;

    //User quota unlimited
    @CacheLookup
    @CustomByAnyTestId("user-quota-unlimited-radio-button-Label")
    private RadioButtonWidget m_userQuotaUnlimitedRadioButton;

    //Site Role Capacity
    @CacheLookup
    @CustomByAnyTestId("site-tiered-quota-enabled-radio-button-Label")
    private RadioButtonWidget m_siteTieredQuotaEnabled;

    //Creator capacity input
    @CacheLookup
    @CustomByAnyTestId("tier-creator-capacity-input-TextInput")
    private TextFieldInputWidget m_tierCreatorCapacityTextInput;

    //Explorer capacity input
    @CacheLookup
    @CustomByAnyTestId("tier-explorer-capacity-input-TextInput")
    private TextFieldInputWidget m_tierExplorerCapacityTextInput;

    //Viewer capacity input
    @CacheLookup
    @CustomByAnyTestId("tier-viewer-capacity-input-TextInput")
    private TextFieldInputWidget m_tierViewerCapacityTextInput;

    // Allow web authoring enabled checkbox
    @CacheLookup
    @CustomByAnyTestId("allow-web-authoring-checkbox-Label")
    private CheckboxWidgetWrapper m_allowWebAuthoringCheckbox;

    // Allow web editing enabled checkbox
    @CacheLookup
    @CustomByAnyTestId("allow-web-editing-enabled-checkbox-Label")
    private CheckboxWidgetWrapper m_allowWebEditingEnabled;

    /**
     * saveSettings waits for this toast to become visible as its sign that the save finished.
     */
    @CacheLookup
    @CustomByAnyTestId("tb-toast-toast-widget")
    private WebElement m_toastMessage;

    @CacheLookup
    @CustomByAnyTestId("scheduled-ad-sync-learn-more-TextLink")
    private TextLinkWidget m_activeDirectorySyncLearnMoreLink;

    private OptionsControl m_embeddedCredentialControl;
    private OptionsControl m_schedulingControl;
    private OptionsControl m_savedPasswordControl;
    private OptionsControl m_syncADGroupsControl;
    /**
     * Created on the first call to getControlConnectedDevice and reused after that.
     */
    private OptionsControl m_connectedDeviceControl;
    private ScheduleEditBox m_editBox;

    public CheckboxWidgetWrapper getEmbeddedCredentialCheckbox ()
    {
        return m_embeddedCredential;
    }

    public CheckboxWidgetWrapper getSchedulingCheckbox ()
    {
        return m_schedulingCheckbox;
    }

     public CheckboxWidgetWrapper getSavePasswordsCheckbox ()
     {
         return m_savedPasswordsCheckbox;
     }

     public CheckboxWidgetWrapper getSavedAccessTokenCheckbox ()
     {
         return m_savedAccessTokens;
     }

    public CheckboxWidgetWrapper getControlSyncADGroupsCheckbox() {
        return m_syncADGroupsCheckbox;
    }

    public OptionsControl getControlConnectedDevice ()
    {
        // Lazy creation means every caller gets the same OptionsControl instance for the
        // connected-device element.
        if (m_connectedDeviceControl == null) {
            m_connectedDeviceControl = new OptionsControl (m_connectedDevice);
        }
        return m_connectedDeviceControl;
    }

    public CheckboxWidgetWrapper getControlWebAuthoring ()
    {
            return m_allowWebAuthoringCheckbox;
    }

    public CheckboxWidgetWrapper getControlWebEditingEnabled()
    {
        return m_allowWebEditingEnabled;
    }

    public String getDefaultLanguage ()
    {
        // Returns the dropdown's displayed text, which is the current selection; isReset compares
        // this text with LANGUAGE_EN.
        return m_defaultLanguage.getText();
    }

    public void setDefaultLanguage (String value)
    {
        PopupMenuControl popupMenu = new PopupMenuControl(m_defaultLanguage);
        // open returns the option list, and waitForListToAppear returns the list to use once it is
        // shown; selecting before that could miss the items.
        ListWidget list = m_defaultLanguage.open();
        list = list.waitForListToAppear();
        list.selectItem(value);
    }

    public String getDefaultLocale ()
    {
        return m_defaultLocale.getText();
    }

    public void setDefaultLocale (String value)
    {
        // Same open, wait, select sequence as setDefaultLanguage, applied to the locale dropdown.
        ListWidget list = m_defaultLocale.open();
        list = list.waitForListToAppear();
        list.selectItem(value);
    }

    public String getLastADSyncTime ()
    {
        return m_lastADSyncTime.getText();
    }

    public boolean isReset ()
    {
        // The default state expected here has embedded credentials, scheduling, saved access
        // tokens and guest access checked, saved passwords and AD group sync unchecked, and both
        // language and locale set to English (United States). The && chain stops at the first
        // mismatch. For example, if saved passwords is checked, the result is false and the later
        // widgets are never read.
        return getEmbeddedCredentialCheckbox().isSelected () &&
                getSchedulingCheckbox().isSelected () &&
                getSavedAccessTokenCheckbox().isSelected () &&
                !getSavePasswordsCheckbox().isSelected () &&
                m_guestAccessCheckbox.isSelected () &&
                !getControlSyncADGroupsCheckbox ().isSelected() &&
                getDefaultLanguage ().equalsIgnoreCase (LANGUAGE_EN) &&
                getDefaultLocale ().equalsIgnoreCase (LOCALE_EN_US);
    }

    public void saveSettings ()
    {
        // Waits at most 5 seconds. Ignoring NoSuchElementException keeps the wait polling while
        // the button is not yet in the page instead of failing on the first miss.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.ignoring(NoSuchElementException.class);
        // The click waits until Selenium reports the button visible and enabled.
        wait.until(ExpectedConditions.elementToBeClickable(m_saveSettings));
        m_saveSettings.clickButton();
        // Returns only once the toast is visible; if no toast appears, the wait throws
        // TimeoutException after 5 seconds.
        wait.until(ExpectedConditions.visibilityOf(m_toastMessage));
    }

    public void cancelSettingSave ()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.ignoring(NoSuchElementException.class);

        wait.until(ExpectedConditions.elementToBeClickable(m_cancelSaveSettings));
        // Clicks revert right after the button becomes clickable; unlike saveSettings, it does not
        // wait for any sign that the revert took effect.
        m_cancelSaveSettings.clickButton();
    }

    public ConfirmationDialogReact resetSettingClick ()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.ignoring(NoSuchElementException.class);

        wait.until(ExpectedConditions.elementToBeClickable(m_resetSettings));
        // The click only opens the reset confirmation; the caller must confirm through the
        // returned dialog object.
        m_resetSettings.clickButton();

        return new ConfirmationDialogReact ();
    }

    public ConfirmationDialog runADSyncNowClick() {
        // Uses the inherited click on the raw element and returns the non-React
        // ConfirmationDialog, unlike the reset and clear-password actions.
        click(m_runADSyncNow);
        return new ConfirmationDialog();
    }

    public ConfirmationDialogReact clearSavedPasswordsClick() {
        // Opens the confirmation dialog without confirming; follow with confirmClearSavedPasswords
        // or use the returned dialog.
        m_clearSavedPasswords.clickButton();
        return new ConfirmationDialogReact();
    }

    public void confirmClearSavedPasswords() {
        // Clicks the dialog's confirm button through this page's own field, so call it only after
        // clearSavedPasswordsClick has opened the dialog.
        m_confirmClearSavedPasswords.clickButton();
    }

    public void clickDefaultStartPage() {
        click(m_defaultStartPage);
    }

    public void setStorageSettingUnlimited() {
        m_storageUnlimited.clickRadioButtonElement();
    }

    public void setStorageSetting(String storageQuota) {
        // The quota-enabled radio is selected first, before the text input is edited.
        click (m_storageEnabled);
        click(m_storageQuotaTextInput);
        // Clearing before typing replaces the old quota, so passing "100" leaves "100" rather than
        // appending to the previous value.
        m_storageQuotaTextInput.clearText();
        m_storageQuotaTextInput.sendKeys(storageQuota);
    }

    public void setAddingUsersSettingToSystemAndSiteAdmin() {
        m_systemAndSiteAdminsRadioButton.clickRadioButtonElement();
    }

    public void addUnlimitedUsers() {
        // Uses the inherited clickOrTap, unlike the storage radios, which use
        // clickRadioButtonElement or click.
        clickOrTap(m_userQuotaUnlimitedRadioButton);
    }

    public void setUserQuotaModeToSiteRoleCapacity() {
        clickOrTap(m_siteTieredQuotaEnabled);
    }

    public void setTierCreatorCapacity(String capacity) {
        // Cleared before typing so the capacity is replaced, not appended; the same pattern
        // applies to the explorer and viewer inputs below.
        m_tierCreatorCapacityTextInput.clearText();
        m_tierCreatorCapacityTextInput.sendKeys(capacity);
    }

    public void setTierExplorerCapacity(String capacity) {
        m_tierExplorerCapacityTextInput.clearText();
        m_tierExplorerCapacityTextInput.sendKeys(capacity);
    }

    public void setTierViewerCapacity(String capacity) {
        m_tierViewerCapacityTextInput.clearText();
        m_tierViewerCapacityTextInput.sendKeys(capacity);
    }

    public boolean isSaveButtonEnabled()
    {
        // Reads the save button's enabled state directly, without waiting, so it reflects the page
        // at the moment of the call.
        return m_saveSettings.isEnabled();
    }

    public CheckboxWidgetWrapper getGuestAccessCheckbox() {
        return m_guestAccessCheckbox;
    }

    public void clickActiveDirectorySyncLearnMoreLink() {
        m_activeDirectorySyncLearnMoreLink.clickLink();
    }

    public void waitForPageToLoad() {
        // The save button serves as the readiness marker. A fresh locator is built from its test
        // id instead of using the cached field, so each poll searches the current page.
        DataTestIdElementLocator serverSettingsSaveButtonLocator = new DataTestIdElementLocator(this.getDriver(), SAVE_SETTINGS_BUTTON_ID);
        // Allows up to 10 seconds, twice the wait used by the save, cancel and reset actions.
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 10);
        // A page that does not load is only logged, not treated as a failure.
        try{
            wait.until(ExpectedConditions.visibilityOfElementLocated(serverSettingsSaveButtonLocator.getSelector()));
        } catch (TimeoutException e){
            // After this warning the method returns normally, so a page that failed to load only
            // shows up in later steps.
            m_logger.warn("Failed to load ServerSettingsPage - could not find " + SAVE_SETTINGS_BUTTON_ID);
        }
    }

    public ServerSettingPage get ()
    {
        // Runs the inherited navigation and returns this page so calls can chain, as in new
        // ServerSettingPage().get().saveSettings().
        super.get();
        return this;
    }
}
