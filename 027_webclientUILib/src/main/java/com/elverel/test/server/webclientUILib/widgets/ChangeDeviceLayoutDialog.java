/*
 * Device-layout dialog, found by its locator. Confirming waits for the button to load before it
 * clicks.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

public class ChangeDeviceLayoutDialog extends DialogWidget {
    private static final String LOCATOR = "device-layout-selector";

    @TabFindBy(dataTbTestId = "device-layout-prompt-confirm-Button")
    private ButtonWidget m_confirmButton;

    public ChangeDeviceLayoutDialog() {
        super(LOCATOR);
    }

    public void clickConfirm() {
        // The button is clicked only after it has loaded.
        waitForElementToLoad(m_confirmButton);
        m_confirmButton.click();
    }
}
