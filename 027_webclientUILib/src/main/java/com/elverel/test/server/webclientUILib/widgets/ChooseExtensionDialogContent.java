/*
 * Reuses the parent dialog's manifest upload, but locates the dialog by its content test id.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;

import org.openqa.selenium.By;

/**
 * Handles extensions dialog content.
 */
public class ChooseExtensionDialogContent extends ChooseExtensionDialog {

    private static final By S_LOCATOR = TabBy.dataTbTestId("choose-extension-dialog");

    public ChooseExtensionDialogContent() {
        super(S_LOCATOR);
    }

    @Override
    public void chooseManifestFile(String filePath) {
        // Does not wait for the extension-selected command, and on non-IE browsers the driver
        // stays inside the gallery iframe.
        conditionallySwitchToIFrameAndSendKeys(filePath, false);
    }
}
