/*
 * Edit-axis dialog whose root is located by its floater test id; it adds no behaviour to
 * EditAxisDialog.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;

import org.openqa.selenium.By;

public class EditAxisWebClientDialog extends EditAxisDialog {
    private static final By S_LOCATOR = TabBy.dataTbTestId("edit-axis-dialog-Dialog-Floater");

    public EditAxisWebClientDialog() {
        super(S_LOCATOR);
    }
}
