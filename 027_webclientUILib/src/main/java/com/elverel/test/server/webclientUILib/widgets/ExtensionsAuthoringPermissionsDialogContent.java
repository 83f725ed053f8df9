package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.By;

/**
 * A permissions Dialog for extension with the Authoring capability for the
 * Request Extensions Panel.
 */
public class ExtensionsAuthoringPermissionsDialogContent extends ExtensionsAuthoringPermissionsDialog {
    private static final By S_LOCATOR = By.id("extensions-authoring-permissions-dialog");

    public ExtensionsAuthoringPermissionsDialogContent() {
        super(S_LOCATOR);
    }

    /**
     * In the panel the click does not reload the viz, so this skips the base class's
     * waitForVizToLoad and calls click rather than clickButton.
     */
    @Override
    public void clickAllow() {
        m_allowButton.click();
    }

    /**
     * Also has no viz wait, so callers must wait for any later state themselves.
     */
    @Override
    public void clickCancel() {
        m_cancelButton.click();
    }
}
