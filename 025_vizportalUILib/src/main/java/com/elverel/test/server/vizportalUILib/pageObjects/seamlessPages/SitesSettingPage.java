/*
 * Page object that drives a site's settings page in browser UI tests. The constructors build the
 * page URL from an optional site name, then hand the annotated element fields to PageFactory
 * through a custom locator factory. Many controls are kept only as test-id strings and wrapped in
 * a new OptionsControl on each call, so those lookups are never cached on the page object. Setter
 * methods click radio buttons, toggles or text inputs, and some of them then wait for pending
 * Axios requests. saveSettings commits changes only while the save button is enabled. The
 * visibility checks return false instead of throwing when an element cannot be found or does not
 * appear in time.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.seamlessPages;

import com.google.common.base.Function;
import com.elverel.test.server.vizportalUILib.pageObjects.components.OptionsControl;
import com.elverel.test.server.vizportalUILib.pageObjects.components.TextElement;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;
import com.elverel.vizportal.test.webClientApi.viewmodels.FeatureFlagsViewModel;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The constructors pass the URL path built from the site name and RELATIVE_URL up to
 * PageRequestWrapper, which is typed with this class.
 */
public class SitesSettingPage extends PageRequestWrapper<SitesSettingPage> {

    /**
     * Appended to the site path by getUrlPath in the constructor, so the page opens at the site's
     * settings route.
     */
    static final String RELATIVE_URL = "settings";    

    /****************************************************************************
     * Element declarations
     ***************************************************************************/

    @CacheLookup
    @CustomByAnyTestId("settings-save-button")
    private WebElement m_settingSave;

    @CacheLookup
    @CustomByAnyTestId("settings-cancel-button")
    private WebElement m_settingCancel;

    /**
     * Test ids kept as strings rather than annotated fields are resolved again each time an
     * OptionsControl is built from them, which avoids holding a cached element across re-renders.
     */
    private static final String SITE_NAME_INPUT_INPUT = "site-name-input-input";

    private static final String SITE_ID_INPUT_INPUT = "site-id-input-input";

    @CacheLookup
    @CustomByAnyTestId("site-url")
    private WebElement m_siteURL;

    private static final String SITE_ACTIVE_RADIO_BUTTON = "site-active-radio-button";

    private static final String SITE_SUSPENDED_RADIO_BUTTON = "site-suspended-radio-button";

    private static final String STORAGE_UNLIMITED_RADIO_BUTTON = "storage-unlimited-radio-button";

    private static final String STORAGE_ENABLED_RADIO_BUTTON = "storage-enabled-radio-button";

    private static final String STORAGE_QUOTA_INPUT_INPUT = "storage-quota-input-input";

    private static final String ONLY_SYSTEM_ADMINS_RADIO_BUTTON = "only-system-admins-radio-button";

    private static final String SYSTEM_AND_SITE_ADMINS_RADIO_BUTTON = "system-and-site-admins-radio-button";

    private static final String USER_QUOTA_UNLIMITED_RADIO_BUTTON = "user-quota-unlimited-radio-button";

    private static final String USER_QUOTA_ENABLED_RADIO_BUTTON = "user-quota-enabled-radio-button";

    @CacheLookup
    @CustomByAnyTestId("user-quota-input-input")
    private WebElement m_userQuotaTextInput;

    private static final String ALLOW_WEB_AUTHORING_CHECKBOX = "allow-web-authoring-checkbox";

    @CacheLookup
    @CustomByAnyTestId("allow-web-editing-enabled-checkbox")
    private WebElement m_allowWebEditingEnabled;

    @CacheLookup
    @CustomByAnyTestId("allow-subscriptions-checkbox")
    private WebElement m_allowSubscription;

    @CacheLookup
    @CustomByAnyTestId("email-from-address-input")
    private WebElement m_emailAddressTextInput;

    @CacheLookup
    @CustomByAnyTestId("email-address-default-radio-button")
    private WebElement m_emailDefaultAddress;

    @CacheLookup
    @CustomByAnyTestId("email-address-custom-radio-button")
    private WebElement m_emailCustomAddress;    

    @CacheLookup
    @CustomByAnyTestId("email-footer-input")
    private WebElement m_footerTextInput;

    @CacheLookup
    @CustomByAnyTestId("email-footer-default-radio-button")
    private WebElement m_footerDefault;

    @CacheLookup
    @CustomByAnyTestId("email-footer-custom-radio-button")
    private WebElement m_footerCustom;

    private static final String ALLOW_PERFORMANCE_RECORDING_CHECKBOX = "allow-performance-recording-checkbox";

    @CacheLookup
    @CustomByAnyTestId("revision-unlimited-radio-button")
    private WebElement m_revisionLimitUnlimited;

    @CacheLookup
    @CustomByAnyTestId("revision-limit-radio-button")
    private WebElement m_enableRevisionLimit;    

    @CacheLookup
    @CustomByAnyTestId("version-limit-input-input")
    private WebElement m_revisionLimitTextInput;    

    @CacheLookup
    @CustomByAnyTestId("revision-limit-invalid-number-error")
    private WebElement m_revisionLimitInvalidNumberError;

    @CacheLookup
    @CustomByAnyTestId("revision-limit-will-delete-warning")
    private WebElement m_revisionLimitWillDeleteWarning;

    @CacheLookup
    @CustomByAnyTestId("clear-saved-revisions")
    private WebElement m_clearSavedRevisions;

    @CacheLookup
    @CustomByAnyTestId("button-back-to-content")
    private WebElement m_backToContent;

    @CacheLookup
    @CustomByAnyTestId("top-nav-site-settings")
    private WebElement m_settingsTab;

    @CacheLookup
    @CustomByAnyTestId("navigation-menu-button")
    private WebElement m_navigationMenu;

    private static final String DATA_ALERTS_ENABLED_CHECKBOX = "data-alerts-enabled-checkbox";

    private static final String GUEST_ACCESS_SINGLE_SITE = "single-site-guest-enabled";

    private static final String USER_VISIBILITY_FULL_RADIO_BUTTON = "userVisibility-full-radio-button";

    private static final String USER_VISIBILITY_LIMITED_RADIO_BUTTON = "userVisibility-limited-radio-button";

    private static final String NAMED_SHARING_CHECKBOX = "named-sharing-checkbox";

    private static final String COMMENTING_ENABLED_CHECKBOX = "commenting-enabled-checkbox";

    private static final String REQUEST_ACCESS_CHECKBOX = "request-access-checkbox";

    private static final String VIZREC_USERNAME_CHECKBOX = "vizrec-username-checkbox";

    private static final String VIZREC_SITE_SETTING_CHECKBOX = "vizrec-site-setting-checkbox";

    @CacheLookup
    @CustomByAnyTestId("named-sharing-uservisibility-warning")
    private WebElement m_namedSharingUserVisibilityWarning;

    @CacheLookup
    @CustomByAnyTestId("commenting-uservisibility-warning")
    private WebElement m_commentingUserVisibilityWarning;

    @CacheLookup
    @CustomByAnyTestId("dataalerts-uservisibility-warning")
    private WebElement m_dataAlertsUserVisibilityWarning;

    @CacheLookup
    @CustomByAnyTestId("subscription-uservisibility-warning")
    private WebElement m_subscriptionUserVisibilityWarning;

    @CacheLookup
    @CustomByAnyTestId("vizrecommendations-uservisibility-warning")
    private WebElement m_vizreccomendationsUserVisibilityWarning;

    @CacheLookup
    @CustomByAnyTestId("requestaccess-uservisibility-warning")
    private WebElement m_requestAccessUserVisibilityWarning;

    private static final String ASK_DATA_MODE_DISABLED_RADIO_BUTTON = "ask-data-mode-disabled";
    private static final String ASK_DATA_MODE_DISABLED_ALWAYS_RADIO_BUTTON = "ask-data-mode-disabled-always";

    public static final String LANGUAGE_EN = "English";

    public static final String LOCALE_EN_US = "English (United States)";

    /**
     * Class-name fragment that isOn looks for. Any class attribute containing this text counts as
     * on.
     */
    private static final String TOGGLE_ON = "tb-checked";

    /**
     * Returns the user-visibility warnings that the current feature flags allow on the page.
     * Commenting, data alerts, subscription and viz-recommendation warnings are always included.
     * Named sharing and request access are added only when their flags are set, so the set holds
     * four to six entries. The order of a HashSet is unspecified, so callers should not depend on
     * iteration order.
     */
    public Set<TextElement> getUserVisibilityWarningTextElements() {
        Set<TextElement> warningTextElements = new HashSet<TextElement>();
        // Flags are read from the shared config on every call, so a flag change between calls
        // changes the returned set.
        FeatureFlagsViewModel featureFlags = VizportalApiLibConfig.getInstance().getFeatureFlags();

        //TextElement objects are cached so they aren't created more than once.
        if (m_namedSharingUserVisibilityWarningTextElement == null) {
            // Each of the six wrappers is created even when its flag is off, so every cached field
            // is non-null after the first call.
            m_namedSharingUserVisibilityWarningTextElement = new TextElement(m_namedSharingUserVisibilityWarning);
        }
        if (m_commentingUserVisibilityWarningTextElement == null) {
            m_commentingUserVisibilityWarningTextElement = new TextElement(m_commentingUserVisibilityWarning);
        }
        if (m_dataAlertsUserVisibilityWarningTextElement == null) {
            m_dataAlertsUserVisibilityWarningTextElement = new TextElement(m_dataAlertsUserVisibilityWarning);
        }
        if (m_subscriptionUserVisibilityWarningTextElement == null) {
            m_subscriptionUserVisibilityWarningTextElement = new TextElement(m_subscriptionUserVisibilityWarning);
        }
        if (m_vizrecommendationsUserVisibilityWarningTextElement == null) {
            m_vizrecommendationsUserVisibilityWarningTextElement = new TextElement(m_vizreccomendationsUserVisibilityWarning);
        }
        if (m_requestAccessUserVisibilityWarningTextElement == null) {
            m_requestAccessUserVisibilityWarningTextElement = new TextElement(m_requestAccessUserVisibilityWarning);
        }

        // Example: with named sharing on and request access off, the set ends with five elements,
        // the four unconditional warnings plus named sharing.
        if (featureFlags.isNamedSharingEnabled) {
            warningTextElements.add(m_namedSharingUserVisibilityWarningTextElement);
        }
        if (featureFlags.isRequestAccessEnabled) {
            warningTextElements.add(m_requestAccessUserVisibilityWarningTextElement);
        }
        warningTextElements.add(m_commentingUserVisibilityWarningTextElement);
        warningTextElements.add(m_dataAlertsUserVisibilityWarningTextElement);
        warningTextElements.add(m_subscriptionUserVisibilityWarningTextElement);
        warningTextElements.add(m_vizrecommendationsUserVisibilityWarningTextElement);

        return warningTextElements;
    }

    /**
     * These six fields start as null and are filled lazily by
     * getUserVisibilityWarningTextElements, so one TextElement per warning is reused for the life
     * of this page object.
     */
    private TextElement m_namedSharingUserVisibilityWarningTextElement;

    private TextElement m_commentingUserVisibilityWarningTextElement;

    private TextElement m_dataAlertsUserVisibilityWarningTextElement;

    private TextElement m_subscriptionUserVisibilityWarningTextElement;

    private TextElement m_vizrecommendationsUserVisibilityWarningTextElement;

    private TextElement m_requestAccessUserVisibilityWarningTextElement;

    /****************************************************************************
     * Control declarations
     ***************************************************************************/

    public OptionsControl getControlVizRecSiteSettings() {
        // Each getter returns a new OptionsControl built from its test id. No state is kept
        // between calls, so two calls give two separate wrappers.
        return new OptionsControl(VIZREC_SITE_SETTING_CHECKBOX);
    }

    public OptionsControl getControlWebAuthoring() {
        return new OptionsControl(ALLOW_WEB_AUTHORING_CHECKBOX);
    }

    public OptionsControl getControlPerformanceRecording() {
        return new OptionsControl(ALLOW_PERFORMANCE_RECORDING_CHECKBOX);
    }

    public OptionsControl getDataAlertsEnabledControl() {
        return new OptionsControl(DATA_ALERTS_ENABLED_CHECKBOX);
    }

    public OptionsControl getControlGuestAccessSingleSite() {
        return new OptionsControl(GUEST_ACCESS_SINGLE_SITE);
    }

    public OptionsControl getControlUserVisibilityLimitedRadioButton() {
        return new OptionsControl(USER_VISIBILITY_LIMITED_RADIO_BUTTON);
    }

    public OptionsControl getControlAskDataModeDisabledRadioButton() {
        return new OptionsControl(ASK_DATA_MODE_DISABLED_RADIO_BUTTON);
    }

    public OptionsControl getControlAskDataModeDisabledAlwaysRadioButton() {
        return new OptionsControl(ASK_DATA_MODE_DISABLED_ALWAYS_RADIO_BUTTON);
    }

    public OptionsControl getControlNamedSharingCheckbox() {
        return new OptionsControl(NAMED_SHARING_CHECKBOX);
    }

    public OptionsControl getControlCommentingEnabledCheckbox() {
        return new OptionsControl(COMMENTING_ENABLED_CHECKBOX);
    }

    public OptionsControl getControlRequestAccessCheckbox() {
        return new OptionsControl(REQUEST_ACCESS_CHECKBOX);
    }

    public OptionsControl getControlVizRecUsernameCheckbox() {
        return new OptionsControl(VIZREC_USERNAME_CHECKBOX);
    }

    /**
     * Reads the element's class attribute on each call and reports whether it contains the
     * toggle-on class, so the result reflects the live DOM.
     */
    public boolean isOn(WebElement element) {
        String className = element.getAttribute("class");
        return className.contains(TOGGLE_ON);
    }

    /****************************************************************************
     * Task methods
     ***************************************************************************/

    public SitesSettingPage() {
        // Passes a null site name on to getUrlPath, which decides the URL for that case.
        this(null);
    }

    public SitesSettingPage(String siteName) {
        super(SitesSettingPage.getUrlPath(siteName, RELATIVE_URL), null);
        // This must run after super so that getDriver has a driver. It fills every annotated
        // WebElement field with a proxy that looks up its test id on first use.
        PageFactory.initElements(new CustomElementLocatorFactory(
                getDriver()), this);
    }

    /**
     * Opens the settings tab from wherever the browser is. The navigation menu is clicked only
     * when it is visible, because isElementVisible returns false instead of throwing when the menu
     * is absent. The method then waits for the tab, clicks it and waits for the resulting Axios
     * requests.
     */
    public void siteSettingPageNavigate() {
        //open the navigation menu when it is shown
        if (isElementVisible(m_navigationMenu)) {
            clickOrTap(m_navigationMenu);
        }
        m_logger.info("Waiting for the settings tab to be displayed.");
        waitForWebElementToBeDisplayed(m_settingsTab);
        clickOrTap(m_settingsTab);
        waitForAxiosRequestToFinish();
    }

    public void setSiteName(String siteName) {
        OptionsControl siteNameInput = new OptionsControl(SITE_NAME_INPUT_INPUT);
        // The input is clicked first, then cleared, then typed into. Each getElementWithWait call
        // looks the element up through the control again.
        siteNameInput.clickAfterWaitForElementLocated();
        siteNameInput.getElementWithWait().clear();
        siteNameInput.getElementWithWait().sendKeys(siteName);
    }

    /**
     * Same click, clear and type order as setSiteName, applied to the site-id input.
     */
    public void setSiteId(String siteID) {
        OptionsControl siteIdInput = new OptionsControl(SITE_ID_INPUT_INPUT);
        siteIdInput.clickAfterWaitForElementLocated();
        siteIdInput.getElementWithWait().clear();
        siteIdInput.getElementWithWait().sendKeys(siteID);
    }

    public void setSiteAvailabilityToActive() {
        OptionsControl siteActive = new OptionsControl(SITE_ACTIVE_RADIO_BUTTON);
        siteActive.clickAfterWaitForElementLocated();
    }

    public void setSiteAvailabilityToSuspend() {
        OptionsControl siteSuspended = new OptionsControl(SITE_SUSPENDED_RADIO_BUTTON);
        siteSuspended.clickAfterWaitForElementLocated();
    }

    public void setStorageSettingUnlimited() {
        OptionsControl storageUnlimitedControl = new OptionsControl(STORAGE_UNLIMITED_RADIO_BUTTON);
        storageUnlimitedControl.clickAfterWaitForElementLocated();
    }

    /**
     * Selects the limited-storage radio before filling the quota input. The clear before sendKeys
     * makes the new quota replace the old text instead of being appended to it.
     */
    public void setStorageSetting(String storageQuota) {
        OptionsControl storageEnabledControl = new OptionsControl(STORAGE_ENABLED_RADIO_BUTTON);
        storageEnabledControl.clickAfterWaitForElementLocated();
        OptionsControl storageQuotaInput = new OptionsControl(STORAGE_QUOTA_INPUT_INPUT);
        storageQuotaInput.clickAfterWaitForElementLocated();
        storageQuotaInput.getElementWithWait().clear();
        storageQuotaInput.getElementWithWait().sendKeys(storageQuota);
        // Unlike setSiteName and setSiteId, this waits for pending Axios requests after typing.
        waitForAxiosRequestToFinish();
    }

    /**
     * "disabled_by_default" and any unrecognised string both select only the disabled radio.
     * "disabled_always" selects the disabled radio first and then the disabled-always radio. A
     * null mode throws NullPointerException at the switch.
     */
    public void setAskDataModeSetting(String mode) {
        switch (mode) {
            case "disabled_by_default":
                OptionsControl askDataModeDisabled = new OptionsControl(ASK_DATA_MODE_DISABLED_RADIO_BUTTON);
                askDataModeDisabled.clickAfterWaitForElementLocated();
                break;
            case "disabled_always":
                OptionsControl askDataModeDisabledControl = new OptionsControl(ASK_DATA_MODE_DISABLED_RADIO_BUTTON);
                askDataModeDisabledControl.clickAfterWaitForElementLocated();
                OptionsControl askDataModeDisabledAlways = new OptionsControl(ASK_DATA_MODE_DISABLED_ALWAYS_RADIO_BUTTON);
                askDataModeDisabledAlways.clickAfterWaitForElementLocated();
                break;
            default:
                OptionsControl askDataModeDisabledDefaultControl = new OptionsControl(ASK_DATA_MODE_DISABLED_RADIO_BUTTON);
                askDataModeDisabledDefaultControl.clickAfterWaitForElementLocated();
                break;
        }

        waitForAxiosRequestToFinish();
    }

    /**
     * true selects the limited radio and false selects the full radio. Either way the method then
     * waits for the Axios requests the change triggers.
     */
    public void setUserVisibilitySettingToLimited(boolean isUserVisibilityLimited) {
        //Select the limited or the full user visibility radio button
        if (isUserVisibilityLimited) {
            OptionsControl userVisibilityLimitedControl = new OptionsControl(USER_VISIBILITY_LIMITED_RADIO_BUTTON);
            userVisibilityLimitedControl.clickAfterWaitForElementLocated();
        } else {
            OptionsControl userVisibilityFullControl = new OptionsControl(USER_VISIBILITY_FULL_RADIO_BUTTON);
            userVisibilityFullControl.clickAfterWaitForElementLocated();
        }

        waitForAxiosRequestToFinish();
    }

    /**
     * Polls up to 500 ms for the warning that saved revisions will be deleted. It returns false if
     * the warning is still not displayed.
     */
    public boolean isVersionLimitDeleteWarningVisibleAfterWaiting() {
        return isElementShownAfterWaiting(m_revisionLimitWillDeleteWarning);
    }

    /**
     * Same 500 ms poll, but for the error shown for an invalid revision-limit number.
     */
    public boolean isVersionLimitInvalidNumberErrorVisibleAfterWaiting() {
        return isElementShownAfterWaiting(m_revisionLimitInvalidNumberError);
    }

    public void setAddingUsersSettingToOnlySystemAdmin() {
        OptionsControl onlySystemAdminsControl = new OptionsControl(ONLY_SYSTEM_ADMINS_RADIO_BUTTON);
        onlySystemAdminsControl.clickAfterWaitForElementLocated();
    }

    public void setAddingUsersSettingToSystemAndSiteAdmin() {
        OptionsControl systemAndSiteAdminsControl = new OptionsControl(SYSTEM_AND_SITE_ADMINS_RADIO_BUTTON);
        systemAndSiteAdminsControl.clickAfterWaitForElementLocated();
    }

    public void addUnlimitedUsers() {
        OptionsControl userQuotaUnlimitedControl = new OptionsControl(USER_QUOTA_UNLIMITED_RADIO_BUTTON);
        userQuotaUnlimitedControl.clickAfterWaitForElementLocated();
    }

    /**
     * Selects the specific-quota radio, then types into the cached quota field directly. This
     * method does not wait for the field through an OptionsControl.
     */
    public void addSpecificNumberOfUsers(String quota) {
        OptionsControl userQuotaEnabledControl = new OptionsControl(USER_QUOTA_ENABLED_RADIO_BUTTON);
        userQuotaEnabledControl.clickAfterWaitForElementLocated();
        // The field is cleared first so the quota replaces whatever the field already holds.
        m_userQuotaTextInput.clear();
        m_userQuotaTextInput.sendKeys(quota);
    }

    /**
     * When the button is disabled, nothing is clicked and there is no wait, so the caller gets no
     * sign that nothing was saved.
     */
    public void saveSettings() {
        if (isSaveButtonEnabled()) {
            click(m_settingSave);
            waitForAxiosRequestToFinish();
        }
    }

    /**
     * Selects the revision-limit radio before typing into the limit input. There is no Axios wait
     * here, so callers can check the warning and error methods, which poll briefly.
     */
    public void setRevisionLimit(String maxRevisions) {
        click(m_enableRevisionLimit);
        click(m_revisionLimitTextInput);
        m_revisionLimitTextInput.clear();
        m_revisionLimitTextInput.sendKeys(maxRevisions);
    }

    /**
     * Reports whether the guest-access toggle can be used, not whether it is on.
     * getGuestAccessChecked reports the on state.
     */
    public boolean getGuestAccessEnabled(){
        return getControlGuestAccessSingleSite().isEnabled();
    }

    public boolean getGuestAccessChecked(){
        return getControlGuestAccessSingleSite().isOn();
    }

    /**
     * Clicks only when the toggle is enabled and its state differs from checked. Example:
     * checked=true with the toggle off gives one click, checked=true with it already on gives
     * none, and a disabled toggle is left as it is without any error.
     */
    public void setGuestAccessEnabled(boolean checked) {
        if(getControlGuestAccessSingleSite().isEnabled()){
            if(checked != getControlGuestAccessSingleSite().isOn()) {
                getControlGuestAccessSingleSite().clickAfterWaitForElementLocated();
            }
        }
    }


    /**
     * These three getters read the selected state of a new OptionsControl, so each result reflects
     * the page at the time of the call.
     */
    public boolean getIsUserVisibilityLimited() {
        return getControlUserVisibilityLimitedRadioButton().isSelected();
    }

    public boolean getAskDataModeIsDisabledByDefault() {
        return getControlAskDataModeDisabledRadioButton().isSelected();
    }

    public boolean getAskDataModeIsDisabledAlways() {
        return getControlAskDataModeDisabledAlwaysRadioButton().isSelected();
    }

    /**
     * Clicks the ``Clear All Saved Revisions`` button which causes a modal dialog
     * to appear where the user must confirm that they want to clear all saved
     * revisions.
     *
     * @return  The modal dialog object for confirming the action.
     */
    public ConfirmationDialog clearAllSavedRevisions() {
        click(m_clearSavedRevisions);
        // Waits up to 5 seconds for an element with class tb-modal-content before building the
        // dialog. If none appears, a TimeoutException propagates.
        new WebDriverWait(getDriver(), 5).until(
                ExpectedConditions.presenceOfElementLocated(By.className("tb-modal-content")));
        return new ConfirmationDialog();
    }

    /**
     * Clicks the back-to-content button through the cached field, with no wait afterwards.
     */
    public void backToContent() {
        click(m_backToContent);
    }

    /**
     * The FluentWait is built over the element itself and re-checks isDisplayed for up to 500 ms.
     * NoSuchElementException is ignored while polling, and a timeout becomes false. Other
     * exceptions raised by the element propagate to the caller.
     */
    private boolean isElementShownAfterWaiting(WebElement element) {
        FluentWait<WebElement> waitForElement = new FluentWait<WebElement>(element);

        try {
            waitForElement.withTimeout(Duration.ofMillis(500))
                .ignoring(NoSuchElementException.class)
                .until(new Function<WebElement, Boolean>() {
                    public Boolean apply (WebElement element) {
                        return element.isDisplayed();
                    }
                }
            );
            return true;
        } catch(TimeoutException ex) {
            return false;
        }
    }

    /**
     * Checks visibility once, without waiting. A missing element gives false instead of an
     * exception.
     */
    private boolean isElementVisible(WebElement element) {
        try {
            return element.isDisplayed();
        } catch (NoSuchElementException ex) {
            return false;
        }
    }

    /**
     * Used by saveSettings to decide whether to click at all.
     */
    private boolean isSaveButtonEnabled() {
        return m_settingSave.isEnabled();
    }

}
