package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.By;

/**
 * The Dialog displaying the Extension's information for the mobile layout.
 * 
 * <u>Alert!</u>: This Dialog has a different layout for the mobile than the
 * desktop.
 * 
 * If you notice the S_LOCATOR is different for the mobile then you should used
 * ExtensionInfoDialogContent otherwise use this class.
 * 
 * @see ExtensionInfoDialog
 */
public class ExtensionInfoDialogContent extends ExtensionInfoDialog {

    /**
     * The mobile dialog is found by element id, not by data test id as the desktop floater is.
     */
    private static final By S_LOCATOR = By.id("extension-info-dialog");

    /**
     * Takes the parent's fields and getters unchanged, so the mobile dialog must keep the same
     * child element ids.
     */
    public ExtensionInfoDialogContent() {
        super(S_LOCATOR);
    }
}
