/*
 * Postgres variant of the relational dialog, where the authentication method is picked from a
 * dropdown rather than from radio buttons.
 */
package com.elverel.test.common.dialogs.connection;

import com.elverel.presModel.generatedObjs.AuthenticationEnumsAuthOption;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class PostgresConnectionDialog extends RelationalConnectionDialog {

    @CustomByDataTestId("relational-dialog-auth-options-dropdown-Dropdown")
    WebElement m_authOptionDropdown;

    @CustomByDataTestId("relational-dialog-auth-options-dropdown-ListMenu")
    WebElement m_authOptionDropdownList;

    /**
     * Selects the authentication option in the dropdown
     * @param currentAuthOption - Authentication format to be clicked
     */
    @Override
    public void selectAuthOptionOnConnectionDialog(AuthenticationEnumsAuthOption currentAuthOption) {

        m_authOptionDropdown.click();
        String authOptionXPath = ".//*[@%s='relational-dialog-auth-options-dropdown-%s-MenuItem']";

        // Every option other than authOptionWindowsPreferred, null included, falls back to the
        // username-and-password entry.
        String currentAuthOptionStr = "auth-option-username-and-password";
        if (currentAuthOption == AuthenticationEnumsAuthOption.authOptionWindowsPreferred) {
            currentAuthOptionStr = "auth-option-windows-preferred";
        }

        String authOptionDropdownEntry = String.format(authOptionXPath, "data-tb-test-id", currentAuthOptionStr);
        // The leading .// keeps the search inside the list element, so the dropdown must already
        // be open from the click above.
        m_authOptionDropdownList.findElement(By.xpath(authOptionDropdownEntry)).click();
    }
}
