/*
 * Page object for one site's SAML authentication settings page. The constructor builds the page
 * address from the site name plus a static relative path, then binds the annotated fields through
 * PageFactory and the custom locator factory so each field resolves by test id on first use. Every
 * action waits for its element to load before clicking or reading it, and every read returns the
 * input's value attribute. Importing IdP metadata first removes any metadata already present when
 * an SSO URL is shown, and the window opened by the connection test is closed by handle.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.apache.commons.lang.StringUtils;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class SiteSamlAuthentiationPage extends VizportalPageBase<SiteSamlAuthentiationPage> {
    /**
     * Shared by all instances, so setRelativeUrl changes the path used by every later
     * single-argument construction.
     */
    private static String s_relativeUrl = "/authentication";

    @CacheLookup
    @CustomByAnyTestId("enable-additional-authentication-checkbox")
    private WebElement m_siteSamlAuthCheckbox;

    @CacheLookup
    @CustomByAnyTestId("edit-connection-toggle")
    private WebElement m_editConnectionLink;

    @CacheLookup
    @CustomByAnyTestId("server-entity-id-input")
    private WebElement m_serverEntityIdInput;

    @CacheLookup
    @CustomByAnyTestId("assertion-consumer-serviceurl-input")
    private WebElement m_assertionConsumerServiceurlInput;

    @CacheLookup
    @CustomByAnyTestId("export-metadata-button")
    private WebElement m_exportMetadataButton;

    @CacheLookup
    @CustomByAnyTestId("download-certificate-button")
    private WebElement m_downloadCertificateButton;

    /**
     * Not cached, unlike the other fields, so each access searches for the element by id again.
     */
    @FindBy(id = "file-upload-0")
    private WebElement m_idpMetadataTextInput;

    @CacheLookup
    @CustomByAnyTestId("idp-metadata-file-input file-input-control")
    private WebElement m_idpMetadataFileInput;

    @CacheLookup
    @CustomByAnyTestId("idp-apply-metadata-button")
    private WebElement m_idpApplyMetadataButton;

    @CacheLookup
    @CustomByAnyTestId("idp-entity-id-text-input")
    private WebElement m_idpEntityIdTextInput;

    @CacheLookup
    @CustomByAnyTestId("idp-SSO-server-url-input")
    private WebElement m_idpSSOServerUrlInput;

    @CacheLookup
    @CustomByAnyTestId("idp-test-connection-button")
    private WebElement m_idpTestConnectionButton;

    @CacheLookup
    @CustomByAnyTestId("idp-remove-button")
    private WebElement m_idpRemoveButton;

    @CacheLookup
    @CustomByAnyTestId("idp-attribute-assertion-textbox")
    private WebElement m_idpAttributeAsserationTextBox;

    @CacheLookup
    @CustomByAnyTestId("idp-attribute-usefirstlastname-radiobutton")
    private WebElement m_idpAttributeUseFirstLastNameRadioButton;

    @CacheLookup
    @CustomByAnyTestId("idp-attribute-usefullname-radiobutton")
    private WebElement m_idpAttributeUseFullNameRadioButton;

    @CacheLookup
    @CustomByAnyTestId("idp-apply-attribute-button")
    private WebElement m_idpApplyAttributeButton;

    @CacheLookup
    @CustomByAnyTestId("download-troubleshooting-log-button")
    private WebElement m_downloadTroubleshootingLogButton;


    public SiteSamlAuthentiationPage(String siteName) {
        this(siteName, getRelativeUrl());
    }

    public SiteSamlAuthentiationPage(String siteName, String relativeUrl) {
        // The address is plain concatenation, so relativeUrl needs its leading slash, e.g. site
        // "sales" with the default path gives "/#/site/sales/authentication".
        super("/#/site/" + siteName + relativeUrl, null);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public static String getRelativeUrl() {
        return s_relativeUrl;
    }

    public static void setRelativeUrl(String relativeUrl) {
        s_relativeUrl = relativeUrl;
    }

    /**
     * Clicks without checking the current state, so on an already ticked checkbox this unticks it.
     */
    public void enableSiteSamlAuth() {
        waitForElementToLoad(m_siteSamlAuthCheckbox);
        m_siteSamlAuthCheckbox.click();
    }

    /**
     * The link is clicked whatever state the pane is in.
     */
    public void expandSiteSamlConnectionPane() {
        waitForElementToLoad(m_editConnectionLink);
        m_editConnectionLink.click();
    }

    public boolean isSiteSamlEnabled() {
        waitForElementToLoad(m_siteSamlAuthCheckbox);
        // Reports whether the checkbox is ticked, which the portal's checkbox shows with the
        // tb-checked class.
        return m_siteSamlAuthCheckbox.getAttribute("class").contains("tb-checked");
    }

    /**
     * Counts as expanded only when both buttons load and are enabled.
     */
    public boolean isSiteSamlConnectionPaneExpanded() {
        try {
            waitForElementToLoad(m_exportMetadataButton);
            waitForElementToLoad(m_idpApplyMetadataButton);
            return isElementEnabled(m_exportMetadataButton)
                && isElementEnabled(m_idpApplyMetadataButton);
        }
        catch(TimeoutException e) {
            return false;
        }
    }

    public String getServerEntityId() {
        waitForElementToLoad(m_serverEntityIdInput);
        return m_serverEntityIdInput.getAttribute("value");
    }

    public String getServerACSUrl() {
        waitForElementToLoad(m_assertionConsumerServiceurlInput);
        return m_assertionConsumerServiceurlInput.getAttribute("value");
    }

    public String getIdpEntityId() {
        waitForElementToLoad(m_idpEntityIdTextInput);
        return m_idpEntityIdTextInput.getAttribute("value");
    }

    /**
     * Waits until the value attribute contains text, then returns the whole value, e.g. text "idp"
     * with value "urn:idp:one" returns "urn:idp:one".
     */
    public String getIdpEntityId(String text) {
        waitForAttributeToContain(m_idpEntityIdTextInput, "value", text);
        return m_idpEntityIdTextInput.getAttribute("value");
    }

    public String getIdpSSOUrl() {
        waitForElementToLoad(m_idpSSOServerUrlInput);
        return m_idpSSOServerUrlInput.getAttribute("value");
    }

    public boolean isExportMetadataButtonAvailable() {
        waitForElementToLoad(m_exportMetadataButton);
        return isElementDisplayed(m_exportMetadataButton)
            && isElementEnabled(m_exportMetadataButton);
    }

    public boolean isDownloadCertificateButtonAvailable() {
        waitForElementToLoad(m_downloadCertificateButton);
        return isElementDisplayed(m_downloadCertificateButton)
            && isElementEnabled(m_downloadCertificateButton);
    }

    public void importIdpMetadata(String metadataFilePath) {
        try {
            // A non-blank SSO URL means metadata is already present, so it is removed before the
            // new file is chosen.
            if (!StringUtils.isBlank(getIdpSSOUrl()))
                removeIdpMetadata();
            waitForElementToLoad(m_idpMetadataFileInput);
            m_idpMetadataFileInput.click();
            // The path goes to the separate file-upload-0 element, where setText types it and
            // submits.
            setText(m_idpMetadataTextInput, metadataFilePath);
        }
        catch(Exception e) {
            m_logger.warn("Fail to import Idp metadata due to error: " + e.getMessage());
        }
    }

    public void applyIdpMetadata() {
        waitForElementToLoad(m_idpApplyMetadataButton);
        m_idpApplyMetadataButton.click();
    }

    public void testIdpConnection() {
        waitForElementToLoad(m_idpTestConnectionButton);
        m_idpTestConnectionButton.click();
    }

    public void removeIdpMetadata() {
        waitForElementToLoad(m_idpRemoveButton);
        m_idpRemoveButton.click();
        // Waits for the request started by the removal so the next step sees the pane without
        // metadata.
        waitForAxiosRequestToFinish();
    }

    public boolean isDownloadTroubleShootingLogButtonAvailable() {
        waitForElementToLoad(m_downloadTroubleshootingLogButton);
        return isElementDisplayed(m_downloadTroubleshootingLogButton)
            && isElementEnabled(m_downloadTroubleshootingLogButton);
    }

    /**
     * winHandleBefore should be the handle captured before the connection test opened its window.
     * The loop leaves focus on the last handle the driver returns; that window is closed, then
     * focus goes back to winHandleBefore.
     */
    public void closeTestConnectionBrowserWindow(String winHandleBefore) {
        WebDriver driver = getDriver();
        for (String winHandle : driver.getWindowHandles())
            driver.switchTo().window(winHandle);
        driver.close();
        driver.switchTo().window(winHandleBefore);
    }

    /**
     * Moves the pointer onto the element and clicks it to give it focus; with null text only this
     * click happens, otherwise the text is typed and the enclosing form submitted.
     */
    private void setText(WebElement element, String text) {
        Actions actions = new Actions(getDriver());
        actions.moveToElement(element).click().perform();

        if (text != null) {
            element.sendKeys(text);
            element.submit();
        }
    }
}
