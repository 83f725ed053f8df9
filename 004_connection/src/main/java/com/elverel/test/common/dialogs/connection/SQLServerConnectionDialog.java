/*
 * SQL Server variant of the relational dialog, where authentication is chosen through radio button
 * labels and the label clicked depends on the host operating system. It also exposes the raw error
 * element and a JUnit check that compares the visible field values with a connection model.
 */
package com.elverel.test.common.dialogs.connection;

import com.sun.jna.Platform;
import com.elverel.presModel.generatedObjs.AuthenticationEnumsAuthOption;
import com.elverel.presModel.generatedObjs.ConnectionParamsPresModel;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;

import org.junit.Assert;
import org.openqa.selenium.WebElement;

public class SQLServerConnectionDialog extends RelationalConnectionDialog {

    @CustomByDataTestId("relational-dialog-auth-option-radio-auth-option-explicit-Label")
    WebElement m_authOptionExplicit;

    @CustomByDataTestId("relational-dialog-auth-option-radio-auth-option-explicit-unindented-Label")
    WebElement m_authOptionExplicitUnindented;

    @CustomByDataTestId("relational-dialog-auth-option-radio-auth-option-windows-preferred-Label")
    WebElement m_authOptionWindowsPreferred;

    /**
     * Selects the authentication option radio button
     * @param currentAuthOption - Authentication format to be clicked
     */
    @Override
    public void selectAuthOptionOnConnectionDialog(AuthenticationEnumsAuthOption currentAuthOption) {

        // The two explicit options are handled alike, and the label clicked depends only on the
        // platform: the unindented label on macOS, the indented one on Windows, and none on any
        // other platform.
        if ((currentAuthOption == AuthenticationEnumsAuthOption.authOptionExplicit)
                || (currentAuthOption == AuthenticationEnumsAuthOption.authOptionExplicitUnindented)) {
            if (Platform.isMac()) {
                clickOrTap(m_authOptionExplicitUnindented);
            } else if (Platform.isWindows()) {
                clickOrTap(m_authOptionExplicit);
            }
        } else {
            // Any other option, null included, selects the Windows preferred label.
            clickOrTap(m_authOptionWindowsPreferred);
        }
    }

    /**
     * Gets the error message element from the page
     * @return error message element
     */
    public WebElement getErrorMessageElement() {
        return m_errorMessage;
    }

    /**
     * Validates the Details present on connection wizard with respect to the model
     * @param connectionParamsPresModel Details to be displayed on the wizard
     */
    public void validateConnectionParams(ConnectionParamsPresModel connectionParamsPresModel) {
        // Fields are read through their value attribute, which holds the current input contents;
        // server, database and username must equal the model's values.
        Assert.assertEquals("Server name is incorrect", connectionParamsPresModel.server,
                m_serverName.getAttribute("value"));
        Assert.assertEquals("Server name is incorrect", connectionParamsPresModel.database,
                m_databaseName.getAttribute("value"));
        Assert.assertEquals("Server name is incorrect", connectionParamsPresModel.username,
                m_userName.getAttribute("value"));
        // The password field is expected to be empty, whatever password the model holds.
        Assert.assertEquals("Server name is incorrect", "", m_password.getAttribute("value"));
    }
}
