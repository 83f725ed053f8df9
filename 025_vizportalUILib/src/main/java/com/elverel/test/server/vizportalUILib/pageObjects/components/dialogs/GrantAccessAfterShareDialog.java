/*
 * Page object for the collection grant-access dialog, whose single action clicks the grant access
 * button and returns the dialog for chaining.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

public class GrantAccessAfterShareDialog extends DialogWidget {
    /**
     * Passed to DialogWidget and also reused as the prefix of the button test id, which gives
     * collection-grant-access-grant-access-Button.
     */
    private static final String DIALOG_NAME = "collection-grant-access";

    @TabFindBy(dataTbTestId = DIALOG_NAME + "-grant-access-Button")
    public ButtonWidget m_grantAccessButton;

    public GrantAccessAfterShareDialog() {
        super(DIALOG_NAME);
    }

    public GrantAccessAfterShareDialog clickGrantAccessButton() {
        m_grantAccessButton.clickButton();
        return this;
    }
}
