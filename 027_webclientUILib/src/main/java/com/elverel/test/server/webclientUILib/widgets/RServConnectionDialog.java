/*
 * Page object for the analytics extensions connection dialog, rooted at a data-test-id locator and
 * built on AnalyticsExtensionsConnectionDialog. Public clicks on Back, Save and Test Connection
 * each wrap the raw element in a ButtonWidget and go through the private
 * clickButton(ButtonWidget), which waits for clickability first. The enum and string overloads of
 * clickButton dispatch to those same methods. Private helpers poll the page: one until the
 * test-connection button goes stale, one until a new browser window opens.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

public class RServConnectionDialog extends AnalyticsExtensionsConnectionDialog {

    /**
     * Root locator for the dialog; the public no-argument constructor passes it to the
     * package-private one.
     */
    public static final By S_LOCATOR = TabBy.dataTbTestId("analytics-extensions-settings-dialog-id");

    public static final String BACK_BUTTON_LOCATOR = "back-button-test-id-Button";
    public static final String SAVE_BUTTON_LOCATOR = "save-button-test-id-Button";
    public static final String TEST_CONNECTION_BUTTON_LOCATOR = "test-connection-test-id-Button";
    public static final String HOSTNAME_TEXT_INPUT_LOCATOR = "host-name-test-id-TextInput";
    public static final String PORT_TEXT_INPUT_LOCATOR = " port-test-id-TextInput";
    public static final String SIGN_IN_CHECKBOX_LOCATOR = "username-and-password-test-id-Label";
    public static final String SSL_CHECKBOX_LOCATOR = "require-ssl-checkbox-test-id-CheckBox";
    public static final String SSL_CHECKBOX_LABEL_CLASS = "Dialog__connectionScreenHttpsLabel__";

    /**
     * CSS "^=" is a prefix match on the whole class attribute, so a div whose class attribute
     * begins with this text matches whatever follows it.
     */
    private static final String SSL_CONTAINER_STR = "div[class^=Dialog__connectionScreenHostAndPortContainer__]";

    @TabFindBy(dataTbTestId = TEST_CONNECTION_BUTTON_LOCATOR)
    private WebElement m_testConnection;

    @TabFindBy(dataTbTestId = BACK_BUTTON_LOCATOR)
    private WebElement m_backButton;

    @TabFindBy(dataTbTestId = SAVE_BUTTON_LOCATOR)
    private WebElement m_saveButton;

    @TabFindBy(dataTbTestId = HOSTNAME_TEXT_INPUT_LOCATOR)
    private WebElement m_hostName;

    @TabFindBy(dataTbTestId = PORT_TEXT_INPUT_LOCATOR)
    private WebElement m_port;

    @TabFindBy(dataTbTestId = SIGN_IN_CHECKBOX_LOCATOR)
    private WebElement m_signinwithuserpassword;

    /**
     * toString returns the display text ("Test Connection"), but clickButton(String) resolves
     * through valueOf, which needs the constant name ("TEST_CONNECTION").
     */
    public static enum RServButtonOptions {
        BACK("Back"),
        TEST_CONNECTION("Test Connection"),
        SAVE("Save");

        private String m_optionName;

        private RServButtonOptions(String name) {
            m_optionName = name;
        }

        public String toString() {
            return m_optionName;
        }
    }

    @Override
    protected void activateViaKeyboard (WebElement element)
    {
        super.activateViaKeyboard(element);
    }

    /**
     * Lets code in this package root the same page object at a different locator.
     */
    RServConnectionDialog(By locator) {
        super(locator);
    }

    /**
     * The default constructor
     */
    public RServConnectionDialog() {
       this(S_LOCATOR);
    }

    /**
     * Clicks on the test connection button and waits for the test connection to complete
     */
    private void clickAndWaitTillTestConnectionComplete() {
        WebDriver driver = this.getDriver();
        this.clickOrTap(m_testConnection);

        // Construct a fluent wait that hangs until test connection has completed
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(driver)
            .withTimeout(Duration.ofSeconds(10L))
            .pollingEvery(Duration.ofMillis(20L));
        // isDisplayed on a reference whose node has left the DOM throws
        // StaleElementReferenceException, which is read as completion; if the button stays
        // attached for the full 10 seconds, until throws a TimeoutException.
        wait.until(new ExpectedCondition<Boolean>() {
            public Boolean apply(WebDriver input) {
                try {
                // The return value is ignored; only whether the call throws matters.
                m_testConnection.isDisplayed();
                // The test connection button is still in the dom and not finished.
                return false;
                } catch (StaleElementReferenceException e) {
                    // The test connection button is no longer in the dom and the button test has finished.
                    return true;
                } catch (WebDriverException e) {
                    // Any other WebDriver failure also ends the wait
                    return true;
                }
            }
        });
    }

    /**
     * Returns the user credentials concatenated: hostName, port, user name, password
     */
    public String getUserCredentails() {
        // Host comes from the input's value attribute, the other three from the text of each
        // field's "inner-editor" child, joined with no separator, e.g. "myhost" + "6311" + "user"
        // + "pw" gives "myhost6311userpw".
        return m_hostName.getAttribute("value") + m_port.findElement(By.id("inner-editor")).getText() + m_userName.findElement(By.id("inner-editor")).getText() + m_password.findElement(By.id("inner-editor")).getText();
    }

    /**
     * Waits until OAuth login popup appears
     */
    private String loginWindowAppeared(int initialHandleCount, int timeoutInSeconds,
            java.util.Set<String> handles) {
        final WebDriver driver = WebDriverInstance.getDriver();
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(driver)
            .withTimeout(Duration.ofSeconds(timeoutInSeconds))
            .pollingEvery(Duration.ofMillis(500));
        try {
            // numberOfWindowsToBe needs an exact count, so with initialHandleCount 1 it waits for
            // exactly 2 windows, checking every 500 ms.
            wait.until(ExpectedConditions.numberOfWindowsToBe(initialHandleCount + 1));
        } catch (TimeoutException ex) {
            // Turns Selenium's timeout into a WidgetException that reports how many seconds were
            // allowed.
            throw new WidgetException(String.format("Timed out after %s seconds waiting for login window to open",
                    timeoutInSeconds));
        }
        // The caller-supplied handle set is passed on so the new window's handle can be picked out
        // from the ones already open.
        return BrowserUtils.getNewWindowHandle(handles);
    }

    /**
     * Click back button in the RServ Connection Dialog
     */
    public void clickBackButton() {
        ButtonWidget backButton = new ButtonWidget(m_backButton);
        clickButton(backButton);
    }

    /**
     * Click save button
     */
    public void clickSaveButton() {
        ButtonWidget saveButton = new ButtonWidget(m_saveButton);
        clickButton(saveButton);
    }

    /**
     * Wait for button to be clickable, then click it
     */

    private void clickButton(ButtonWidget button) {

        // Waiting first keeps a click from landing on a button that is still disabled or not yet
        // rendered.
        PageObjectUtilities.waitForElementClickable(button);
        button.clickButton();

    }

    /**
     * Click test connection button
     */
    public void clickTestConnection() {
        ButtonWidget testConnectionButton = new ButtonWidget(m_testConnection);
        clickButton(testConnectionButton);
    }

    /**
     * Click suitable RServ button options
     */
    public void clickButton(RServButtonOptions buttonToSelect) {
        // An unmatched value falls to the empty default and clicks nothing; a null argument throws
        // NullPointerException when the switch runs.
        switch (buttonToSelect) {
            case BACK:
            clickBackButton();
            break;

            case SAVE:
            clickSaveButton();
            break;

            case TEST_CONNECTION:
            clickTestConnection();
            break;

            default:
        }
    }

    /**
     * Get analytics extensions connection dialog
     * @return AnalyticsExtensionsConnectionDialog analytics extensions connection dialog
     */
    public AnalyticsExtensionsConnectionDialog getDiscoveryConnectionDialog() {
        // Returns this same object typed as its base class, with no new lookup.
        return this;
    }

    /**
     * Get discovery connection dialog status
     */
    public String getDiscoveryConnectionDialogStatus() {
        return "Not Implemented !";
    }

    /**
     * Click a button given a button name
     */
    public void clickButton(String buttonToSelect) {
        // valueOf throws IllegalArgumentException for a name with no matching constant, so "Save"
        // fails while "SAVE" clicks Save; a null name throws NullPointerException.
        RServButtonOptions buttonEnum = RServButtonOptions.valueOf(buttonToSelect);
        clickButton(buttonEnum);
    }
}
