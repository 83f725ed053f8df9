/*
 * Shared form logic for relational connection dialogs, binding the common server, port, database,
 * credential, SSL, sign-in, close and error elements. The two-argument connect fills the fields in
 * order, asks the subclass to choose the authentication option through the abstract
 * selectAuthOptionOnConnectionDialog, sets the SSL box and then signs in. The display and open
 * checks both key off the server name field.
 */
package com.elverel.test.common.dialogs.connection;

import com.elverel.presModel.generatedObjs.AuthenticationEnumsAuthOption;
import com.elverel.presModel.generatedObjs.ConnectionParamsPresModel;
import com.elverel.presModel.generatedObjs.ConnectionSettingsPresModel;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.openqa.selenium.WebElement;

public abstract class RelationalConnectionDialog extends ConnectionDialog {

    @CustomByDataTestId("relational-dialog-title")
    WebElement m_dialog;

    @CustomByDataTestId("relational-dialog-server-text-field-TextInput")
    WebElement m_serverName;

    @CustomByDataTestId("relational-dialog-port-text-field-TextInput")
    WebElement m_port;

    @CustomByDataTestId("relational-dialog-database-text-field-TextInput")
    WebElement m_databaseName;

    @CustomByDataTestId("relational-dialog-username-text-field-TextInput")
    WebElement m_userName;

    @CustomByDataTestId("relational-dialog-password-text-field-TextInput")
    WebElement m_password;

    @CustomByDataTestId("relational-dialog-require-ssl-checkbox-CheckBox")
    WebElement m_requireSSLCheckBox;

    // Sign in button - common across auth modes, sql server and postgres
    @CustomByDataTestId("relational-dialog-sign-in-button-Button")
    WebElement m_signInButton;

    @CustomByDataTestId("tabDatabaseDetailContainerDialog-Dialog-CloseButton")
    WebElement m_closeButton;

    @CustomByDataTestId("relational-dialog-error-section-error-details")
    WebElement m_errorMessage;

    @Override
    public void connect(ConnectionParamsPresModel connectionParamsPresModel) {
    }

    @Override
    public void close() {
        clickOrTap(m_closeButton);
    }

    @Override
    public String getErrorMessage() {
        return m_errorMessage.getText();
    }

    public void connect(ConnectionParamsPresModel connectionParamsPresModel, boolean successfulLogin) {
        // The dialog title must be present before any typing; each field is then cleared with
        // backspace before its new value is entered, so old text is replaced rather than appended.
        waitForElementToLoad(m_dialog);

        clearTextWithBackspace(m_serverName);
        clickAndEnterString(m_serverName, connectionParamsPresModel.server);

        // The port is changed only when its field is shown and the model's port is neither null
        // nor empty; otherwise the field keeps whatever it already holds.
        if (isElementDisplayed(m_port)) {
            if (!StringUtils.isEmpty(connectionParamsPresModel.port)) {
                clearTextWithBackspace(m_port);
                clickAndEnterString(m_port, connectionParamsPresModel.port);
            }
        }

        clearTextWithBackspace(m_databaseName);
        clickAndEnterString(m_databaseName, connectionParamsPresModel.database);

        //select authentication type
        selectAuthOptionOnConnectionDialog(connectionParamsPresModel.currentAuthOption);

        // Credentials are entered only after the subclass has selected the authentication option.
        clearTextWithBackspace(m_userName);
        clickAndEnterString(m_userName, connectionParamsPresModel.username);
        clearTextWithBackspace(m_password);
        clickAndEnterString(m_password, connectionParamsPresModel.password);

        //click require ssl checkbox if needed
        if (((connectionParamsPresModel.requireSSL) && (!(m_requireSSLCheckBox.isSelected())))
                || ((!connectionParamsPresModel.requireSSL) && (m_requireSSLCheckBox.isSelected()))) {
            // The click happens only when the wanted state differs from the box's current one, so
            // it brings the box in line with requireSSL: requireSSL true with an unchecked box
            // gives one click, and true with a checked box gives none.
            click(m_requireSSLCheckBox);
        }

        clickOrTap(m_signInButton);
        // When a failed sign-in is expected, the method returns only once the dialog title is
        // loaded, leaving the dialog open for follow-up calls such as getErrorMessage.
        if (!successfulLogin) {
            waitForElementToLoad(m_dialog);
        }
    }

    @Override
    public ConnectionSettingsPresModel getConnectionSettings() {
        throw new NotImplementedException("Coming soon.");
    }

    @Override
    public boolean isDisplayed() {
        // Visibility is judged by the server name field, not by the title element that connect
        // waits on.
        return isElementDisplayed(m_serverName);
    }

    @Override
    public void waitTillOpen() {
        waitForElementToLoad(m_serverName);
    }

    public abstract void selectAuthOptionOnConnectionDialog(AuthenticationEnumsAuthOption currentAuthOption);
}
