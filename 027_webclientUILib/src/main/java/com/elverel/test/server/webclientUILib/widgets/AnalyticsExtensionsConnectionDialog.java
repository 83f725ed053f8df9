package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Concrete dialogs supply their status and button handling. The shared SSL and authentication
 * checks below read the same protected elements in every dialog.
 */
public abstract class AnalyticsExtensionsConnectionDialog extends DialogWidget {
    private static final String DIALOG_NAME =  "@tableau/analytics-extensions-settings-dialog";
    public static final By S_LOCATOR = TabBy.dataTbTestId("analytics-extensions-settings-dialog-id");
    public  static final String LOCATOR_FOR_OPTIONS = "div[class^=Dialog__menuButtonTextContainer__]";
    private static final String SSL_CONTAINER_STR = "div[class^=Dialog__connectionScreenHostAndPortContainer__]";
    private static final String AUTH_CONTAINER_STR = "div[class^=Dialog__connectionScreenSignInWithUsernameAndPasswordContainer__]";
    public static final String CHOOSE_CONNECTION_TYPE_TEXT = "div[class^=Dialog__menuHeaderTextContainer__]" ;
    public static final String USERNAME_TEXT_INPUT_LOCATOR = "username-test-id-TextInput";
    public static final String PASSWORD_TEXT_INPUT_LOCATOR = "password-test-id-TextInput";

    protected static final String DEFAULT_HOST_NAME = "localhost";
    protected static final String DEFAULT_PORT_NUMBER = "9004";

    /* Check box for SSL*/
    @TabFindBy(dataTbTestId = "require-ssl-checkbox-test-id-Label")
    protected WebElement m_enableSSL;

    @FindBy (css = SSL_CONTAINER_STR)
    protected WebElement m_sslObject;

    @FindBy (css = AUTH_CONTAINER_STR)
    protected WebElement m_auth;

    @TabFindBy (dataTbTestId = USERNAME_TEXT_INPUT_LOCATOR)
    protected WebElement m_userName;

    @TabFindBy (dataTbTestId = PASSWORD_TEXT_INPUT_LOCATOR)
    protected WebElement m_password;



    AnalyticsExtensionsConnectionDialog(By locator) {
        super(locator);
    }

    AnalyticsExtensionsConnectionDialog(String dialogName) {
        super(dialogName);
    }

    /*
   * Returns the concrete discovery connection dialog
   * @return the connection dialog
   */
    public abstract AnalyticsExtensionsConnectionDialog getDiscoveryConnectionDialog();


    public AnalyticsExtensionsConnectionDialog() {
        super(S_LOCATOR);
    }

    /**
     * Method returns the status of connection from the dialog
     * @return connection status
     */
    public abstract String getDiscoveryConnectionDialogStatus();


    @Override
    public AnalyticsExtensionsConnectionDialog waitForDialogToAppear() {
        return waitForDialogToAppear(10);
    }

    @Override
    public AnalyticsExtensionsConnectionDialog waitForDialogToAppear(int timeout) {
        WebDriverWait wait = new WebDriverWait(getDriver(), timeout);
        wait.until(ExpectedConditions.visibilityOf(this));
        return this;
    }

    /**
     * Method to click any button allowed in R and Tabpy Dialog
     * @param buttonAction
     */
    public abstract void clickButton(String buttonAction);

    /**
     * Allow to enable SSL on all discovery dialogs
     */
    public String enableSSL() {
        // Clicking the checkbox toggles it, so a second call turns SSL off again. The returned
        // text is read after the click, so it shows the updated host and port line.
        m_enableSSL.click();
        return m_sslObject.getText();
    }

    /**
     * determines if the SSL is enabled or not
     * @return boolean
     */
    public boolean isSSLEnabled() {
        // SSL counts as enabled only when the host line shows "https:" and the container element
        // is enabled.
        return m_sslObject.getText().contains("https:") && m_sslObject.isEnabled();

    }
    /**
     * Allow to Enable or Disable User Authentication(User Name / Password) on all discover dialogs
     */
    public void enableAuth() {
        // This clicks a toggle, so it disables authentication if it is already on.
        m_auth.click();
    }

    /**
     * Checks if user Authentication is enabled for the dialog
     * @return true if the authentication container is displayed and the user name and password fields are enabled
     */
    public boolean isAuthEnabled (){
        // All three checks must pass, so a displayed container with disabled input fields still
        // reports false.
        return m_auth.isDisplayed() && m_userName.isEnabled() && m_password.isEnabled();
    }

    /**
     * Method to check the state of the dialog on opening
     * @return true if the user name and password fields are displayed
     */
    public boolean validateDialogOnLaunch (){
        // This only checks visibility. The fields may be displayed yet disabled.
        return m_userName.isDisplayed() && m_password.isDisplayed();

    }





}
