/*
 * Page object for the site settings dialog. It sets the site name and ID, availability, storage
 * and user quotas, who may add users, and three checkbox options. Each setter works through the
 * inherited click and the WebElement fields below: text setters focus, clear and then type, while
 * radio setters make a single click. The three checkbox elements are handed out wrapped in
 * OptionsControl objects. Each wrapper is built on first request and then kept, so repeated calls
 * return the same wrapper.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.OptionsControl;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

public class EditSiteSettingsDialog extends ConfirmationDialog {

    @CacheLookup
    @CustomByAnyTestId("site-name-input-input")
    private WebElement m_siteNameTextInput;

    @CacheLookup
    @CustomByAnyTestId("site-id-input-input")
    private WebElement m_siteIDTextInput;

    @CacheLookup
    @CustomByAnyTestId("site-url")
    private WebElement m_siteURL;

    @CacheLookup
    @CustomByAnyTestId("site-active-radio-button")
    private WebElement m_siteActive;

    @CacheLookup
    @CustomByAnyTestId("site-suspended-radio-button")
    private WebElement m_siteSuspend;

    @CacheLookup
    @CustomByAnyTestId("storage-unlimited-radio-button")
    private WebElement m_storageUnlimited;

    @CacheLookup
    @CustomByAnyTestId("storage-enabled-radio-button")
    private WebElement m_storageEnabled;

    @CacheLookup
    @CustomByAnyTestId("storage-quota-input-input")
    private WebElement m_storageQuotaTextInput;

    @CacheLookup
    @CustomByAnyTestId("only-system-admins-radio-button")
    private WebElement m_onlySystemAdmin;

    @CacheLookup
    @CustomByAnyTestId("system-and-site-admins-radio-button")
    private WebElement m_systemAndSiteAdmin;

    @CacheLookup
    @CustomByAnyTestId("user-quota-unlimited-radio-button")
    private WebElement m_userQuotaUnlimited;

    @CacheLookup
    @CustomByAnyTestId("user-quota-enabled-radio-button")
    private WebElement m_userQuotaEnabled;

    @CacheLookup
    @CustomByAnyTestId("user-quota-input-input")
    private WebElement m_userQuotaTextInput;

    @CacheLookup
    @CustomByAnyTestId("allow-web-authoring-checkbox")
    private WebElement m_allowWebAuthoring;

    @CacheLookup
    @CustomByAnyTestId("allow-web-editing-enabled-checkbox")
    private WebElement m_allowWebEditingEnabled;

    @CacheLookup
    @CustomByAnyTestId("allow-performance-recording-checkbox")
    private WebElement m_allowPerformaceRecording;

    /**
     * Wrappers for the three checkbox elements, each null until its matching getter first runs.
     */
    private OptionsControl m_webAuthoringControl;
    private OptionsControl m_webEditingEnabledControl;
    private OptionsControl m_performanceRecordingControl;

    /**
     * Lazily wraps m_allowWebAuthoring. The first call builds the OptionsControl and every later
     * call returns that same object, so whatever the wrapper holds carries over between calls; the
     * other two getters follow the same pattern.
     */
    public OptionsControl getControlWebAuthoring() {
        if (m_webAuthoringControl == null) {
            m_webAuthoringControl = new OptionsControl(m_allowWebAuthoring);
        }
        return m_webAuthoringControl;
    }

    public OptionsControl getControlWebEditingEnabled() {
        if (m_webEditingEnabledControl == null) {
            m_webEditingEnabledControl = new OptionsControl(m_allowWebEditingEnabled);
        }
        return m_webEditingEnabledControl;
    }

    public OptionsControl getControlPerformanceRecording() {
        if (m_performanceRecordingControl == null) {
            m_performanceRecordingControl = new OptionsControl(m_allowPerformaceRecording);
        }
        return m_performanceRecordingControl;
    }

    /**
     * Clicks the field before clearing it so the input is focused, then replaces any existing text
     * with siteName. setSiteId follows the same three steps.
     */
    public void setSiteName(String siteName) {
        click(m_siteNameTextInput);
        m_siteNameTextInput.clear();
        m_siteNameTextInput.sendKeys(siteName);
    }

    public void setSiteId(String siteID) {
        click(m_siteIDTextInput);
        m_siteIDTextInput.clear();
        m_siteIDTextInput.sendKeys(siteID);
    }

    public void setSiteAvailabilityToActive() {
        click(m_siteActive);
    }

    public void setSiteAvailabilityToSuspend() {
        click(m_siteSuspend);
    }

    public void setStorageSettingUnlimited() {
        click(m_storageUnlimited);
    }

    /**
     * Selects the enabled-storage radio button first, and only then focuses, clears and types into
     * the quota field, so the value is entered after the quota option is chosen. The quota is
     * passed as text and is not checked here.
     */
    public void setStorageSetting(String storageQuota) {
        click(m_storageEnabled);
        click(m_storageQuotaTextInput);
        m_storageQuotaTextInput.clear();
        m_storageQuotaTextInput.sendKeys(storageQuota);
    }

    public void setAddingUsersSettingToOnlySystemAdmin() {
        click(m_onlySystemAdmin);
    }

    public void setAddingUsersSettingToSystemAndSiteAdmin() {
        click(m_systemAndSiteAdmin);
    }

    public void addUnlimitedUsers() {
        click(m_userQuotaUnlimited);
    }

    /**
     * Selects the enabled user quota, then types quota without first clicking or clearing the
     * field, so the keys follow any text the field already holds.
     */
    public void addSpecificNumberOfUsers(String quota) {
        click(m_userQuotaEnabled);
        m_userQuotaTextInput.sendKeys(quota);
    }
}
