/*
 * Page object for a connection sign-in dialog. Its fields are found by data-test-id attributes
 * through a custom locator factory. connect waits for the title bar, clears and fills the username
 * and password, clicks sign-in, then waits for server commands and content to finish. Other
 * methods tick remember-password, close the dialog, read the error text, and collect the
 * connection-detail list into a map.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ConnectionParamsPresModel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import java.util.HashMap;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class SignInDialog extends PageObject {

    @CustomByDataTestId("tabConnectionSignInDialog-Dialog-TitleBar")
    WebElement m_dialog;

    @CustomByDataTestId("auth-component-username-text-field-TextInput")
    WebElement m_userName;

    @CustomByDataTestId("auth-component-password-text-field-TextInput")
    WebElement m_password;

    @CustomByDataTestId("auth-component-remember-password-check-box-CheckBox")
    WebElement m_rememberMeCheckBox;

    @CustomByDataTestId("auth-component-sign-in-button-Button")
    WebElement m_signInButton;

    @CustomByDataTestId("relational-dialog-error-section-error-details")
    WebElement m_errorMessage;

    @CustomByDataTestId("tabConnectionSignInDialog-Dialog-CloseButton")
    WebElement m_closeButton;

    @CustomByDataTestId("auth-component-connection-detail-list-Expando-Icon")
    WebElement m_showConnectionDetails;

    @FindBy(className = "RelationalDialog__propertyName")
    private List<WebElement> m_propertyName;

    @FindBy(className = "RelationalDialog__propertyValue")
    private List<WebElement> m_propertyValue;

    /**
     * Filled by getConnectionDetails and returned as is. It is never cleared, so keys from earlier
     * calls stay and a repeated property name overwrites its old value.
     */
    private HashMap<String, String> m_connectionDetailsMap = new HashMap<>();

    public SignInDialog() {
        // The custom factory resolves the @CustomByDataTestId fields. Without this call those
        // fields have no value, since none has an initializer.
        PageFactory.initElements(new CustomElementLocatorFactory(WebDriverInstance.getDriver()), this);
    }

    public void connect(ConnectionParamsPresModel presModel) {
        // filling in username and password and clicking on sign in
        waitForElementToLoad(m_dialog);
        // Existing text is removed first so the new value replaces it instead of being appended to
        // it.
        clearTextWithBackspace(m_userName);
        clickAndEnterString(m_userName, presModel.username);
        clearTextWithBackspace(m_password);
        clickAndEnterString(m_password, presModel.password);
        clickOrTap(m_signInButton);

        // wait for the commands triggered by connecting to complete
        ServerCommandWrapper.waitForCommandsToComplete();

        // Command completion alone is not enough here; this second wait holds until all content is
        // ready, so callers see the state after sign-in.
        ServerCommandWrapper.waitForAllContentReady();
    }

    public boolean isDisplayed() {
        // Whether the dialog is shown is judged by the username field, not the title bar.
        return isElementDisplayed(m_userName);
    }

    public void waitTillOpen() {
        waitForElementToLoad(m_userName);
    }

    public void setRememberMeCheckBox() {
        waitForElementToLoad(m_dialog);
        // The click toggles the box without reading its current state, so calling this on a ticked
        // box unticks it.
        m_rememberMeCheckBox.click();
    }

    public String getErrorMessage() {
        return m_errorMessage.getText();
    }

    public void close() {
        clickOrTap(m_closeButton);
    }

    public HashMap<String, String> getConnectionDetails() {
        // Expands the details so the property lists are populated. Names and values are paired by
        // index, so the value list must be at least as long as the name list, or get(i) throws
        // IndexOutOfBoundsException.
        clickOrTap(m_showConnectionDetails);
        for (int i = 0; i < m_propertyName.size(); i++) {
            m_connectionDetailsMap.put(m_propertyName.get(i).getText(), m_propertyValue.get(i).getText());
        }
        return m_connectionDetailsMap;
    }
}
