/*
 * Page object for the connector sign-in dialog of the new data source flow. Fields are found by
 * test id, or by plain id for the two tabs, and filled through thin setters. Each auth selector
 * looks for a radio-group picker first, then a dropdown, and silently does nothing when neither is
 * displayed. The sign-in methods share one button but wait for different things: a server command
 * plus viz load, viz load alone, the error section, or a new browser window. For OAuth, the driver
 * is switched to that window before a login page object is returned, so later calls act on the
 * login page.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.testBasics.TestBase;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.OauthLoginPageBase;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.OauthLoginPageFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DropdownWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;

import java.time.Duration;
import java.util.Set;

import org.apache.log4j.Logger;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class NewDataSourceConnectorLoginDialog extends NewDataSourceDialogRightPane {

    /**
     * Messages from this logger are filed under the TestBase category rather than this class's
     * name.
     */
    protected static Logger s_logger = Logger.getLogger(TestBase.class);

    /**
     * These are visible option labels passed to selectItem on the auth pickers, so they must match
     * the option text exactly; SPECIFIC_USERNAME is the fallback label tried by
     * selectUsernameAndPasswordAuthType.
     */
    private static final String USERNAME_AND_PASSWORD_STRING = "Username and Password";
    private static final String SPECIFIC_USERNAME =
            "Use a specific username and password";
    private static final String WINDOWS_AUTHENTICATION =
            "Use Windows Authentication (preferred)";
    private static final String INTEGRATED_AUTHENTICATION = "Integrated Authentication";
    private static final String KERBEROS_AUTHENTICATION = "Kerberos";
    private static final String SIGN_IN_USING_OAUTH_STRING = "Sign in using OAuth";
    private static final String ESRI_SIGN_IN_USING_OAUTH_STRING = "www.arcgis.com with OAuth";
    private static final String AZURE_AD_OAUTH_STRING = "Azure Active Directory via OAuth";
    private static final String NO_AUTHENTICATION_OAUTH_STRING = "No Authentication";
    private static final String CONNECTION_OAUTH_STRING = "Direct";

    /**
     * Dialog root; waitForDialogToAppear waits up to 10 seconds for this element to become
     * visible.
     */
    @TabFindBy(dataTbTestId = "modular-connection-hybrid-dialog-id")
    protected WebElement m_loginDialog;

    @TabFindBy(dataTbTestId = "modular-connection-hybrid-dialog-id-Dialog-TitleBar")
    protected WebElement m_dialogTitle;

    /**
     * This one button serves clickSignIn, clickSignInWaitUntilDialogDisappears,
     * clickSignInAndWaitForErrorText, clickSignInForOAuthLogin, clickInitialSqlSignIn and
     * isSignInEnabled; they differ only in how they click and what they wait for afterwards.
     */
    @TabFindBy(dataTbTestId = "signIn-button-Button")
    protected ButtonWidget m_signInButton;

    /**
     * The relational layout has its own sign-in button, server, port and service fields; callers
     * must use the relational setters and clickRelationalSignIn with that layout, because the
     * plain fields have different test ids.
     */
    @TabFindBy(dataTbTestId = "relational-dialog-sign-in-button-Button")
    protected ButtonWidget m_relationalSignInButton;

    @TabFindBy(dataTbTestId = "server-textfield-TextInput")
    protected TextFieldInputWidget m_serverNameInput;

    @TabFindBy(dataTbTestId = "relational-dialog-server-text-field-TextInput")
    protected TextFieldInputWidget m_relationalServerNameInput;

    @TabFindBy(dataTbTestId = "kerberos-realm-textfield-TextInput")
    protected TextFieldInputWidget m_kerberosRealmInput;

    @TabFindBy(dataTbTestId = "kerberos-host-textfield-TextInput")
    protected TextFieldInputWidget m_kerberosHostInput;

    @TabFindBy(dataTbTestId = "kerberos-service-textfield-TextInput")
    protected TextFieldInputWidget m_kerberosServiceInput;

    @TabFindBy(dataTbTestId = "port-textfield-TextInput")
    protected TextFieldInputWidget m_portInput;

    @TabFindBy(dataTbTestId = "warehouse-textfield-TextInput")
    protected TextFieldInputWidget m_warehouseInput;

    @TabFindBy(dataTbTestId = "relational-dialog-port-text-field-TextInput")
    protected TextFieldInputWidget m_relationalPortInput;

    @TabFindBy(dataTbTestId = "dbname-textfield-TextInput")
    protected TextFieldInputWidget m_databaseNameInput;

    @TabFindBy(dataTbTestId = "username-textfield-TextInput")
    protected TextFieldInputWidget m_usernameInput;

    @TabFindBy(dataTbTestId = "password-textfield-TextInput")
    protected TextFieldInputWidget m_passwordInput;

    @TabFindBy(dataTbTestId = "service-textfield-TextInput")
    protected TextFieldInputWidget m_serviceInput;

    @TabFindBy(dataTbTestId = "relational-dialog-service-text-field-TextInput")
    protected TextFieldInputWidget m_relationalServiceInput;

    @TabFindBy(dataTbTestId = "instanceurl-textfield-TextInput")
    protected TextFieldInputWidget m_instanceUrlInput;

    @TabFindBy(dataTbTestId = "sslmode-checkbox-CheckBox")
    protected CheckBoxWidget m_requireSSLCheckbox;

    /**
     * Read by isErrorDisplayed and getErrorText without waiting; only
     * clickSignInAndWaitForErrorText waits for it to load.
     */
    @TabFindBy(dataTbTestId = "modular-dialog-error-section-error")
    protected WebElement m_errorTextArea;

    /**
     * Matched with BEGINS_WITH, so any element whose test id starts with this prefix is taken. The
     * field is private and is reached only through the auth selectors and the picker checks.
     */
    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-",
            matchType = CssMatchType.BEGINS_WITH)
    private RadioGroupWidget m_authTypeRadioGroup;

    @TabFindBy(dataTbTestId = "authentication-dropdown")
    protected SingleSelectDropdownWidget m_authTypeDropDown;

    /**
     * Separate Kerberos-specific dropdown, tried only as the third fallback in
     * selectKerberosAuthType.
     */
    @TabFindBy(dataTbTestId = "authentication-type-dropdown")
    protected SingleSelectDropdownWidget m_authKerberosTypeDropDown;

    @TabFindBy(dataTbTestId = "connection-type-dropdown")
    protected SingleSelectDropdownWidget m_connectionTypeDropDown;

    @TabFindBy(dataTbTestId = "edition-dropdown")
    protected SingleSelectDropdownWidget m_editionDropDown;

    @TabFindBy(dataTbTestId = "connection-dropdown")
    protected SingleSelectDropdownWidget m_connectionDropDown;

    @TabFindBy(dataTbTestId = "modular-connection-hybrid-dialog-id-Dialog-CloseButton")
    private WebElement m_closeButton;

    /**
     * The tabs use the standard FindBy with a plain element id, not a test id.
     */
    @FindBy(id = "modular-connection-dialog-tab1")
    private WebElement m_generalTab;

    @FindBy(id = "modular-connection-dialog-tab2")
    private WebElement m_initialSqlTab;

    @TabFindBy(dataTbTestId = "initial-sql-TextArea")
    private TextFieldInputWidget m_initialSqlTextArea;

    @TabFindBy(dataTbTestId = "InitialSQL-Dropdown-DropdownButton")
    private DropdownWidget m_initialSqlInsert;

    @TabFindBy(dataTbTestId = "initial-sql-support-info-TextLink")
    private TextLinkWidget m_initialSqlLearnMoreLink;

    /**
     * Plain holder for setDBInfosAndConnect, which reads the server, port, database, user and
     * password fields in that order. Nothing is validated, and any field can be reassigned after
     * construction.
     */
    public static class DBConnInfo {
        // Server name or ip address
        public String s_serverName;
        public String s_port;
        public String s_databaseName;
        public String s_userName;
        public String s_password;

        public DBConnInfo(String serverName, String port, String databaseName, String userName,
                String password) {
            s_serverName = serverName;
            s_port = port;
            s_databaseName = databaseName;
            s_userName = userName;
            s_password = password;
        }

    }

    /**
     * Waits for the title bar to load, so the text is not read from an element that has not
     * rendered yet.
     */
    public String getConnectorDialogTitle() {
        waitForElementToLoad(m_dialogTitle);
        return m_dialogTitle.getText();
    }

    public void clickGeneralTab() {
        waitForElementToLoad(m_generalTab);
        m_generalTab.click();
    }

    public void clickInitialSqlTab() {
        waitForElementToLoad(m_initialSqlTab);
        m_initialSqlTab.click();
    }

    public void setInitialSqlText(String initialSqlText) {
        m_initialSqlTextArea.setText(initialSqlText);
    }

    /**
     * Plain click on the shared sign-in button, with no command or viz wait afterwards; the caller
     * does any waiting.
     */
    public void clickInitialSqlSignIn() {
        m_signInButton.click();
    }

    public void setServerName(String serverName) {
        m_serverNameInput.setText(serverName);
    }

    public void setRelationalServerName(String serverName) {
        m_relationalServerNameInput.setText(serverName);
    }

    public void setPort(String port) {
        m_portInput.setText(port);
    }

    public boolean portTextboxIsDisplayed() {
        return isElementDisplayed(m_portInput);
    }

    public boolean warehouseTextfieldIsDisplayed() {
        return isElementDisplayed(m_warehouseInput);
    }

    public void setRelationalPort(String port) {
        m_relationalPortInput.setText(port);
    }

    public void setDatabaseName(String databaseName) {
        m_databaseNameInput.setText(databaseName);
    }

    public boolean isDatabaseNameTextboxPresent() {
        return isElementDisplayed(m_databaseNameInput);
    }

    public void setUsername(String username) {
        m_usernameInput.setText(username);
    }

    public void setWarehouse(String username) {
        m_warehouseInput.setText(username);
    }

    public boolean isUsernameTextboxEnabled() {
        return m_usernameInput.isEnabled();
    }

    public void setPassword(String password) {
        m_passwordInput.setText(password);
    }

    public boolean isPasswordTextboxEnabled() {
        return m_passwordInput.isEnabled();
    }

    public void setService(String service) {
        m_serviceInput.setText(service);
    }

    public boolean isServiceTextboxEnabled() {
        return m_serviceInput.isEnabled();
    }

    public void setRelationalService(String service) {
        m_relationalServiceInput.setText(service);
    }

    public void setKerberosRealm(String kerberosRealm) {
        m_kerberosRealmInput.setText(kerberosRealm);
    }

    public void setKerberosHost(String kerberosHost) {
        m_kerberosHostInput.setText(kerberosHost);
    }

    public void setKerberosService(String kerberosService) {
        m_kerberosServiceInput.setText(kerberosService);
    }

    public void setInstanceUrl(String instanceUrl) {
        m_instanceUrlInput.setText(instanceUrl);
    }

    public boolean isInstanceUrlTextboxEnabled() {
        return m_instanceUrlInput.isEnabled();
    }

    public void toggleRequireSSL() {
        m_requireSSLCheckbox.toggle();
    }

    public boolean isRequireSSLSelected() {
        return m_requireSSLCheckbox.isSelected();
    }

    /**
     * Waits for the button to be displayed before reading its enabled state.
     */
    public boolean isSignInEnabled() {
        waitForWebElementToBeDisplayed(m_signInButton);
        return m_signInButton.isEnabled();
    }

    /**
     * Runs the click through the command wrapper, which ties the wait to the
     * createAndEstablishConnection server command, with 160 passed as the wrapper's limit. It then
     * also waits for the viz to load, so the method returns only after both waits.
     */
    public void clickSignIn() {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_signInButton.clickButton(),
                DocCommands.createAndEstablishConnection, 160);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Waits for the viz to load but not for a server command; it suits flows where the dialog just
     * closes.
     */
    public void clickSignInWaitUntilDialogDisappears() {
        m_signInButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Same pattern as clickSignIn, but it waits for the getDataSourceDataRowCount command, which
     * the relational layout's sign-in is expected to trigger.
     */
    public void clickRelationalSignIn() {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_relationalSignInButton.clickButton(),
                DocCommands.getDataSourceDataRowCount, 160);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Waits up to 30 for the error section and skips the viz-load wait, so it fits sign-ins that
     * are expected to fail.
     */
    public void clickSignInAndWaitForErrorText() {
        m_signInButton.clickButton();
        waitForElementToLoad(m_errorTextArea,30);
    }


    /**
     * Click the sign-in button and wait for the oauth window to become available.
     *
     * @param oauthUser OAuth information containing login credentials for the desired oauth login
     *         page.
     * @param originalWindowHandles Set of window handles before login page opened
     */
    public OauthLoginPageBase clickSignInForOAuthLogin(OauthUser oauthUser,
            Set<String> originalWindowHandles) {
        // get current window handles
        Set<String> windowHandles = BrowserUtils.getCurrentWindowHandles();

        // click the sign-in button to open the login window
        m_signInButton.clickButton();

        // The handle count is taken just before the click, so the wait expects exactly one extra
        // window. For example, with 2 windows open it waits for 3, for up to 5 seconds.
        loginWindowAppeared(windowHandles.size(), 5, originalWindowHandles);

        // The driver is on the login window by now, so the page object built from oauthUser acts
        // in that window.
        return OauthLoginPageFactory.instantiate(oauthUser);
    }

    /**
     * Wait for the login window to open and switch to it.
     *
     * @param initialHandleCount The number of window handles originally open
     * @param timeoutInSeconds The maximum time to wait before failing
     * @param originalWindowHandles Set of window handles before login page opened
     */
    private void loginWindowAppeared(final int initialHandleCount,
                                     final int timeoutInSeconds,
                                     final Set<String> originalWindowHandles) {

        // wait for new window handle
        WebDriver driver = WebDriverInstance.getDriver();
        // Checks every 500 ms until timeoutInSeconds runs out, so a 5-second limit gives about 10
        // checks.
        FluentWait<WebDriver> wait = new FluentWait<>(driver)
                .withTimeout(Duration.ofSeconds(timeoutInSeconds))
                .pollingEvery(Duration.ofMillis(500));

        try {
            // This is an exact count: if two windows open, the count jumps past the target and the
            // wait ends in a timeout.
            wait.until(ExpectedConditions.numberOfWindowsToBe(initialHandleCount + 1));
        } catch(TimeoutException ex) {
            // Turns Selenium's TimeoutException into a WidgetException that names the timeout in
            // seconds.
            throw new WidgetException(
                    String.format("Timed out after %s seconds waiting for login window to open",
                            timeoutInSeconds));
        }

        // The new handle is found against the caller's originalWindowHandles, not the snapshot
        // used for counting. It is then made the driver's current window.
        String loginWindowHandle = BrowserUtils.getNewWindowHandle(originalWindowHandles);
        BrowserUtils.switchToWindowByHandle(loginWindowHandle);
    }

    /**
     * Blocks for up to 10 seconds until the dialog root is visible, then returns this so calls can
     * be chained.
     */
    public NewDataSourceConnectorLoginDialog waitForDialogToAppear() {
        WebDriverWait wait = new WebDriverWait(getDriver(),10);
        wait.until(ExpectedConditions.visibilityOf(m_loginDialog));
        return this;
    }

    /**
     * Tries the radio group first, then the dropdown; if neither picker is displayed, nothing is
     * selected and no error is raised.
     */
    public void selectUsernameAndPasswordAuthType() {
        if (authTypeRadioButtonGroupIsDisplayed()) {
            m_authTypeRadioGroup.selectItem(USERNAME_AND_PASSWORD_STRING);
        } else if (authTypeDropdownIsDisplayed()) {
            // An IndexOutOfBoundsException from selectItem is handled by closing the dropdown,
            // reopening it and choosing SPECIFIC_USERNAME. The radio-group path has no such
            // fallback.
            try {
                m_authTypeDropDown.open().selectItem(USERNAME_AND_PASSWORD_STRING);
            } catch (IndexOutOfBoundsException e) {
                m_authTypeDropDown.close();
                m_authTypeDropDown.open().selectItem(SPECIFIC_USERNAME);
            }
        }
    }

    public void selectIntegratedAuthenticationOAuthAuthType() {
        if (authTypeRadioButtonGroupIsDisplayed()) {
            m_authTypeRadioGroup.selectItem(INTEGRATED_AUTHENTICATION);
        } else if (authTypeDropdownIsDisplayed()) {
            m_authTypeDropDown.open().selectItem(INTEGRATED_AUTHENTICATION);
        }
    }

    /**
     * Takes the option label from the caller as given, using the same radio-then-dropdown order.
     */
    public void selectTeradataAuthenticationOAuthAuthType(String teradataAuth) {
        if (authTypeRadioButtonGroupIsDisplayed()) {
            m_authTypeRadioGroup.selectItem(teradataAuth);
        } else if (authTypeDropdownIsDisplayed()) {
            m_authTypeDropDown.open().selectItem(teradataAuth);
        }
    }

    public void selectNoAuthenticationOAuthAuthType() {
        if (authTypeRadioButtonGroupIsDisplayed()) {
            m_authTypeRadioGroup.selectItem(NO_AUTHENTICATION_OAUTH_STRING);
        } else if (authTypeDropdownIsDisplayed()) {
            m_authTypeDropDown.open().selectItem(NO_AUTHENTICATION_OAUTH_STRING);
        }
    }

    /**
     * Unlike the auth selectors, this opens the edition dropdown without checking whether it is
     * displayed; callers can check with editionDropdownIsDisplayed first.
     */
    public void selectEditionOAuthAuthType(String editionAuth) {
        m_editionDropDown.open().selectItem(editionAuth);
    }

    public void selectConnectionOAuthAuthType() {
        m_connectionDropDown.open().selectItem(CONNECTION_OAUTH_STRING);
    }

    public boolean editionDropdownIsDisplayed() {
        return isElementDisplayed(m_editionDropDown);
    }

    public boolean connectionDropdownIsDisplayed() {
        return isElementDisplayed(m_connectionDropDown);
    }

    public void selectWindowsAuthenticationAuthType() {
        if (authTypeRadioButtonGroupIsDisplayed()) {
            m_authTypeRadioGroup.selectItem(WINDOWS_AUTHENTICATION);
        } else if (authTypeDropdownIsDisplayed()) {
            m_authTypeDropDown.open().selectItem(WINDOWS_AUTHENTICATION);
        }
    }

    public void selectIntegratedAuthenticationAuthType() {
        if (authTypeRadioButtonGroupIsDisplayed()) {
            m_authTypeRadioGroup.selectItem(INTEGRATED_AUTHENTICATION);
        } else if (authTypeDropdownIsDisplayed()) {
            m_authTypeDropDown.open().selectItem(INTEGRATED_AUTHENTICATION);
        }
    }

    /**
     * Has a third fallback: if neither the standard radio group nor the standard dropdown is
     * shown, the Kerberos-specific dropdown is used.
     */
    public void selectKerberosAuthType() {
        if (authTypeRadioButtonGroupIsDisplayed()) {
            m_authTypeRadioGroup.selectItem(KERBEROS_AUTHENTICATION);
        } else if (authTypeDropdownIsDisplayed()) {
            m_authTypeDropDown.open().selectItem(KERBEROS_AUTHENTICATION);
        } else if (authKerberosTypeDropdownIsDisplayed()) {
            m_authKerberosTypeDropDown.open().selectItem(KERBEROS_AUTHENTICATION);
        }
    }

    public void selectSignInUsingOAuthAuthType() {
        if (authTypeRadioButtonGroupIsDisplayed()) {
            m_authTypeRadioGroup.selectItem(SIGN_IN_USING_OAUTH_STRING);
        } else if (authTypeDropdownIsDisplayed()) {
            m_authTypeDropDown.open().selectItem(SIGN_IN_USING_OAUTH_STRING);
        }
    }

    /**
     * Goes straight to the auth dropdown, with no display check and no radio-group path.
     */
    public void selectEsriSignInUsingOAuthAuthType() {
        m_authTypeDropDown.open().selectItem(ESRI_SIGN_IN_USING_OAUTH_STRING);
    }

    public void selectAzureADOAuthAuthType() {
        if (authTypeRadioButtonGroupIsDisplayed()) {
            m_authTypeRadioGroup.selectItem(AZURE_AD_OAUTH_STRING);
        } else if (authTypeDropdownIsDisplayed()) {
            m_authTypeDropDown.open().selectItem(AZURE_AD_OAUTH_STRING);
        }
    }

    /**
     * Silently does nothing when the connection type dropdown is not displayed.
     */
    public void selectConnectionType(String connectionType) {
        if (connectionTypeDropdownIsDisplayed()) {
            m_connectionTypeDropDown.open().selectItem(connectionType);
        }
    }

    public boolean authTypeDropdownIsDisplayed() {
        return isElementDisplayed(m_authTypeDropDown);
    }

    public boolean authKerberosTypeDropdownIsDisplayed() {
        return isElementDisplayed(m_authKerberosTypeDropDown);
    }

    public boolean connectionTypeDropdownIsDisplayed() {
        return isElementDisplayed(m_connectionTypeDropDown);
    }

    public boolean authTypeRadioButtonGroupIsDisplayed() {
        return isElementDisplayed(m_authTypeRadioGroup);
    }

    /**
     * && binds tighter than ||, so this is true when at least one picker is both displayed and
     * enabled. A displayed but disabled radio group still lets an enabled dropdown return true.
     */
    public boolean authTypePickerIsEnabled() {
        return isElementDisplayed(m_authTypeRadioGroup) && m_authTypeRadioGroup.isEnabled()
                || isElementDisplayed(m_authTypeDropDown) && m_authTypeDropDown.isEnabled();
    }

    public boolean authTypePickerIsDisplayed() {
        return authTypeRadioButtonGroupIsDisplayed() || authTypeDropdownIsDisplayed();
    }

    public boolean isErrorDisplayed() {
        return isElementDisplayed(m_errorTextArea);
    }

    public String getErrorText() {
        return m_errorTextArea.getText();
    }

    /**
     * Waits for the close button, clicks it and waits for the viz to load before returning the
     * connector-type page object.
     */
    public ConnectorTypeSelectionDialog close() {
        waitForWebElementToBeDisplayed(m_closeButton);
        m_closeButton.click();
        CommonVizContainer.waitForVizToLoad();
        return new ConnectorTypeSelectionDialog();
    }

    /**
     * Fills the plain, non-relational fields in order and then calls clickSignIn, so it blocks on
     * createAndEstablishConnection and viz load. It returns this for chaining.
     */
    public NewDataSourceConnectorLoginDialog setDBInfosAndConnect(DBConnInfo dbConnInfo) {
        setServerName(dbConnInfo.s_serverName);
        setPort(dbConnInfo.s_port);
        setDatabaseName(dbConnInfo.s_databaseName);
        setUsername(dbConnInfo.s_userName);
        setPassword(dbConnInfo.s_password);
        clickSignIn();
        return this;
    }
}
