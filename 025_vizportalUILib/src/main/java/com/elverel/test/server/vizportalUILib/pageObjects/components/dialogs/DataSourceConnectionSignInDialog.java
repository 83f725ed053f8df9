/*
 * Signs into a data source connection from an authentication dialog that sits inside the page's
 * first frame. login and isPageDisplayed both switch to the top document and then into frame index
 * 0. The driver is left inside that frame afterwards, so later calls run in the frame's context.
 * Typing goes through a private helper that waits until each input echoes the typed text.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.VizPortalUIUtils;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DataSourceConnectionSignInDialog extends VizportalPageObjectBase {

    // Panel (DataSourceConnectionSignInDialog)
    @CacheLookup
    @CustomByAnyTestId(value = "tabConnectionSignInDialog-Dialog-Content")
    private WebElement m_tabConnectionSignInDialogDialogContent;

    // Text Input
    @CacheLookup
    @CustomByAnyTestId(value = "auth-component-username-text-field-TextInput")
    private WebElement m_authComponentUsernameTextFieldTextInput;

    // Text Input
    @CacheLookup
    @CustomByAnyTestId(value = "auth-component-password-text-field-TextInput")
    private WebElement m_authComponentPasswordTextFieldTextInput;

    // Button
    @CacheLookup
    @CustomByAnyTestId(value = "auth-component-sign-in-button-Button")
    private WebElement m_authComponentSignInButtonButton;

    // Panel
    @CacheLookup
    @CustomByAnyTestId(value = "tabbed-auth-dialog-test-id-Dialog-Floater")
    private WebElement m_tabbedAuthDialogTestIdDialogFloater;

    // Text label
    @CacheLookup
    @FindBy(className = "RelationalDialog__dialogTitle")
    private WebElement m_tabbedAuthDialogTitle;

    public DataSourceConnectionSignInDialog() {
        try {
            getDriver().wait(5000);
        } catch (Exception e) {
        }
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public void login(String userName, String password) {
        WebDriver driver = getDriver();
        driver.switchTo().defaultContent();
        driver.switchTo().frame(0);


        // Holding the driver's monitor lets driver.wait pause here; without it, wait would throw
        // IllegalMonitorStateException.
        synchronized (driver) {
            // Gives each wait in this block up to 15 seconds.
            WebDriverWait wait = new WebDriverWait(driver, 15);
            // An empty user name skips the username field, so only the password is entered.
            if (!userName.isEmpty()) {
                sendKeys(wait, m_authComponentUsernameTextFieldTextInput, userName);
            }
            sendKeys(wait, m_authComponentPasswordTextFieldTextInput, password);
            wait.until(ExpectedConditions.elementToBeClickable(m_authComponentSignInButtonButton));
            click(m_authComponentSignInButtonButton);

            // there is some ajax after login which need some moments to be finished
            try {
                // Pauses up to three seconds, then waits for pending requests. Any failure here is
                // logged and ignored, so login returns once the click is made.
                driver.wait (3000);
                waitForAxiosRequestToFinish();
            } catch (Exception e) {
                m_logger.info("Don't need to handle Angular Exception");
            }

        }
    }

    /**
     * The title is found by class name rather than by test id, unlike the other fields here.
     */
    public String getAuthDialogTitle() {
        return m_tabbedAuthDialogTitle.getText();
    }


    /**
     * Enters the first frame and pauses up to three seconds before checking. It returns true when
     * all three sign-in controls can be found, and false on any exception.
     */
    public boolean isPageDisplayed() {
        WebDriver driver = getDriver();
        driver.switchTo().defaultContent();
        driver.switchTo().frame(0);

        synchronized (driver) {
            try {
                driver.wait(3000);
                m_authComponentUsernameTextFieldTextInput.isDisplayed();
                m_authComponentPasswordTextFieldTextInput.isDisplayed();
                m_authComponentSignInButtonButton.isDisplayed();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Waits for the input to be clickable, replaces its contents, and then waits until the value
     * attribute equals the keys exactly. An input that reformats or truncates the text makes the
     * wait time out after the 15 seconds set by login.
     */
    private void sendKeys(WebDriverWait wait, WebElement input, String keys) {
        wait.until(ExpectedConditions.elementToBeClickable(input));
        input.click();
        input.clear();
        input.sendKeys(keys);
        VizPortalUIUtils.waitForDocumentReady(1L);
        ExpectedCondition<Boolean> condition = (WebDriver driver) -> input.getAttribute("value").equals(keys);
        wait.until(condition);
    }
}
