package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

/**
 * This class is the implementation of the "Overwrite data source" dialog.
 *
 */
public class DataSourceOverwriteDialog extends DialogWidget
{
    /**
     * Dialog id passed to the base class; DataSources appends "-Dialog-Floater" to it to locate
     * this dialog.
     */
    public static final String DIALOG_NAME = "overwrite-confirm-dialog-test-id";
    
    @TabFindBy(dataTbTestId = "overwrite-cancel-button-test-id-Button")
    private ButtonWidget m_cancelButton;
    
    @TabFindBy(dataTbTestId = "overwrite-ok-button-test-id-Button")
    private ButtonWidget m_okButton;
    
    public DataSourceOverwriteDialog() {
        super(DIALOG_NAME);
    }

    /**
     * Clicks the Cancel button.
     */
    public void clickCancel()
    {
        clickOrTap(m_cancelButton);
    }
    
    /**
     * Clicks the OK button.
     */
    public void clickOK()
    {
        clickOrTap(m_okButton);
    }
}
