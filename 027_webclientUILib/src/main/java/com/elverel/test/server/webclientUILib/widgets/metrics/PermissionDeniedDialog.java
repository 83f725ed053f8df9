/*
 * Page object for the permission denied dialog, identified by the name "permission-denied-dialog".
 * Its only action is pressing the OK button, which is located by test id.
 */
package com.elverel.test.server.webclientUILib.widgets.metrics;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

public class PermissionDeniedDialog extends DialogWidget {
    private static final String DIALOG_NAME = "permission-denied-dialog";

    @TabFindBy(dataTbTestId = "permission-denied-dialog-ok-Button")
    private ButtonWidget m_oKButton;

    public PermissionDeniedDialog() {
        super(DIALOG_NAME);
    }

    public void clickOK() { clickOrTap(m_oKButton); }
}
