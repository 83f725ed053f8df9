package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;

/**
 * A permissions Dialog for extension with the Authoring capability.
 */
public class ExtensionsAuthoringPermissionsDialog extends Control {
    /**
     * Locator for the desktop floater; the Content subclass uses an element id for the panel
     * version.
     */
    private static final By S_LOCATOR =
            TabBy.dataTbTestId("permissions-authoring-dialog-id-Dialog-Floater");

    @TabFindBy(dataTbTestId = "AllowButtonId-Button")
    protected ButtonWidget m_allowButton;

    /**
     * The field is named cancel but it finds the Deny button, so clickCancel sends a deny.
     */
    @TabFindBy(dataTbTestId = "DenyButtonId-Button")
    protected ButtonWidget m_cancelButton;

    public ExtensionsAuthoringPermissionsDialog() {
        super(S_LOCATOR);
    }

    /**
     * Construct the Dialog.
     * 
     * @param locator
     *            optional locator defaults to S_LOCATOR.
     */
    public ExtensionsAuthoringPermissionsDialog(By locator) {
        super(locator);
    }

    /**
     * Click the allow button and wait for viz to load.
     */
    public void clickAllow() {
        m_allowButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Click the cancel button and wait for viz to load.
     */
    public void clickCancel() {
        m_cancelButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
    }
}
