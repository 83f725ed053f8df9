/*
 * React variant of the site settings page object, driving the same settings through shared widget
 * types instead of raw elements. The constructor populates the annotated fields through
 * Control.initElements with a CustomElementLocatorFactory. After that, the setters act on
 * TextFieldInputWidget, RadioButtonWidget and CheckboxWidgetWrapper objects through the inherited
 * click. Locators point at test ids ending in -Label or -TextInput, and the checkbox getters
 * return the wrapper fields directly instead of building wrappers.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.sharedWidgetWrappers.CheckboxWidgetWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

public class EditSiteSettingsDialogReactFF extends ConfirmationDialogReact {

    @CacheLookup
    @CustomByAnyTestId("site-name-input-TextInput")
    private TextFieldInputWidget m_siteNameTextInput;

    @CacheLookup
    @CustomByAnyTestId("site-id-input-TextInput")
    private TextFieldInputWidget m_siteIDTextInput;

    @CacheLookup
    @CustomByAnyTestId("site-url")
    private WebElement m_siteURL;

    /**
     * Radio and checkbox fields are located by the test id ending in -Label, so each click lands
     * on that labelled element.
     */
    @CacheLookup
    @CustomByAnyTestId("site-active-radio-button-Label")
    private RadioButtonWidget m_siteActive;

    @CacheLookup
    @CustomByAnyTestId("site-suspended-radio-button-Label")
    private RadioButtonWidget m_siteSuspend;

    @CacheLookup
    @CustomByAnyTestId("storage-unlimited-radio-button-Label")
    private RadioButtonWidget m_storageUnlimited;

    @CacheLookup
    @CustomByAnyTestId("storage-enabled-radio-button-Label")
    private RadioButtonWidget m_storageEnabled;

    @CacheLookup
    @CustomByAnyTestId("storage-quota-input-TextInput")
    private TextFieldInputWidget m_storageQuotaTextInput;

    @CacheLookup
    @CustomByAnyTestId("only-system-admins-radio-button-Label")
    private RadioButtonWidget m_onlySystemAdmin;

    @CacheLookup
    @CustomByAnyTestId("system-and-site-admins-radio-button-Label")
    private RadioButtonWidget m_systemAndSiteAdmin;

    @CacheLookup
    @CustomByAnyTestId("user-quota-unlimited-radio-button-Label")
    private RadioButtonWidget m_userQuotaUnlimited;

    @CacheLookup
    @CustomByAnyTestId("user-quota-enabled-radio-button-Label")
    private RadioButtonWidget m_userQuotaEnabled;

    @CacheLookup
    @CustomByAnyTestId("user-quota-input-TextInput")
    private TextFieldInputWidget m_userQuotaTextInput;

    @CacheLookup
    @CustomByAnyTestId("allow-web-authoring-checkbox-Label")
    private CheckboxWidgetWrapper m_allowWebAuthoring;

    @CacheLookup
    @CustomByAnyTestId("allow-web-editing-enabled-checkbox-Label")
    private CheckboxWidgetWrapper m_allowWebEditingEnabled;

    @CacheLookup
    @CustomByAnyTestId("allow-performance-recording-checkbox-Label")
    private CheckboxWidgetWrapper m_allowPerformaceRecording;


    /**
     * Returns the field itself. Each of the three getters hands back the same instance that
     * initElements placed in the field, with no lazy wrapping.
     */
    public CheckboxWidgetWrapper getControlWebAuthoring() {
        return m_allowWebAuthoring;
    }

    public CheckboxWidgetWrapper getControlWebEditingEnabled() {
        return m_allowWebEditingEnabled;
    }

    public CheckboxWidgetWrapper getControlPerformanceRecording() {
        return m_allowPerformaceRecording;
    }

    /**
     * The annotated fields stay null until initElements runs at the end of construction. The
     * locator factory is built from getDriver(), so a driver must already be available when this
     * dialog is created.
     */
    public EditSiteSettingsDialogReactFF(){
        super();

        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Focuses the text widget, empties it with clearText and then types siteName, so the field
     * ends up holding only the new value. setSiteId repeats the same pattern.
     */
    public void setSiteName(String siteName) {
        click(m_siteNameTextInput);
        m_siteNameTextInput.clearText();
        m_siteNameTextInput.sendKeys(siteName);
    }

    public void setSiteId(String siteID) {
        click(m_siteIDTextInput);
        m_siteIDTextInput.clearText();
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
     * Chooses the enabled-storage radio before touching the quota widget, then focuses it, clears
     * it and fills it with the given text.
     */
    public void setStorageSetting(String storageQuota) {
        click(m_storageEnabled);
        click(m_storageQuotaTextInput);
        m_storageQuotaTextInput.clearText();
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
     * Picks the enabled user quota and types quota straight into the widget with no clearText
     * call, so any text already in the field stays in front of it.
     */
    public void addSpecificNumberOfUsers(String quota) {
        click(m_userQuotaEnabled);
        m_userQuotaTextInput.sendKeys(quota);
    }
}
