/*
 * Drives a site's integrations settings page and its bundle-publishing dialog from UI tests.
 * Construction builds the URL from the site name, then binds every annotated widget field through
 * the custom locator factory. A feature flag captured per instance decides whether the bundle
 * select methods click radio buttons or checkbox widgets, while the unselect methods always use
 * the checkboxes. selectOAuthCredential opens the connect dropdown and clicks its menu item,
 * isPublishBundleDialogOpen probes for the dialog body, and the remaining methods fill in and then
 * submit or cancel that dialog.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.sfIntegrationPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.pageObjects.sharedWidgetWrappers.CheckboxWidgetWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;
import com.elverel.test.shared.webuilib.components.Control;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class SiteSettingIntegrationsPage extends PageRequestWrapper<SiteSettingIntegrationsPage>
{
    static final String RELATIVE_URL = "integrations";

    @CustomByAnyTestId("connect-to-salesforce-schedule-refreshes-learn-more-TextLink")
    @CacheLookup
    private TextLinkWidget m_connectToSalesforceLearnMoreTextLink;

    @CustomByAnyTestId("connect-to-salesforce-dropdown-MenuButton")
    @CacheLookup
    private ButtonWidget m_connectToSalesforceDropdownButton;

    @CustomByAnyTestId("connect-to-salesforce-data-Button")
    @CacheLookup
    private ButtonWidget m_connectToSalesforceButton;

    @CustomByAnyTestId("connect-to-salesforce-TextMenuItem")
    @CacheLookup
    private WebElement m_oauthCredentialMenuItem;

    /**
     * The checkbox and radio fields share test ids in pairs;
     * m_salesforceBundlesUIImprovmentsEnabled decides which of the two each select method uses.
     */
    @CustomByAnyTestId("upload-bundles-dialog-bundle-option-serviceCloud-Label")
    @CacheLookup
    private CheckboxWidgetWrapper m_serviceCloudCheckbox;

    @CustomByAnyTestId("upload-bundles-dialog-bundle-option-salesCloud-Label")
    @CacheLookup
    private CheckboxWidgetWrapper m_salesCloudCheckbox;

    @CustomByAnyTestId("upload-bundles-dialog-bundle-option-nonprofitCloud-Label")
    @CacheLookup
    private CheckboxWidgetWrapper m_nonprofitCloudCheckbox;

    @CustomByAnyTestId("upload-bundles-dialog-bundle-option-salesforceAdminInsights-Label")
    @CacheLookup
    private CheckboxWidgetWrapper m_salesforceAdminInsightsCheckbox;

    @CustomByAnyTestId("upload-bundles-dialog-bundle-option-serviceCloud-Label")
    @CacheLookup
    private RadioButtonWidget m_serviceCloudRadioButton;

    @CustomByAnyTestId("upload-bundles-dialog-bundle-option-salesCloud-Label")
    @CacheLookup
    private RadioButtonWidget m_salesCloudRadioButton;

    @CustomByAnyTestId("upload-bundles-dialog-bundle-option-nonprofitCloud-Label")
    @CacheLookup
    private RadioButtonWidget m_nonprofitCloudRadioButton;

    @CustomByAnyTestId("upload-bundles-dialog-bundle-option-salesforceAdminInsights-Label")
    @CacheLookup
    private RadioButtonWidget m_salesforceAdminInsightsRadioButton;

    @CustomByAnyTestId("upload-bundles-dialog-project-name-TextInput")
    @CacheLookup
    private TextFieldInputWidget m_projectNameTextField;

    @CustomByAnyTestId("admin-only-option-Label")
    @CacheLookup
    private RadioButtonWidget m_adminOnlyRadioButton;

    @CustomByAnyTestId("inherited-option-Label")
    @CacheLookup
    private RadioButtonWidget m_inheritPermissionRadioButton;

    @CustomByAnyTestId("upload-bundles-dialog-submit-Button")
    @CacheLookup
    private ButtonWidget m_publishButton;

    @CustomByAnyTestId("upload-bundles-dialog-cancel-Button")
    @CacheLookup
    private ButtonWidget m_cancelButton;

    @CustomByAnyTestId("connect-to-slack-info-section-learn-more-link-TextLink")
    @CacheLookup
    private TextLinkWidget m_connectToSlackLearnMoreTextLink;

    /**
     * Copied into a primitive once, during construction, so a later flag change does not affect an
     * existing page object.
     */
    private boolean m_salesforceBundlesUIImprovmentsEnabled =
            VizportalApiLibConfig.getInstance().getFeatureFlags().salesforceBundlesUIImprovements;

    public SiteSettingIntegrationsPage()
    {
        // Passes a null site name; what URL that gives is up to getUrlPath.
        this(null);
    }

    public SiteSettingIntegrationsPage(String siteName)
    {
        super(getUrlPath(siteName, RELATIVE_URL), null);
        // Until this runs, every widget field is null.
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public boolean isLearnMoreLinkVisible()
    {
        // Waits before checking, so a link that renders slowly is not reported as hidden straight
        // away.
        waitForWebElementToBeDisplayed(m_connectToSalesforceLearnMoreTextLink);
        return m_connectToSalesforceLearnMoreTextLink.isElementDisplayed();
    }

    public boolean isOAuthCredentialAvailable()
    {
        // Checks only that the field reference is set, not that the element is on the page.
        return m_connectToSalesforceDropdownButton != null;
    }

    public void selectOAuthCredential()
    {
        if (isOAuthCredentialAvailable()) {
            // Waits up to 5 seconds for the dropdown to become clickable, ignoring
            // NoSuchElementException while it is still absent.
            WebDriverWait wait = new WebDriverWait(getDriver(), 5);
            wait.ignoring(NoSuchElementException.class);
            wait.until(
                ExpectedConditions.elementToBeClickable(m_connectToSalesforceDropdownButton));
            m_connectToSalesforceDropdownButton.click();
        }
        // The menu item is clicked whether or not the dropdown branch ran.
        if (m_oauthCredentialMenuItem != null) {
            m_oauthCredentialMenuItem.click();
        }
    }

    public boolean isPublishBundleDialogOpen()
    {
        // Looks the dialog body up fresh by id rather than through a cached field, so a dialog
        // opened or closed after construction is seen; a missing element counts as closed.
        try {
            return getDriver().findElement(By.id("upload-bundles-Dialog-Body-Id")).isDisplayed();
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    // Salesforce bundles
    public void selectServiceCloud()
    {
        // With the flag on, the radio button is clicked on every call; otherwise the checkbox is
        // clicked only if it is unselected, so the call leaves it selected instead of toggling it.
        if (m_salesforceBundlesUIImprovmentsEnabled) {
            m_serviceCloudRadioButton.clickRadioButtonElement();
        } else {
            if (!m_serviceCloudCheckbox.isSelected()) {
                m_serviceCloudCheckbox.clickCheckBoxElement();
            }
        }
    }

    public void selectSalesCloud()
    {
        if (m_salesforceBundlesUIImprovmentsEnabled) {
            m_salesCloudRadioButton.clickRadioButtonElement();
        } else {
            if (!m_salesCloudCheckbox.isSelected()) {
                m_salesCloudCheckbox.clickCheckBoxElement();
            }
        }
    }

    public void unselectServiceCloud()
    {
        // Clicks only when the box is selected, so calling this on an unchecked box does nothing;
        // the checkbox is used whatever the flag is.
        if (m_serviceCloudCheckbox.isSelected()) {
            m_serviceCloudCheckbox.clickCheckBoxElement();
        }
    }

    public void unselectSalesCloud()
    {
        if (m_salesCloudCheckbox.isSelected()) {
            m_salesCloudCheckbox.click();
        }
    }

    public void selectBothCloud()
    {
        // Selects sales, then service, each following the same flag-dependent rule as its
        // single-bundle method.
        selectSalesCloud();
        selectServiceCloud();
    }

    public void unselectBothCloud()
    {
        // Uses the checkbox paths whatever the flag is, since neither unselect method reads it.
        unselectSalesCloud();
        unselectServiceCloud();
    }

    public void selectNonprofitCloud()
    {
        if (m_salesforceBundlesUIImprovmentsEnabled) {
            m_nonprofitCloudRadioButton.clickRadioButtonElement();
        } else {
            if (!m_nonprofitCloudCheckbox.isSelected()) {
                m_nonprofitCloudCheckbox.clickCheckBoxElement();
            }
        }
    }

    public void selectSalesforceAdminInsights()
    {
        if (m_salesforceBundlesUIImprovmentsEnabled) {
            m_salesforceAdminInsightsRadioButton.clickRadioButtonElement();
        } else {
            if (!m_salesforceAdminInsightsCheckbox.isSelected()) {
                m_salesforceAdminInsightsCheckbox.clickCheckBoxElement();
            }
        }
    }

    public void setProjectName(String projectName)
    {
        // Clears the field first so it ends up holding exactly projectName rather than text
        // appended to old input; clearText must return the widget for the chained setText.
        m_projectNameTextField.clearText().setText(projectName);
    }

    public void selectAdminOnlyPermission()
    {
        // No state check, so a repeated call clicks again.
        m_adminOnlyRadioButton.clickRadioButtonElement();
    }

    public void selectInheritPermission()
    {
        m_inheritPermissionRadioButton.clickRadioButtonElement();
    }

    public void clickPublishButton()
    {
        // No wait follows here; a caller that needs the dialog gone can poll
        // isPublishBundleDialogOpen.
        m_publishButton.clickButton();
    }

    public void clickCancelButton()
    {
        m_cancelButton.clickButton();
    }

    public void clickConnectToSalesforceLearnMoreLink()
    {
        // Uses the same cached link field that isLearnMoreLinkVisible checks.
        m_connectToSalesforceLearnMoreTextLink.clickLink();
    }

    public void clickConnectToSlackLearnMoreLink()
    {
        m_connectToSlackLearnMoreTextLink.clickLink();
    }
}
