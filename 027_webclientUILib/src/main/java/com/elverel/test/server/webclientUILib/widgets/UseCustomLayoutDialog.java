/*
 * Clicks the confirm, cancel and suppress controls of a dialog, each bound by its data test id.
 * Every action first waits for its control to load and then clicks or taps it, so callers need no
 * waits of their own.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.By;

public class UseCustomLayoutDialog extends DialogWidget { 
    
    @TabFindBy(dataTbTestId="use-custom-layout-confirm-Button")
    private ButtonWidget m_confirmButton;

    @TabFindBy(dataTbTestId="use-custom-layout-cancel-Button")
    private ButtonWidget m_cancelButton;
    
    @TabFindBy(dataTbTestId="use-custom-layout-suppress-Label")
    private CheckBoxWidget m_suppressCheckBox;
    
    /**
     * uniqueLocator is handed to the dialog base class to identify this dialog.
     */
    public UseCustomLayoutDialog(By uniqueLocator) {
        super(uniqueLocator);
    }

    public void clickConfirm() {
        waitForElementToLoad(m_confirmButton);
        clickOrTap(m_confirmButton);
    }
    
    public void clickCancel() {
        waitForElementToLoad(m_cancelButton);
        clickOrTap(m_cancelButton);
    }
    
    /**
     * Each call clicks once, so the resulting check state depends on the state before the call.
     */
    public void clickSuppressCheckBox() {
        waitForElementToLoad(m_suppressCheckBox);
        clickOrTap(m_suppressCheckBox);
    }
}
