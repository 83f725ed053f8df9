package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

/**
 * Class for page object on the 'share-private-collection-warning' dialog.
 */
public class SharePrivateCollectionDialog extends DialogWidget {

    /**
     * The dialog's name, passed to DialogWidget's constructor.
     */
    private static final String DIALOG_NAME = "share-private-collection-warning";

    @TabFindBy(dataTbTestId = "share-private-collection-warning-yes-Button")
    public ButtonWidget m_privateToPublicWarningYesButton;

    public SharePrivateCollectionDialog() {
        super(DIALOG_NAME);
    }

    /**
     * Clicks Yes, then waits for the warning dialog to close.
     */
    public void clickOnYes() {
        m_privateToPublicWarningYesButton.clickButton();
        waitForDialogToDisappear();
    }

}
