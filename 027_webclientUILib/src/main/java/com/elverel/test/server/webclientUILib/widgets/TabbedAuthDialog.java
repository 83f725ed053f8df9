/*
 * Page object for a sign-in dialog that comes in two variants, a tabbed one and a
 * single-connection one, each found by its own data-test-id, while the username, password,
 * remember-me and sign-in fields are shared by both. The constructor binds the annotated fields
 * through a custom locator factory that handles the CustomByDataTestId annotations. Each sign-in
 * method waits for its variant, clears and fills both fields, clicks sign in while waiting for the
 * checkConnection command, and then waits for the viz to load. Connection details are read by
 * expanding a list and pairing property names with values by position.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ConnectionParamsPresModel;
import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.HashMap;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class TabbedAuthDialog extends Control {

    @CustomByDataTestId("tabbed-auth-dialog-test-id-Dialog-Floater")
    WebElement m_dialog;
    @CustomByDataTestId("tabConnectionSignInDialog-Dialog-Floater")
    WebElement m_dialogSingleConnection;
    @CustomByDataTestId("tabbed-auth-dialog-test-id-Dialog-TitleBar")
    WebElement m_dialogTitleBar;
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
    WebElement m_closeButtonSingleConnection;
    @CustomByDataTestId("tabbed-auth-dialog-test-id-Dialog-CloseButton")
    WebElement m_closeButton;

    @CustomByDataTestId("auth-component-connection-detail-list-Expando-Button")
    WebElement m_showConnectionDetails;
    @FindBy(className = "RelationalDialog__propertyName")
    private List<WebElement> m_propertyName;
    @FindBy(className = "RelationalDialog__propertyValue")
    private List<WebElement> m_propertyValue;
    private HashMap<String, String> m_connectionDetailsMap = new HashMap<>();

    public TabbedAuthDialog() {
        PageFactory.initElements(new CustomElementLocatorFactory(WebDriverInstance.getDriver()), this);
    }

    public void connect(final ConnectionParamsPresModel presModel) {
        // connect waits for the tabbed variant; connectSingleConnectionDialog and
        // enterPasswordAndSignIn wait for the single-connection one and then run the same steps.
        waitForElementToLoad(m_dialog);
        // Clearing with backspaces before typing keeps any prefilled or remembered text from being
        // appended to.
        this.clearTextWithBackspace(m_userName);
        clickAndEnterString(m_userName, presModel.username);
        this.clearTextWithBackspace(m_password);
        clickAndEnterString(m_password, presModel.password);
        // The click runs inside runActionAndWaitForCommand so the method does not move on before
        // the server's checkConnection command is seen; the viz-load wait comes after it.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(m_signInButton),
                DocCommands.checkConnection);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Same steps as connectSingleConnectionDialog, but the credentials come in as plain strings.
     */
    public void enterPasswordAndSignIn(final String username, final String password) {
        waitForElementToLoad(m_dialogSingleConnection);
        this.clearTextWithBackspace(m_userName);
        clickAndEnterString(m_userName, username);
        this.clearTextWithBackspace(m_password);
        clickAndEnterString(m_password, password);
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(m_signInButton),
                DocCommands.checkConnection);
        CommonVizContainer.waitForVizToLoad();
    }

    public void connectSingleConnectionDialog(final ConnectionParamsPresModel presModel) {
        waitForElementToLoad(m_dialogSingleConnection);
        this.clearTextWithBackspace(m_userName);
        clickAndEnterString(m_userName, presModel.username);
        this.clearTextWithBackspace(m_password);
        clickAndEnterString(m_password, presModel.password);
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(m_signInButton),
                DocCommands.checkConnection);
        CommonVizContainer.waitForVizToLoad();
    }

    @Override
    public boolean isDisplayed() {
        return isElementDisplayed(m_dialog);
    }

    public boolean isSingleConnectionReconnectDisplayed() {
        return isElementDisplayed(m_dialogSingleConnection);
    }

    public void setRememberMeCheckBox() {
        waitForElementToLoad(m_dialog);
        // A plain click toggles the box, so calling this twice leaves it as it was.
        m_rememberMeCheckBox.click();
    }

    public void setRememberMeCheckBoxSingleConnection() {
        waitForElementToLoad(m_dialogSingleConnection);
        m_rememberMeCheckBox.click();
    }

    /**
     * Reads the error section with no wait, so call it only once the error is shown.
     */
    public String getErrorMessage() {
        return m_errorMessage.getText();
    }

    public void closeSingleConnection() {
        clickOrTap(m_closeButtonSingleConnection);
    }

    public void close() {
        clickOrTap(m_closeButton);
    }

    public HashMap<String, String> getConnectionDetails() {
        // Expanding first brings the property rows into view before the two lists are read.
        clickOrTap(m_showConnectionDetails);
        // Names and values are paired by index, so the value list must be at least as long as the
        // name list; the map is a field and is never cleared, so entries from earlier calls
        // remain, and a repeated name keeps its last value.
        for (int i = 0; i < m_propertyName.size(); i++) {
            m_connectionDetailsMap.put(m_propertyName.get(i).getText(), m_propertyValue.get(i).getText());
        }
        // Returns the field itself, so every caller shares the same map.
        return m_connectionDetailsMap;
    }
}
