/*
 * Drives a site settings page in a browser test through Selenium, as a page object. The
 * constructor builds the page URL from a site name and the "settings" path, then binds every
 * test-id-annotated field to its element. Setters select a radio button or checkbox and then clear
 * and type into the related input. Several of them end by waiting for the save button to become
 * enabled, which confirms the page registered the edit. saveSettings or
 * saveSettingsForErrorCondition then clicks save and waits for a success or error toast, and plain
 * getters hand the raw controls to tests that need more than these helpers offer.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.seamlessPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.TextElement;
import com.elverel.test.server.vizportalUILib.pageObjects.components.Toast;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.pageObjects.sharedWidgetWrappers.CheckboxWidgetWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.IntegerStepperWidget;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;
import com.elverel.test.shared.webuilib.components.Control;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;
import com.elverel.vizportal.test.webClientApi.viewmodels.FeatureFlagsViewModel;

import java.util.HashSet;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class SitesSettingPageReactFF extends PageRequestWrapper<SitesSettingPageReactFF>
{
    static final String RELATIVE_URL = "settings";

    /**
     * These two are kept as locators rather than bound fields because they are checked with an
     * explicit wait that searches the page afresh. The error or warning may only appear after the
     * revision limit input changes.
     */
    static final By REVISION_LIMIT_INVALID_NUMBER_ERROR = By.cssSelector("*[data-tb-test-id=revision-limit-invalid-number-error]");
    static final By REVISION_LIMIT_WILL_DELETE_WARNING = By.cssSelector("*[data-tb-test-id=revision-limit-will-delete-warning]");

    /**
     * Each annotated field is null until the constructor runs Control.initElements. After that it
     * is matched by test id through CustomElementLocatorFactory. Widget fields add typed helpers
     * such as clearText, clickRadioButtonElement or clickLink over the matched element.
     */
    @CacheLookup @CustomByAnyTestId("save-settings-Button") private ButtonWidget m_saveSettingsButton;
    @CacheLookup @CustomByAnyTestId("revert-settings-Button") private ButtonWidget m_revertSettingsButton;

    @CacheLookup @CustomByAnyTestId("site-name-input-TextInput") private TextFieldInputWidget m_siteNameTextBox;
    @CacheLookup @CustomByAnyTestId("site-id-input-TextInput") private TextFieldInputWidget m_siteIdTextBox;
    @CacheLookup @CustomByAnyTestId("site-active-radio-button-Label") private RadioButtonWidget m_siteActiveRadioButton;
    @CacheLookup @CustomByAnyTestId("site-suspended-radio-button-Label") private RadioButtonWidget m_siteSuspendedRadioButton;

    @CacheLookup @CustomByAnyTestId("storage-unlimited-radio-button-Label") private RadioButtonWidget m_storageUnlimitedRadioButton;
    @CacheLookup @CustomByAnyTestId("storage-enabled-radio-button-Label") private RadioButtonWidget m_storageEnabledRadioButton;

    @CacheLookup @CustomByAnyTestId("storage-quota-input-TextInput") private TextFieldInputWidget m_storageQuotaInput;

    @CacheLookup @CustomByAnyTestId("only-system-admins-radio-button-Label") private RadioButtonWidget m_onlySystemAdminsRadioButton;
    @CacheLookup @CustomByAnyTestId("system-and-site-admins-radio-button-Label") private RadioButtonWidget m_systemAndSiteAdminsRadioButton;
    @CacheLookup @CustomByAnyTestId("user-quota-unlimited-radio-button-Label") private RadioButtonWidget m_userQuotaUnlimitedRadioButton;
    @CacheLookup @CustomByAnyTestId("user-quota-enabled-radio-button-Label") private RadioButtonWidget m_userQuotaEnabledRadioButton;
    @CacheLookup @CustomByAnyTestId("user-quota-input-TextInput") private TextFieldInputWidget m_userQuotaTextInput;
    @CacheLookup @CustomByAnyTestId("site-tiered-quota-enabled-radio-button-Label") private RadioButtonWidget m_siteTieredQuotaEnabled;
    @CacheLookup @CustomByAnyTestId("tier-creator-capacity-input-TextInput") private TextFieldInputWidget m_tierCreatorCapacityTextInput;
    @CacheLookup @CustomByAnyTestId("tier-explorer-capacity-input-TextInput") private TextFieldInputWidget m_tierExplorerCapacityTextInput;
    @CacheLookup @CustomByAnyTestId("tier-viewer-capacity-input-TextInput") private TextFieldInputWidget m_tierViewerCapacityTextInput;

    @CacheLookup @CustomByAnyTestId("personal-space-enabled-radio-button-Label") private RadioButtonWidget m_personalSpaceEnabled;
    /**
     * The personal space quota controls only take effect when the personal space radio is enabled.
     * The setter below types into the stepper only when it is enabled, and otherwise leaves it
     * alone.
     */
    @CacheLookup @CustomByAnyTestId("allow-personal-space-storage-quota-checkbox-Label") private CheckboxWidgetWrapper m_personalSpaceStorageQuotaCheckbox;
    @CacheLookup @CustomByAnyTestId("personal-space-storage-quota-increment-IntegerStepperWidget-TextInput") private IntegerStepperWidget m_personalSpaceStorageQuotaTextInput;
    @CacheLookup @CustomByAnyTestId("personal-space-disabled-radio-button-Label") private RadioButtonWidget m_personalSpaceDisabled;

    @CacheLookup @CustomByAnyTestId("allow-web-authoring-checkbox-Label") private CheckboxWidgetWrapper m_allowWebAuthoringCheckbox;
    @CacheLookup @CustomByAnyTestId("allow-web-editing-enabled-checkbox-Label") private CheckboxWidgetWrapper m_allowWebEditingEnabled;
    @CacheLookup @CustomByAnyTestId("allow-subscriptions-Label") private CheckboxWidgetWrapper m_allowSubscription;
    @CacheLookup @CustomByAnyTestId("email-from-address-input-TextInput") private TextFieldInputWidget m_emailAddressTextInput;
    @CacheLookup @CustomByAnyTestId("email-address-default-radio-button-Label") private RadioButtonWidget m_emailDefaultAddress;
    @CacheLookup @CustomByAnyTestId("email-address-custom-radio-button-Label") private RadioButtonWidget m_emailCustomAddress;
    @CacheLookup @CustomByAnyTestId("email-footer-input-TextArea") private TextFieldInputWidget m_footerTextInput;
    @CacheLookup @CustomByAnyTestId("email-footer-default-radio-button-Label") private RadioButtonWidget m_footerDefault;
    @CacheLookup @CustomByAnyTestId("email-footer-custom-radio-button-Label") private RadioButtonWidget m_footerCustom;

    @CacheLookup @CustomByAnyTestId("allow-performance-recording-checkbox-Label") private CheckboxWidgetWrapper m_allowPerformanceRecordingCheckbox;
    @CacheLookup @CustomByAnyTestId("revision-unlimited-radio-button-Label") private RadioButtonWidget m_revisionLimitUnlimited;
    @CacheLookup @CustomByAnyTestId("revision-limit-radio-button-Label") private RadioButtonWidget m_enableRevisionLimit;
    @CacheLookup @CustomByAnyTestId("version-limit-input-TextInput") private TextFieldInputWidget m_revisionLimitTextInput;
    /**
     * This is a plain WebElement rather than a ButtonWidget, so clearAllSavedRevisions clicks it
     * through the inherited click helper.
     */
    @CacheLookup @CustomByAnyTestId("clear-saved-revisions-Button") private WebElement m_clearSavedRevisions;

    @CacheLookup @CustomByAnyTestId("userVisibility-full-radio-button-Label") private RadioButtonWidget m_userVisibilityFullRadioButton;
    @CacheLookup @CustomByAnyTestId("userVisibility-limited-radio-button-Label") private RadioButtonWidget m_userVisibilityLimitedRadioButton;

    @CacheLookup @CustomByAnyTestId("button-back-to-content") private WebElement m_backToContent;
    @CacheLookup @CustomByAnyTestId("top-nav-site-settings") private WebElement m_settingsTab;
    @CacheLookup @CustomByAnyTestId("navigation-menu-button") private WebElement m_navigationMenu;
    @CacheLookup @CustomByAnyTestId("data-alerts-enabled-Label") private CheckboxWidgetWrapper m_dataAlertsEnabledCheckbox;
    @CacheLookup @CustomByAnyTestId("single-site-guest-enabled-Label") private CheckboxWidgetWrapper m_singleSiteGuestEnabled;
    @CacheLookup @CustomByAnyTestId("named-sharing-Label") private CheckboxWidgetWrapper m_namedSharingCheckbox;
    @CacheLookup @CustomByAnyTestId("commenting-enabled-Label") private CheckboxWidgetWrapper m_commentingEnabledCheckbox;
    @CacheLookup @CustomByAnyTestId("request-access-checkbox-Label") private CheckboxWidgetWrapper m_requestAccessCheckbox;
    @CacheLookup @CustomByAnyTestId("vizrec-username-Label") private CheckboxWidgetWrapper m_vizRecUsernameCheckbox;
    @CacheLookup @CustomByAnyTestId("vizrec-site-setting-Label") private CheckboxWidgetWrapper m_vizRecSiteSetting;

    /**
     * These warnings are bound as raw elements. getUserVisibilityWarningTextElements wraps them in
     * TextElement the first time it is asked for them.
     */
    @CacheLookup @CustomByAnyTestId("named-sharing-uservisibility-warning") private WebElement m_namedSharingUserVisibilityWarning;
    @CacheLookup @CustomByAnyTestId("commenting-uservisibility-warning") private WebElement m_commentingUserVisibilityWarning;
    @CacheLookup @CustomByAnyTestId("dataalerts-uservisibility-warning") private WebElement m_dataAlertsUserVisibilityWarning;
    @CacheLookup @CustomByAnyTestId("subscription-uservisibility-warning") private WebElement m_subscriptionUserVisibilityWarning;
    @CacheLookup @CustomByAnyTestId("vizrecommendations-uservisibility-warning") private WebElement m_vizreccomendationsUserVisibilityWarning;
    @CacheLookup @CustomByAnyTestId("requestaccess-uservisibility-warning") private WebElement m_requestAccessUserVisibilityWarning;

    @CacheLookup @CustomByAnyTestId("ask-data-mode-disabled-Label") private RadioButtonWidget m_askDataModeDisabledRadioButton;
    @CacheLookup @CustomByAnyTestId("ask-data-mode-disabled-always-Label") private RadioButtonWidget m_askDataModeDisabledAlwaysRadioButton;
    @CacheLookup @CustomByAnyTestId("enable-cache-warmup-checkbox-Label") private CheckboxWidgetWrapper m_enableCacheWarmupCheckbox;

    @CacheLookup @CustomByAnyTestId("cross-database-joins-learn-more-link-TextLink") private TextLinkWidget m_crossDatabaseJoinsLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("user-visibility-learn-more-TextLink") private TextLinkWidget m_userVisibilityLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("derived-permissions-learn-more-link-TextLink") private TextLinkWidget m_derivedPermissionsLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("ask-data-learn-more-TextLink") private TextLinkWidget m_askDataLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("catalog-obfuscation-learn-more-link-TextLink") private TextLinkWidget m_catalogObfuscationLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("auto-suspend-learn-more-TextLink") private TextLinkWidget m_autoSuspendLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("site-time-zone-learn-more-TextLink") private TextLinkWidget m_siteTimeZoneLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("oauth-client-registry-learn-more-TextLink") private TextLinkWidget m_oauthClientsRegistryLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("cache-warmup-learn-more-TextLink") private TextLinkWidget m_cacheWarmupLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("cataloging-learn-more-link-TextLink") private TextLinkWidget m_tableauCatalogLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("explain-data-learn-more-TextLink") private TextLinkWidget m_explainDataLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("linked-tasks-site-settings-help-test-id-TextLink") private TextLinkWidget m_linkedTasksLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("flow-subs-site-settings-help-test-id-TextLink") private TextLinkWidget m_flowOutputSubscriptionsLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("allow-owner-to-accelerate-learn-more-TextLink") private TextLinkWidget m_allowAccelerateLearnMoreLink;

    @CacheLookup @CustomByAnyTestId("flow-parameters-site-settings-help-test-id-TextLink") private TextLinkWidget m_flowParametersLearnMoreLink;
    @CacheLookup @CustomByAnyTestId("flow-parameters-any-type-on-site-help-test-id-TextLink") private TextLinkWidget m_flowParametersAnyTypeLearnMoreLink;

    @CacheLookup @CustomByAnyTestId("data-acceleration-checkbox-Label") private CheckboxWidgetWrapper m_enableOwnerWorkbookAccelerationCheckbox;
    @CacheLookup @CustomByAnyTestId("views-limit-per-site-for-acceleration-input-TextInput") private TextFieldInputWidget m_acceleratedViewLimitTextInput;

    public static final String LANGUAGE_EN = "English";
    public static final String LOCALE_EN_US = "English (United States)";
    
    /**
     * isOn looks for this class token to tell whether a toggle is on.
     */
    private static final String TOGGLE_ON = "tb-checked";

    /**
     * These are lazily created wrappers, one for each warning element. Each stays null until the
     * first getUserVisibilityWarningTextElements call and is then reused, so repeated calls return
     * the same TextElement instances.
     */
    private TextElement m_namedSharingUserVisibilityWarningTextElement;
    private TextElement m_commentingUserVisibilityWarningTextElement;
    private TextElement m_dataAlertsUserVisibilityWarningTextElement;
    private TextElement m_subscriptionUserVisibilityWarningTextElement;
    private TextElement m_vizrecommendationsUserVisibilityWarningTextElement;
    private TextElement m_requestAccessUserVisibilityWarningTextElement;

    /**
     * Builds the set of user visibility warnings a test should expect, and the set depends on the
     * current feature flags. The named sharing and request access warnings are included only when
     * their flags are on. The commenting, data alerts, subscription and viz recommendations
     * warnings are always added. With both flags on the set holds six entries, and with both off
     * it holds four.
     */
    public Set<TextElement> getUserVisibilityWarningTextElements()
    {
       Set<TextElement> warningTextElements = new HashSet<TextElement>();
       // The flags are read again on every call, so a flag change between calls changes which
       // warnings are returned.
       FeatureFlagsViewModel featureFlags = VizportalApiLibConfig.getInstance().getFeatureFlags();

       // Each wrapper is created only once. A fresh HashSet is still built on every call, so
       // callers can change the returned set without touching this page's state.
       if (m_namedSharingUserVisibilityWarningTextElement == null)
           m_namedSharingUserVisibilityWarningTextElement = new TextElement(m_namedSharingUserVisibilityWarning);
       if (m_commentingUserVisibilityWarningTextElement == null)
           m_commentingUserVisibilityWarningTextElement = new TextElement(m_commentingUserVisibilityWarning);
       if (m_dataAlertsUserVisibilityWarningTextElement == null)
           m_dataAlertsUserVisibilityWarningTextElement = new TextElement(m_dataAlertsUserVisibilityWarning);
       if (m_subscriptionUserVisibilityWarningTextElement == null)
          m_subscriptionUserVisibilityWarningTextElement = new TextElement(m_subscriptionUserVisibilityWarning);
       if (m_vizrecommendationsUserVisibilityWarningTextElement == null)
          m_vizrecommendationsUserVisibilityWarningTextElement = new TextElement(m_vizreccomendationsUserVisibilityWarning);
       if (m_requestAccessUserVisibilityWarningTextElement == null)
           m_requestAccessUserVisibilityWarningTextElement = new TextElement(m_requestAccessUserVisibilityWarning);

       if (featureFlags.isNamedSharingEnabled)
           warningTextElements.add(m_namedSharingUserVisibilityWarningTextElement);
       if (featureFlags.isRequestAccessEnabled)
           warningTextElements.add(m_requestAccessUserVisibilityWarningTextElement);

       warningTextElements.add(m_commentingUserVisibilityWarningTextElement);
       warningTextElements.add(m_dataAlertsUserVisibilityWarningTextElement);
       warningTextElements.add(m_subscriptionUserVisibilityWarningTextElement);
       warningTextElements.add(m_vizrecommendationsUserVisibilityWarningTextElement);

       return warningTextElements;
    }
        
    public CheckboxWidgetWrapper getVizRecSiteSettingsCheckbox() 
    {
        return m_vizRecSiteSetting;
    }

    public CheckboxWidgetWrapper getControlWebAuthoring() 
    {
        return m_allowWebAuthoringCheckbox;
    }

    public CheckboxWidgetWrapper getControlPerformanceRecording() 
    {
        return m_allowPerformanceRecordingCheckbox;
    }

    public CheckboxWidgetWrapper getDataAlertsEnabledControl()
    {
        return m_dataAlertsEnabledCheckbox;
    }

    public CheckboxWidgetWrapper getControlGuestAccessSingleSite() 
    {
        return m_singleSiteGuestEnabled;
    }
    
    public RadioButtonWidget getControlAskDataModeDisabledRadioButton()
    {
        return m_askDataModeDisabledRadioButton;
    }
    
    public RadioButtonWidget getControlAskDataModeDisabledAlwaysRadioButton()
    {
        return m_askDataModeDisabledAlwaysRadioButton;
    }

    public CheckboxWidgetWrapper getControlNamedSharingCheckbox() 
    {
        return m_namedSharingCheckbox;
    }

    public CheckboxWidgetWrapper getControlCommentingEnabledCheckbox() 
    {
        return m_commentingEnabledCheckbox;
    }

    public CheckboxWidgetWrapper getControlRequestAccessCheckbox() 
    {
        return m_requestAccessCheckbox;
    }

    public CheckboxWidgetWrapper getControlVizRecUsernameCheckbox()
    {
        return m_vizRecUsernameCheckbox;
    }
    
    public CheckboxWidgetWrapper getControlCacheWarmup()
    {
        return m_enableCacheWarmupCheckbox;
    }

    public CheckboxWidgetWrapper getControlOwnerWorkbookAcceleration()
    {
        return m_enableOwnerWorkbookAccelerationCheckbox;
    }

    /**
     * Reports whether a toggle is on by looking for the "tb-checked" token in its class attribute.
     * For example, a class value of "tb-toggle tb-checked" returns true and "tb-toggle" returns
     * false.
     */
    public boolean isOn(WebElement webElement) {
        String classString = webElement.getAttribute("class");
        return classString.contains(TOGGLE_ON);
    }
    
    /**
     * The no-argument form passes a null site name to getUrlPath, which decides the path used when
     * no site is given.
     */
    public SitesSettingPageReactFF() {this(null);}

    public SitesSettingPageReactFF(final String siteName)
    {
        super(getUrlPath(siteName, RELATIVE_URL), null);
        // Element binding has to follow the super call, because the locator factory needs the
        // driver that getDriver supplies from the base page. Any member call before this line
        // would find the annotated fields still null.
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Opens the site settings from the top navigation. It first opens the navigation menu, but
     * only when that menu button is displayed. It treats the save button becoming displayed as the
     * sign that the settings page has loaded.
     */
    public void siteSettingPageNavigate()
    {
        // isElementVisible turns a missing menu button into false, so a layout without the menu
        // button skips straight to the settings tab instead of throwing.
        if(isElementVisible(m_navigationMenu))
        {
            clickOrTap(m_navigationMenu);
        }

        m_logger.info("Waiting for the settings tab to be displayed.");
        waitForWebElementToBeDisplayed(m_settingsTab);
        clickOrTap(m_settingsTab);
        this.waitForWebElementToBeDisplayed(m_saveSettingsButton);
    }
    
    /**
     * The field is clicked first to give it focus, then emptied before typing. Skipping clearText
     * would append the new name to the existing one.
     */
    public void setSiteName(final String siteName)
    {
        click(m_siteNameTextBox);
        m_siteNameTextBox.clearText();
        m_siteNameTextBox.sendKeys(siteName);
    }

    public void setSiteId(final String siteID)
    {
        click(m_siteIdTextBox);
        m_siteIdTextBox.clearText();
        m_siteIdTextBox.sendKeys(siteID);
    }
    
    public void setSiteAvailabilityToActive()
    {
        m_siteActiveRadioButton.click();
    }
    
    public void setSiteAvailabilityToSuspend()
    {
        m_siteSuspendedRadioButton.click();
    }
    
    public void setStorageSettingUnlimited()
    {
        m_storageUnlimitedRadioButton.click();
    }
    
    /**
     * Selects the limited storage option before touching the quota input, then clears the input
     * and types the quota. It returns only once the save button is enabled, which shows the page
     * accepted the change.
     */
    public void setStorageSetting(String storageQuota)
    {
        click(m_storageEnabledRadioButton);
        click(m_storageQuotaInput);
        m_storageQuotaInput.clearText();
        m_storageQuotaInput.sendKeys(storageQuota);

        waitForWebElementToBeEnabled(m_saveSettingsButton);
    }

    /**
     * Maps a mode string to radio clicks. "disabled_always" clicks the disabled option and then
     * the disabled-always option. "disabled_by_default" and any other value click only the
     * disabled option. A null mode throws NullPointerException from the switch on the string.
     */
    public void setAskDataModeSetting(String mode)
    {
        switch(mode) {
            case "disabled_by_default":
                m_askDataModeDisabledRadioButton.clickRadioButtonElement();
                break;
            case "disabled_always":
                m_askDataModeDisabledRadioButton.clickRadioButtonElement();
                m_askDataModeDisabledAlwaysRadioButton.clickRadioButtonElement();
                break;
            default:
                m_askDataModeDisabledRadioButton.clickRadioButtonElement();
                break;
        }
        
        // Blocks until the page's pending request finishes, so a read or save that follows sees
        // the mode the server holds.
        waitForAxiosRequestToFinish();
    }

    /**
     * A true argument selects the limited visibility radio and false selects full. Either way
     * exactly one of the two radios is clicked.
     */
    public void setUserVisibilitySettingToLimited(final boolean isUserVisibilityLimited)
    {
       if (isUserVisibilityLimited)
          m_userVisibilityLimitedRadioButton.clickRadioButtonElement();
       else
          m_userVisibilityFullRadioButton.clickRadioButtonElement();
    }
    
    /**
     * Both checks give the element up to one second to appear, so a false result means it did not
     * show within that time. It does not prove the element will never appear.
     */
    public boolean isVersionLimitDeleteWarningVisibleAfterWaiting()
    {
        return isElementShownAfterWaiting(REVISION_LIMIT_WILL_DELETE_WARNING);
    }
    
    public boolean isVersionLimitInvalidNumberErrorVisibleAfterWaiting()
    {
        return isElementShownAfterWaiting(REVISION_LIMIT_INVALID_NUMBER_ERROR);
    }
    
    public void setAddingUsersSettingToOnlySystemAdmin()
    {
        click(m_onlySystemAdminsRadioButton);
    }

    public void setAddingUsersSettingToSystemAndSiteAdmin()
    {
        click(m_systemAndSiteAdminsRadioButton);
    }

    public void addUnlimitedUsers()
    {
        click(m_userQuotaUnlimitedRadioButton);
    }
    
    /**
     * Unlike setStorageSetting, this does not click the input before clearing it. It relies on
     * selecting the enabled radio to leave the input ready for typing.
     */
    public void addSpecificNumberOfUsers(final String quota)
    {
        click(m_userQuotaEnabledRadioButton);
        m_userQuotaTextInput.clearText();
        m_userQuotaTextInput.sendKeys(quota);
    }
    
    public void setUserQuotaModeToSiteRoleCapacity()
    {
        click(m_siteTieredQuotaEnabled);
    }

    /**
     * The three tier capacity setters only clear and type. They do not select the site-role
     * capacity mode, so callers use setUserQuotaModeToSiteRoleCapacity first when that mode is not
     * already chosen.
     */
    public void setTierCreatorCapacity(String capacity)
    {
        m_tierCreatorCapacityTextInput.clearText();
        m_tierCreatorCapacityTextInput.sendKeys(capacity);
    }

    public void setTierExplorerCapacity(String capacity) 
    {
        m_tierExplorerCapacityTextInput.clearText();
        m_tierExplorerCapacityTextInput.sendKeys(capacity);
    }

    public void setTierViewerCapacity(String capacity) 
    {
        m_tierViewerCapacityTextInput.clearText();
        m_tierViewerCapacityTextInput.sendKeys(capacity);
    }
    
    /**
     * Clicks save and waits for a success toast whose text contains "saved". If that toast does
     * not arrive, the failure comes from the toaster wait rather than from this method.
     */
    public void saveSettings()
    {
        saveSettingsHelper();
        this.getToaster().waitForToastWithKeywords(Toast.ToastType.SUCCESS, "saved");
    }
    
    /**
     * Clicks save and expects an error toast containing the caller's message. This lets tests
     * assert that the server rejected the settings.
     */
    public void saveSettingsForErrorCondition(final String message)
    {
        saveSettingsHelper();
        this.getToaster().waitForToastWithKeywords(Toast.ToastType.ERROR, message);
    }
    
    private void saveSettingsHelper()
    {
        // It appears that there are several granular states for button.
        // We try a smarter WebDriverWait that actually wait for the button to be enabled before click.
        final WebDriverWait waiter = new WebDriverWait(getDriver(), 5L);
        // The button may be missing from the page for a moment while it re-renders. Ignoring
        // NoSuchElementException lets the wait keep polling instead of failing on the first miss.
        waiter.ignoring(NoSuchElementException.class);
        
        // elementToBeClickable needs the button to be both displayed and enabled. If it is not
        // clickable within five seconds a TimeoutException is thrown, and nothing is clicked.
        waiter.until(ExpectedConditions.elementToBeClickable(m_saveSettingsButton));
        
        // Save Settings.
        m_saveSettingsButton.clickButton();
    }

    /**
     * Chooses the limited revision option before typing, so the limit input is in use. After this,
     * the two visibility checks above can report the invalid-number error or the delete warning.
     */
    public void setRevisionLimit(final String maxRevisions){
        click(m_enableRevisionLimit);
        click(m_revisionLimitTextInput);
        m_revisionLimitTextInput.clearText();
        m_revisionLimitTextInput.sendKeys(maxRevisions);
    }

    /**
     * This setter uses the widget's setTextWithCarriageReturn instead of the clearText and
     * sendKeys pair that the other setters use.
     */
    public void setAcceleratedViewLimit(final String maxViews) {
        click(m_acceleratedViewLimitTextInput);
        m_acceleratedViewLimitTextInput.setTextWithCarriageReturn(maxViews);
    }

    public String getAcceleratedViewLimit() {
        return m_acceleratedViewLimitTextInput.getText();
    }

    /**
     * Enabled means the guest access checkbox can be used. Checked means it is selected. The two
     * are separate, and a checkbox can be checked but disabled.
     */
    public boolean getGuestAccessEnabled() {
        return getControlGuestAccessSingleSite().isEnabled();
    }

    public boolean getGuestAccessChecked() {
        return getControlGuestAccessSingleSite().isSelected();
    }

    /**
     * This is idempotent. When the control is disabled nothing happens. When it is enabled, it
     * toggles only if the current state differs from the requested one. For example, asking for
     * true while the box is already selected does nothing.
     */
    public void setGuestAccessEnabled(boolean checked)
    {
        if (getControlGuestAccessSingleSite().isEnabled())
        {
            if (checked != this.getControlGuestAccessSingleSite().isSelected()) {
                // The checkbox is scrolled into view before toggling, so the click reaches an
                // element that is on screen.
                PageObjectUtilities.scrollElementView(getControlGuestAccessSingleSite());
                getControlGuestAccessSingleSite().toggle();
            }
        }
    }

    public boolean getIsUserVisibilityLimited()
    {
        return m_userVisibilityLimitedRadioButton.isSelected();
    }

    public boolean getAskDataModeIsDisabled()
    {
        return getControlAskDataModeDisabledRadioButton().isSelected();
    }

    public boolean getAskDataModeIsDisabledAlways()
    {
        return getControlAskDataModeDisabledAlwaysRadioButton().isSelected();
    }
    
    /**
     * Clicks the clear button and waits up to five seconds for a modal content element to be
     * present before returning a dialog object. If the modal does not appear in time, a
     * TimeoutException is thrown and no dialog is returned.
     */
    public ConfirmationDialog clearAllSavedRevisions()
    {
        click(m_clearSavedRevisions);
        new WebDriverWait(getDriver(), 5L).until(ExpectedConditions.presenceOfElementLocated(By.className("tb-modal-content")));
        return new ConfirmationDialog();
    }

    public void backToContent()
    {
        click(m_backToContent);
    }
    
    /**
     * Waits up to one second until every element matching the selector is visible. A timeout is
     * turned into false instead of being propagated.
     */
    private boolean isElementShownAfterWaiting(By selector)
    {
        try
        {
            final WebDriverWait waiter = new WebDriverWait(getDriver(), 1L);
            waiter.until(ExpectedConditions.visibilityOfAllElementsLocatedBy(selector));
            return true;
        }
        catch (TimeoutException ex)
        {
            return false;
        }
    }

    /**
     * Reads visibility without waiting. An element that cannot be found counts as not visible
     * rather than raising NoSuchElementException.
     */
    private boolean isElementVisible(WebElement element)
    {
        try
        {
            return element.isDisplayed();
        }
        catch(NoSuchElementException ex)
        {
            return false;
        }
    }

    private boolean isSaveButtonEnabled()
    {
        return m_saveSettingsButton.isEnabled();
    }

    public void clickCrossDatabaseJoinsLearnMoreLink()
    {
       m_crossDatabaseJoinsLearnMoreLink.clickLink();
    }

    public void clickUserVisibilityLearnMoreLink()
    {
       m_userVisibilityLearnMoreLink.clickLink();
    }

    public void clickDerivedPermissionsLearnMoreLink() {
        m_derivedPermissionsLearnMoreLink.clickLink();
    }

    public void clickAskDataLearnMoreLink()
    {
        m_askDataLearnMoreLink.clickLink();
    }

    public void clickSensitiveLineageDataLearnMoreLink()
    {
        m_catalogObfuscationLearnMoreLink.clickLink();
    }

    public void clickAutoSuspendLearnMoreLink()
    {
       m_autoSuspendLearnMoreLink.clickLink();
    }

    public void clickSiteTimeZoneLearnMoreLink()
    {
       m_siteTimeZoneLearnMoreLink.clickLink();
    }

    public void clickOAuthClientsRegistryLearnMoreLink()
    {
        m_oauthClientsRegistryLearnMoreLink.clickLink();
    }

    /**
     * This method clicks the link bound to the cache warmup test id.
     */
    public void clickWorkBookPerfScheduledRefreshLearnMoreLink() {
        m_cacheWarmupLearnMoreLink.clickLink();
    }

    public void clickTableauCatalogLearnMoreLink()
    {
       m_tableauCatalogLearnMoreLink.clickLink();
    }

    public void clickExplainDataLearnMorelink() {
        m_explainDataLearnMoreLink.clickLink();
    }

    public void clickLinkedTasksLearnMoreLink() {
        m_linkedTasksLearnMoreLink.clickLink();
    }

    public void clickFlowOutputSubscriptionsLearnMoreLink() {
        m_flowOutputSubscriptionsLearnMoreLink.clickLink();
    }

    public void clickAllowAccelerationLearnMoreLink() {
        m_allowAccelerateLearnMoreLink.clickLink();
    }

    public void clickFlowParametersLearnMoreLink() {
        m_flowParametersLearnMoreLink.clickLink();
    }

    public void clickFlowParametersAnyTypeLearnMoreLink() {
        m_flowParametersAnyTypeLearnMoreLink.clickLink();
    }

    /**
     * Clicks the enabled radio only when it is displayed, but always waits for the save button
     * afterwards. If the radio was not displayed, that wait depends on some earlier edit having
     * enabled save.
     */
    public void enablePersonalSpace()
    {
        if(isElementVisible(m_personalSpaceEnabled))
        {
            clickOrTap(m_personalSpaceEnabled);
        }
        m_logger.info("Waiting for the save settings button to be enabled.");
        waitForWebElementToBeEnabled(m_saveSettingsButton);
    }

    /**
     * This mirrors enablePersonalSpace for the disabled radio, with the same unconditional wait on
     * the save button.
     */
    public void disablePersonalSpace()
    {
        if(isElementVisible(m_personalSpaceDisabled))
        {
            clickOrTap(m_personalSpaceDisabled);
        }
        m_logger.info("Waiting for the save settings button to be enabled.");
        waitForWebElementToBeEnabled(m_saveSettingsButton);
    }

    public boolean isPersonalSpaceEnabled()
    {
        return m_personalSpaceEnabled.isSelected();
    }

    public boolean isPersonalSpaceQuotaCheckboxSelected()
    {
        return m_personalSpaceStorageQuotaCheckbox.isSelected();
    }

    /**
     * Returns the stepper's current text, so the quota comes back as a string exactly as the field
     * shows it.
     */
    public String getPersonalSpaceStorageQuotaSize()
    {
        return m_personalSpaceStorageQuotaTextInput.getText();
    }

    /**
     * Types the new quota only when the stepper is enabled, so a disabled stepper is skipped
     * silently. The method still waits for the save button, which then needs some earlier edit to
     * be enabled.
     */
    public void setPersonalSpaceStorageQuotaSize(String quotaSize)
    {
        if(isElementEnabled(m_personalSpaceStorageQuotaTextInput))
        {
            m_personalSpaceStorageQuotaTextInput.clearText();
            m_personalSpaceStorageQuotaTextInput.sendKeys(quotaSize);
        }
        m_logger.info("Waiting for the save settings button to be enabled.");
        waitForWebElementToBeEnabled(m_saveSettingsButton);
    }

}
