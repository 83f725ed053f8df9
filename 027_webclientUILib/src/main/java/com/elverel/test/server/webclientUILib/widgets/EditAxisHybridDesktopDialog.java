/*
 * Edit-axis dialog whose root is found by the tab-editAxisDialog CSS class; all of its behaviour
 * comes from EditAxisDialog.
 */
package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.By;

public class EditAxisHybridDesktopDialog extends EditAxisDialog {
    private static final By S_LOCATOR = By.className("tab-editAxisDialog");

    public EditAxisHybridDesktopDialog() {
        super(S_LOCATOR);
    }
}
