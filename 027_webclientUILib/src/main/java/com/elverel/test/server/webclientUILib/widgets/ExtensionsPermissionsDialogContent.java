/*
 * Permissions dialog variant found by a plain id. Its allow and deny clicks return at once without
 * the load wait, and it adds a learn-more click.
 */
package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.By;

public class ExtensionsPermissionsDialogContent extends ExtensionsPermissionsDialog {
    private static final By S_LOCATOR = By.id("extensions-permissions-dialog");

    public ExtensionsPermissionsDialogContent() {
        super(S_LOCATOR);
    }

    @Override
    public void clickAllow() {
        m_allowButton.click();
    }
    
    @Override
    public void clickDeny() {
        m_denyButton.click();
    }

    public void clickLearnMore() {
        m_learnMore.click();
    }

}
