package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Dialog widget class for the analytics menu box that allows users to pick the connection type.
 * This connection window has 3 connection dialogs 1) TabPy connection dialog 2) RServe connection dialog, and
 * 3) EinsteinDiscovery. The user should pick one of these connection types to create an analytics extension.
 */
@SuppressWarnings("WeakerAccess")
public class AnalyticsConnectionSettingsDialog extends DialogWidget {

    private static final String DIALOG_NAME = "@tableau/analytics-extensions-settings-dialog";

    public static final By S_LOCATOR = TabBy.dataTbTestId("analytics-extensions-settings-dialog-id");

    // locators
    public static final String LOCATOR_FOR_OPTIONS = "div[class^=Dialog__menuButtonTextContainer__]";
    public static final String EINSTEIN_DISCOVERY_SCREEN_LOCATOR = "div[class^= Dialog__einsteinDiscoveryScreenContainer]";
    public static final String CHOOSE_CONNECTION_TYPE_TEXT = "div[class^=Dialog__menuHeaderTextContainer__]";
    public static final String CLOSE_BUTTON_LOCATOR = "close-button-test-id-Button";

    /**
     * toString returns the display name, while valueOf needs the constant name. String callers in
     * this class pass constant names.
     */
    public enum AnalyticsExtensionEnum {
        EINSTEIN_ANALYTICS("EinsteinAnalytics"),
        TABPY("Tabpy"),
        RSERVE("RServe");

        private String m_extensionName;

        AnalyticsExtensionEnum(String name) {
            this.m_extensionName = name;
        }

        @Override
        public String toString() {
            return this.m_extensionName;
        }
    }

    /**
     * Returns the connection dialog matching the given extension type, after waiting for it to be visible.
     */
    public AnalyticsExtensionsConnectionDialog getInstance(AnalyticsExtensionEnum extensionType) {
        AnalyticsExtensionsConnectionDialog analyticsExtensionsConnections = null;
        // Each branch builds a fresh dialog object and blocks up to 10 seconds until it is
        // visible, so every call waits again. An enum value added without a case here falls to the
        // default and returns null.
        switch (extensionType) {
            case EINSTEIN_ANALYTICS:
                analyticsExtensionsConnections = getEinsteinAnalyticsDiscoveryConnectionDialog();
                break;
            case TABPY:
                analyticsExtensionsConnections = getTabPyDiscoveryConnectionDialog();
                break;
            case RSERVE:
                analyticsExtensionsConnections = getRSeveConnectionDialog();
                break;
            default:
                break;
        }
        return analyticsExtensionsConnections; }


    //highlight the selectable options in the dialog.
    @FindBy(css = LOCATOR_FOR_OPTIONS)
    private List<WebElement> m_options;

    public List<WebElement> getOptions() {
        return m_options;
    }

    public List<String> getOptionNames() {
        List<String> options = new ArrayList<String>();
        List<WebElement> elememts = getOptions();
        for(WebElement ele: elememts ){
            options.add(ele.getText());
        }
        return options;
    }

    // close button to close the dialog
    @TabFindBy(dataTbTestId = CLOSE_BUTTON_LOCATOR)
    private WebElement m_closeButton;

    // choose connection text to verify if the connections dialog is open
    @FindBy(css = CHOOSE_CONNECTION_TYPE_TEXT)
    private WebElement m_chooseConnectionText;

    // All the connection types are here
    private EinsteinAnalyticsConnectionDialog m_einsteinDiscoveryDialog;
    private TabpyConnectionDialog m_tabpyConnectionDialog;
    private RServConnectionDialog m_rServeConnectionDialog;

    /**
     * Package-private constructors let subclasses such as AnalyticsExtensionsHybridUI supply their
     * own root locator.
     */
    AnalyticsConnectionSettingsDialog(By locator) {
        super(locator);
    }

    AnalyticsConnectionSettingsDialog(String dialogName) {
        super(dialogName);
    }

    public void setOptions(List<WebElement> options) {
        this.m_options = options;
    }

    public AnalyticsConnectionSettingsDialog() {
        super(S_LOCATOR);
    }

    /**
     * gets the first option element whose text contains the given option
     *
     * @param option
     * @return the matching element, or null if none matches
     */
    public WebElement getWebElementWithOption(String option) {
        WebElement result = null;
        List<WebElement> optionsList = getOptions();
        for (WebElement element : optionsList) {
            // Matching is a case-sensitive substring test, so a short option text can match a
            // longer label. The first match in page order wins.
            if (element.getText().contains(option)) {
                return element;
            }
        }
    // Reached only when no option text contains the given string, so the result is null here.
    return result;
    }

    /**
     * picks the option and made the click
     *
     * @param option
     */
    public void pickOptionAndclick(String option) {
        // If no option matches, a null element is passed to clickOrTap.
        WebElement element = getWebElementWithOption(option);
        clickOrTap(element);
    }

    /**
     * gives the EinsteinAnalyticsConnectionDialog object that can be used to retrieve elements and methods from
     * the dialog
     */
    public EinsteinAnalyticsConnectionDialog getEinsteinAnalyticsDiscoveryConnectionDialog() {
        // A new instance replaces the cached field on every call, so the field always holds the
        // last dialog fetched.
        m_einsteinDiscoveryDialog = new EinsteinAnalyticsConnectionDialog();
        // The 10 here is in seconds, the same default that waitForDialogToAppear uses.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_einsteinDiscoveryDialog));
        return m_einsteinDiscoveryDialog;
    }


    /**
     * Method gives the Tabpy connection dialog
     */
    public TabpyConnectionDialog getTabPyDiscoveryConnectionDialog() {
        m_tabpyConnectionDialog = new TabpyConnectionDialog();
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_tabpyConnectionDialog));
        return m_tabpyConnectionDialog;
    }

    /**
     * Method gives the RServe connection dialog
     */
    public RServConnectionDialog getRSeveConnectionDialog() {
        m_rServeConnectionDialog = new RServConnectionDialog();
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_rServeConnectionDialog));
        return m_rServeConnectionDialog;
    }

    /**
     * Method returns the status of connection from the dialog of the given connection type
     *
     * @param type
     * @return connection status
     */
    public String getDiscoveryConnectionDialogStatus(String type) {
        // valueOf needs the exact constant name, such as "TABPY", not the display text "Tabpy".
        // Any other string throws IllegalArgumentException before the dialog is looked up.
        return getInstance(AnalyticsExtensionEnum.valueOf(type)).getDiscoveryConnectionDialogStatus();
    }


    @Override
    public AnalyticsConnectionSettingsDialog waitForDialogToAppear() {
        return waitForDialogToAppear(10);
    }

    @Override
    public AnalyticsConnectionSettingsDialog waitForDialogToAppear(int timeout) {
        WebDriverWait wait = new WebDriverWait(getDriver(), timeout);
        wait.until(ExpectedConditions.visibilityOf(this));
        return this;
    }

    /**
     * Method to click any button allowed in R and Tabpy Dialog
     *
     * @param connectionType
     * @param buttonAction
     */

    public void clickButton(String connectionType, String buttonAction) {
        // The string must match an AnalyticsExtensionEnum constant name exactly; the button text
        // is passed on unchanged to the chosen dialog.
        getInstance(AnalyticsExtensionEnum.valueOf(connectionType)).clickButton(buttonAction);
    }

    /**
     * Allow to enable SSL on all discovery dialogs
     */
    public String enableSSL(String connectionType) {
        return getInstance(AnalyticsExtensionEnum.valueOf(connectionType)).enableSSL();
    }

    /**
     * Method to validate that user name and password fields are displayed on modal dialog launch
     *
     * @param connectionType
     * @return true if both fields are displayed
     */
    public boolean validateDialogOnLaunch(String connectionType) {
        return getInstance(AnalyticsExtensionEnum.valueOf(connectionType)).validateDialogOnLaunch();
    }


    /**
     * Allow to Enable or Disable User Authentication(User Name / Password) on all discover dialogs
     */
    public void enableUserAuth(String connectionType) {
        getInstance(AnalyticsExtensionEnum.valueOf(connectionType)).enableAuth();
    }

   /**
    * Checks if  Authentication is enabled for the dialog of the given connection type
    * @return true if authentication is enabled
    */
    public boolean isAuthEnabled(String connectionType) {
        return getInstance(AnalyticsExtensionEnum.valueOf(connectionType)).isAuthEnabled();
    }

    public boolean isSslEnabled(String connectionType) {
        return getInstance(AnalyticsExtensionEnum.valueOf(connectionType)).isSSLEnabled();
    }


    /**
     * Method to click any button allowed in Einstein Analytics Dialog
     *
     * @param buttonToSelect
     */

    public void clickButton(EinsteinAnalyticsConnectionDialog.EinsteinAnalyticsButtonOptions buttonToSelect) {
        // The assignment repeats the one already made inside the getter. It keeps the field
        // pointing at the dialog that was just waited for.
        m_einsteinDiscoveryDialog = getEinsteinAnalyticsDiscoveryConnectionDialog();
        m_einsteinDiscoveryDialog.clickButton(buttonToSelect);
    }


    public void clickButton(TabpyConnectionDialog.TabPyButtonOptions buttonToSelect) {
        m_tabpyConnectionDialog = getTabPyDiscoveryConnectionDialog();
        m_tabpyConnectionDialog.clickButton(buttonToSelect);
    }


    /**
     * The credentials go into the TabPy dialog, and the returned string is read back from that
     * same dialog after entry.
     */
    public String enterCredentialsOnTabPyLogin(String host, String port, String userName, String password) {
        m_tabpyConnectionDialog = getTabPyDiscoveryConnectionDialog();
        m_tabpyConnectionDialog.enterTabpyServerCredentials(host, port, userName, password);
        return m_tabpyConnectionDialog.getUserCredentails();
    }

    public void clickTestConnectionButton(String username, String password) {
        m_einsteinDiscoveryDialog = getEinsteinAnalyticsDiscoveryConnectionDialog();
        m_einsteinDiscoveryDialog.clickTestConnection(username, password);
    }

    public boolean isEinsteinAnalyticsEnabled() {
        m_einsteinDiscoveryDialog = getEinsteinAnalyticsDiscoveryConnectionDialog();
        return m_einsteinDiscoveryDialog.isEinsteinAnalyticsEnabled();
    }

    public boolean isEinsteinAnalyticsTestConnectionAvailable() {
        m_einsteinDiscoveryDialog = getEinsteinAnalyticsDiscoveryConnectionDialog();
        return m_einsteinDiscoveryDialog.isTestConnectionAvailable();
    }




    public boolean isAnalyticsConnectionsDialogDisplayed() {
        boolean isAnalyticsConnectionDisplayed = false;
        try {
            // The null check covers a field that was never injected. A missing element on the page
            // surfaces as NoSuchElementException, which the catch below turns into false.
            isAnalyticsConnectionDisplayed = m_chooseConnectionText != null && m_chooseConnectionText.isDisplayed();
        } catch (NoSuchElementException e) {
            isAnalyticsConnectionDisplayed = false;
        }
        return isAnalyticsConnectionDisplayed;
}

    /**
     * close the choose connection dialog
     */
    public void closeDialog() {
        m_closeButton.click();
    }


}
