package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.enums.OauthType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.OauthLoginPageBase;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.OauthLoginPageFactory;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import java.time.Duration;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Tableau Server Analytics Extensions Einstein Discovery Dialog.
 */
public class EinsteinAnalyticsConnectionDialog extends AnalyticsExtensionsConnectionDialog {


    /**
     * Matches by class prefix because the class names carry a generated suffix; the status locator
     * below uses the same selector, so the dialog and status element are the same node.
     */
    public static final String EINSTEIN_DISCOVERY_DIALOG_LOCATOR = "div[class^=Dialog__einsteinDiscoveryEnabledSuccessContainer__]";

    //container for connection status text
    public static final String EINSTEIN_DISCOVERY_CONNECTION_STATUS = "div[class^=Dialog__einsteinDiscoveryEnabledSuccessContainer__]";

    //buttons container
    public static final String BUTTON_CONTAINER_LOCATOR = "div[class^=Dialog__einsteinDiscoveryButtonsContainer__]";

    public static final By S_LOCATOR = TabBy.dataTbTestId("analytics-extensions-settings-dialog-id");

    public static final String BACK_BUTTON_CONTAINER_LOCATOR = "div[class^=Dialog__einsteinDiscoveryTestConnectionButtonContainer__]";

    public static final String TEST_CONNECTION_CONTAINER_LOCATOR = "div[class^=Dialog__einsteinDiscoveryTestConnectionButtonContainer__]";


    //buttons locators
    public static final String TEST_CONNECTION_BUTTON_LOCATOR = "test-connection-button-test-id-Button";
    /**
     * Back and Close share one test id, so both fields resolve to the same button.
     */
    public static final String BACK_BUTTON_LOCATOR = "back-button-test-id-Button";
    public static final String ENABLE_BUTTON_LOCATOR = "connect-button-test-id-Button";
    public static final String DISABLE_BUTTON_LOCATOR = "disconnect-button-test-id-Button";
    public static final String CLOSE_BUTTON_LOCATOR = "back-button-test-id-Button";

    /**
     * Enum of einstein analytic button
     */
    public enum EinsteinAnalyticsButtonOptions {
        BACK("Back"),
        TEST_CONNECTION("Test Connection"),
        ENABLE("Enable"),
        DISABLE("Disable"),
        CLOSE("Close");

        private String m_optionName;

        EinsteinAnalyticsButtonOptions(String name) {
            m_optionName = name;
        }

        @Override
        public String toString() {
            return m_optionName;
        }
    }


    /**
     * isEinsteinAnalyticsEnabled checks that the status text contains this phrase, not that it
     * equals it.
     */
    public static String SUCCESSFUL_CONNECTION_STATUS = "Einstein Discovery is enabled";

    public static String SALESFORCE_DOMAIN = "login.salesforce.com";


    /*Element for the Einstein Discovery dialog*/
    @FindBy(css = EINSTEIN_DISCOVERY_DIALOG_LOCATOR)
    private WebElement m_einsteinDiscoveryDialog;

    /*Element for Test connection button*/
    @TabFindBy(dataTbTestId = TEST_CONNECTION_BUTTON_LOCATOR)
    private WebElement m_testConnection;


    /**
     * The back button.
     */
    @TabFindBy(dataTbTestId = BACK_BUTTON_LOCATOR)
    private WebElement m_backButton;

    /**
     * The enable button.
     */
    @TabFindBy(dataTbTestId = ENABLE_BUTTON_LOCATOR)
    private ButtonWidget m_enableButton;

    /**
     * The disable button.
     */
    @TabFindBy(dataTbTestId = DISABLE_BUTTON_LOCATOR)
    private ButtonWidget m_disableButton;

    /**
     * The close button.
     */
    @TabFindBy(dataTbTestId = CLOSE_BUTTON_LOCATOR)
    private ButtonWidget m_closeButton;

    /**
     * A public instance field of this class type.
     */
    public EinsteinAnalyticsConnectionDialog m_dialog;

    /*Element for connection status text*/
    @FindBy(css = EINSTEIN_DISCOVERY_CONNECTION_STATUS)
    private WebElement m_einsteinDiscoveryConnectionStatus;

    /**
     * Package-private so subclasses in this package can supply a different root locator.
     */
    EinsteinAnalyticsConnectionDialog(By locator) {
        super(locator);
    }

    public EinsteinAnalyticsConnectionDialog() {
        super(S_LOCATOR);
    }

    /**
     * return einstein connectionstatus
     *
     * @return - Status of connection
     */
    public String getEinsteinAnalyticsConnectionStatus() {
        return m_einsteinDiscoveryConnectionStatus.getText();
    }

    /**
     * Overriding super's method.
     * Wait for the einstein discovery dialog box to open
     *
     * @return - This object
     */
    @Override
    public EinsteinAnalyticsConnectionDialog waitForDialogToAppear() {
        // Uses a default timeout of 10 seconds.
        return waitForDialogToAppear(10);
    }

    @Override
    public EinsteinAnalyticsConnectionDialog waitForDialogToAppear(int timeout) {
        final WebDriverWait wait = new WebDriverWait(getDriver(), timeout);
        wait.until(ExpectedConditions.visibilityOf(this));
        return this;
    }


    public void clickTestConnection() {
        ButtonWidget testConnectionButton = new ButtonWidget(m_testConnection);
        clickButton(testConnectionButton);
    }

    /**
     * Ignores the plain click path: it runs the full Salesforce OAuth login against the default
     * domain.
     */
    public void clickTestConnection(String username, String password) {
        loginToSalesforceWith(username, password, SALESFORCE_DOMAIN);
    }

    /**
     * Returns false when the button is not in the DOM; otherwise waits for it to be clickable
     * before checking that it is displayed and enabled.
     */
    public boolean isTestConnectionAvailable() {
        boolean isTestConnectionInDom = false;
        try {
            isTestConnectionInDom = m_testConnection.isDisplayed();
        } catch (NoSuchElementException e) {
            return false;
        }
        ButtonWidget testConnectionButton = new ButtonWidget(m_testConnection);
        PageObjectUtilities.waitForElementClickable(testConnectionButton);
        return isTestConnectionInDom && testConnectionButton.isDisplayed() && testConnectionButton.isEnabled();
    }

    /**
     * Login window appeared will wait for a new window to appear and then return the window handle
     * @param initialCount: initial window count
     * @param timeoutInSeconds: timeout time
     * @param handles: window handles before the login window opened
     * @return oauth login windows handle
     */
    private String loginWindowAppeared(int initialCount, int timeoutInSeconds, Set<String> handles) {
        WebDriver driver = WebDriverInstance.getDriver();
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(driver)
            .withTimeout(Duration.ofSeconds(timeoutInSeconds))
            .pollingEvery(Duration.ofMillis(500));

        try {
            // Expects exactly one extra window; if another window opens or closes meanwhile, the
            // count never matches and the wait times out.
            wait.until(ExpectedConditions.numberOfWindowsToBe(initialCount + 1));
        } catch (TimeoutException ex) {
            // Converted to a WidgetException so the message carries the timeout in seconds.
            throw new WidgetException(String.format("Timed out after %s seconds waiting for login window to open", timeoutInSeconds));
        }
        // The new handle is the one missing from the handles captured before the click.
        return BrowserUtils.getNewWindowHandle(handles);
    }

    /**
     * Login to Salesforce using the oauth dialog for username and password
     * @param username the Salesforce username.
     * @param password the Salesforce password.
     * @param customDomain the domain to use in the specific test.
     */
    public void loginToSalesforceWith(String username, String password, String customDomain){
        // Setup the login window to appear
        String currentWindowHandle = BrowserUtils.getCurrentWindowHandle();
        // Captured before the click so the login window can be told apart by difference.
        Set<String> initialWindowHandles = BrowserUtils.getCurrentWindowHandles();

        OauthUser oauthUser = new OauthUser(OauthType.SALESFORCE, username, password, customDomain);
        ButtonWidget testConnectionButton = new ButtonWidget(m_testConnection);

        //click on the test connection button to have the login window appear
        clickButton(testConnectionButton);

        //wait for the windows to appear and switch focus to it
        String oauthWindowHandle = loginWindowAppeared(initialWindowHandles.size(), 5, initialWindowHandles);
        BrowserUtils.switchToWindowByHandle(oauthWindowHandle);

        //login to oauth using the created page object
        OauthLoginPageBase oauthLoginPage = OauthLoginPageFactory.instantiate(oauthUser);
        // Any failure during login or while waiting is swallowed here after a best-effort close of
        // the login window, so this method does not throw for a failed login.
        try {
            oauthLoginPage.login();
            // Wait for the login window to be closed
            new WebDriverWait(getDriver(), 10).until(d -> !d.getWindowHandles().contains(oauthWindowHandle));
        } catch(Exception ex) {
            // If the login window did not close, close it
            try {
                // Closes only the login window; the finally block then returns focus to the window
                // that was active before the click.
                getDriver().switchTo().window(oauthWindowHandle);
                getDriver().close();
            } catch(Exception e) {
                // ignore failures closing the login window
            }
        } finally {
            // switch back to the main window
            getDriver().switchTo().window(currentWindowHandle);
        }
    }

    /**
     * Click on the Back button
     */
    public void clickBackButton() {
        ButtonWidget backButton = new ButtonWidget(m_backButton);
        clickButton(backButton);
    }

    /***
     * Helper function to wait for clickable element as well as click on the button
     *
     * @param button
     */
    private void clickButton(ButtonWidget button) {
        // Waits for the button to be clickable first, as a click on a not-yet-enabled button could
        // be lost.
        PageObjectUtilities.waitForElementClickable(button);
        button.clickButton();
    }

    /**
     * Helper function to check if Einstein Analytics is enabled, by checking that the disable button is displayed
     * and the connection status text
     * @return - true if is enabled
     */
    public boolean isEinsteinAnalyticsEnabled() {
        // Both the Disable button and the success text must be present; either alone returns
        // false.
        if (m_disableButton.isElementDisplayed() &&
            getEinsteinAnalyticsConnectionStatus().contains(SUCCESSFUL_CONNECTION_STATUS)) {
            return true;
        }
        return false;
    }

    /**
     * Click on the button
     *
     * @param buttonToSelect
     */
    public void clickButton(EinsteinAnalyticsButtonOptions buttonToSelect) {
        // No DISABLE ... every enum value has a case; a value added to the enum without a case
        // here is silently ignored.
        switch (buttonToSelect) {
            case BACK: {
                clickBackButton();
                break;
            }
            case TEST_CONNECTION: {
                clickTestConnection();
                break;
            }
            case ENABLE: {
                clickButton(m_enableButton);
                break;
            }
            case CLOSE: {
                clickButton(m_closeButton);
                break;
            }
            case DISABLE: {
                clickButton(m_disableButton);
                break;
            }
        }
    }


    @Override
    public AnalyticsExtensionsConnectionDialog getDiscoveryConnectionDialog() {
        final WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_einsteinDiscoveryDialog));
        return this;
    }

    @Override
    public String getDiscoveryConnectionDialogStatus() {
        return getEinsteinAnalyticsConnectionStatus();
    }

    @Override
    public void clickButton(String buttonToSelect) {
        // Expects the enum constant name such as "TEST_CONNECTION", not the display label; any
        // other string throws IllegalArgumentException.
        EinsteinAnalyticsButtonOptions buttonEnum = EinsteinAnalyticsButtonOptions.valueOf(buttonToSelect);
        clickButton(buttonEnum);
    }

}
