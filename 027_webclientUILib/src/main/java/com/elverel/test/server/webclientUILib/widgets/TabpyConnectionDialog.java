package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Page object for the TabPy analytics extension settings dialog; the string constants are
 * data-tb-test-id values consumed by the field annotations below.
 */
public class TabpyConnectionDialog extends AnalyticsExtensionsConnectionDialog
{
    public static final By S_LOCATOR = TabBy.dataTbTestId("analytics-extensions-settings-dialog-id");
    public static final String BACK_BUTTON_LOCATOR = "back-button-test-id-Button";
    public static final String SAVE_BUTTON_LOCATOR = "save-button-test-id-Button";
    public static final String TEST_CONNECTION_BUTTON_LOCATOR = "test-connection-test-id-Button";
    public static final String HOSTNAME_TEXT_INPUT_LOCATOR = "host-name-test-id-TextInput";
    public static final String USERNAME_TEXT_INPUT_LOCATOR = "username-test-id-TextInput";
    public static final String PASSWORD_TEXT_INPUT_LOCATOR = "password-test-id-TextInput";
    public static final String PORT_TEXT_INPUT_LOCATOR = "port-test-id-TextInput";

    /**
     * Display labels for the dialog's buttons. clickButton(String) looks these up by constant
     * name, so "TEST_CONNECTION" works but "Test Connection" does not.
     */
    public static enum TabPyButtonOptions
    {
        BACK("Back"), TEST_CONNECTION("Test Connection"), SAVE("Save");

        private String m_optionName;

        private TabPyButtonOptions(String name)
        {
            m_optionName = name;
        }

        @Override
        public String toString()
        {

            return m_optionName;
        }

    }

    @TabFindBy(dataTbTestId = TEST_CONNECTION_BUTTON_LOCATOR)
    private WebElement m_testConnection;

    @TabFindBy(dataTbTestId = BACK_BUTTON_LOCATOR)
    private WebElement m_backButton;

    @TabFindBy(dataTbTestId = SAVE_BUTTON_LOCATOR)
    private WebElement m_saveButton;

    @TabFindBy(dataTbTestId = HOSTNAME_TEXT_INPUT_LOCATOR)
    private WebElement m_hostName;

    @TabFindBy(dataTbTestId = USERNAME_TEXT_INPUT_LOCATOR)
    private WebElement m_userName;

    @TabFindBy(dataTbTestId = PASSWORD_TEXT_INPUT_LOCATOR)
    private WebElement m_password;

    @TabFindBy(dataTbTestId = PORT_TEXT_INPUT_LOCATOR)
    private WebElement m_port;

    TabpyConnectionDialog(By locator)
    {
        super(locator);
    }

    public TabpyConnectionDialog()
    {
        super(S_LOCATOR);
    }

    @Override
    protected void activateViaKeyboard(WebElement element)
    {
        super.activateViaKeyboard(element);
    }

    /**
     * Enters the tabpy server credentials on the tabpy connection dialog.
     * @param hostname is the hostname of the tabpy sever.
     * @param port is the port number of the tabpy sever.
     * @param userName is the username of the tabpy sever.
     * @param password is the password of the tabpy sever.
     */
    public void enterTabpyServerCredentials(String hostname, String port, String userName, String password)
    {

        // Each field is clicked and cleared before typing, so the new value replaces the old one
        // instead of being appended to it.
        PageObjectUtilities.waitForElementClickable(m_hostName);
        m_hostName.click();
        m_hostName.clear();
        m_hostName.sendKeys(hostname);

        PageObjectUtilities.waitForElementClickable(m_port);
        m_port.click();
        m_port.clear();
        m_port.sendKeys(port);

        PageObjectUtilities.waitForElementClickable(m_userName);
        m_userName.click();
        m_userName.clear();
        m_userName.sendKeys(userName);

        PageObjectUtilities.waitForElementClickable(m_password);
        m_password.click();
        m_password.clear();
        m_password.sendKeys(password);
        
    }
    
    /**
     * Gets the credentials of the tabpy server.
     * @return the credentials of the tabpy server.
     */
    public String getUserCredentails()
    {
        // The four values are joined with no separator, so "localhost", "9004", "", "" gives
        // "localhost9004". Callers cannot split the result back into its fields.
        return m_hostName.findElement(By.id("inner-editor")).getText() 
               + m_port.findElement(By.id("inner-editor")).getText()
               + m_userName.findElement(By.id("inner-editor")).getText()
               + m_password.findElement(By.id("inner-editor")).getText();
    }

    /*******************************************************************************************
     * Waits for the login window to appear, and return its handle.
     * <p>
     * Timeout set for the waiting of the login window appearance
     * <p>
     * 
     * @param initialHandleCount
     * @param timeoutInSeconds
     * @param handles
     * 
     * @return New window handle
     *******************************************************************************************
     */
    private String loginWindowAppeared(int initialHandleCount, int timeoutInSeconds,
            java.util.Set<String> handles)
    {
        WebDriver driver = WebDriverInstance.getDriver();

        FluentWait<WebDriver> wait =
                new FluentWait<WebDriver>(driver)
                .withTimeout(Duration.ofSeconds(timeoutInSeconds))
                .pollingEvery(Duration.ofMillis(500));
        
        try
        {
            // Succeeds only when exactly one window has been added to the count taken before the
            // login was triggered. If two windows open, the wait does not pass.
            wait.until(ExpectedConditions.numberOfWindowsToBe(initialHandleCount + 1));
        }
        catch (TimeoutException ex)
        {
            // The Selenium timeout is rethrown as a WidgetException so that callers only need to
            // handle the widget error type.
            throw new WidgetException(String.format("Timed out after %s seconds waiting for login window to open", timeoutInSeconds));
        }

        // The handles set must have been captured before the window opened; the new handle is the
        // one that is not in that set.
        return BrowserUtils.getNewWindowHandle(handles);

    }
    
    /**
     * Clicks on the Back button on the TabPy connection dialog.
     */
    public void clickBackButton()
    {
        ButtonWidget backButton = new ButtonWidget(m_backButton);
        clickButton(backButton);
    }
    
    /**
     * Clicks on the Save button on the TabPy connection dialog.
     */
    public void clickSaveButton()
    {
        ButtonWidget saveButton = new ButtonWidget(m_saveButton);
        clickButton(saveButton);
    }
    
    /**
     * Clicks the button passed as a parameter.
     * @param button is the button to click.
     */
    private void clickButton(ButtonWidget button)
    {
        // Wait until the button is clickable before clicking it.
        PageObjectUtilities.waitForElementClickable(button);
        button.clickButton();
    }
    
    /**
     * Clicks the test connection button on the TabPy connection dialog.
     */
    public void clickTestConnection()
    {
        ButtonWidget testConnectionButton = new ButtonWidget(m_testConnection);
        clickButton(testConnectionButton);
        
    }

    /**
     * Clicks the button on the TabPy connection dialog.
     */
    public void clickButton(TabPyButtonOptions buttonToSelect)
    {
        // There is no default branch, so an enum constant added later does nothing here until a
        // case is written for it.
        switch (buttonToSelect)
        {
        case BACK:
            clickBackButton();
            break;

        case SAVE:
            clickSaveButton();
            break;

        case TEST_CONNECTION:
            clickTestConnection();
            break;
        }
    }

    @Override
    public AnalyticsExtensionsConnectionDialog getDiscoveryConnectionDialog()
    {
        // This dialog is its own discovery dialog, so the base-class accessor hands back the same
        // instance.
        return this;
    }

    /**
     *------------------------------------------------------------------------------------------
     * validateDialogOnLaunch  - Checks essential controls
     * @return true - if all essential controls are displayed and are having default values
     *------------------------------------------------------------------------------------------
     */
    @Override
    public boolean validateDialogOnLaunch()
    {
        // Check TabPy hostname , port exists , its fields show the default value as placeholder
        //If DIS without authentication - default Username, Password should be disabled
        //SSL should be unchecked
        return m_hostName.isDisplayed() && m_hostName.getAttribute("placeholder").equals("localhost") &&
                m_port.isDisplayed() && m_port.getAttribute("placeholder").equals("9004") &&
                !isSSLEnabled()
                && !isAuthEnabled() && !m_userName.isEnabled() && !m_password.isEnabled() ; 
    }

    @Override
    public String getDiscoveryConnectionDialogStatus()
    {
        return "Not Implemented !";
    }

    @Override
    public void clickButton(String buttonToSelect)
    {
        // valueOf matches the constant name exactly and throws IllegalArgumentException for any
        // other string, including the display labels.
        TabPyButtonOptions buttonEnum = TabPyButtonOptions.valueOf(buttonToSelect);       
        clickButton(buttonEnum);
        
    }
   
}
