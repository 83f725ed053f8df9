/*
 * Wraps the NLP help center dialog as a DialogWidget bound to one fixed dialog id, with a single
 * action that clicks its close button.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.nlpPages.components;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

/**
 * Defines the NLP Help Center Dialog.
 */
public class NLPHelpCenterDialog extends DialogWidget
{
    private static final String M_HELP_CENTER_DIALOG_ID = "NLP-Help-Center-Dialog";

    /**
     * This field is never assigned in this class; it is reached only through this data test id
     * annotation.
     */
    @TabFindBy(dataTbTestId = "NLP-Help-Center-Close-Button-Button")
    private ButtonWidget m_closeButton;

    /**
     * Default constructor
     */
    public NLPHelpCenterDialog()
    {
        // Every instance passes the same id, so each one targets the same dialog element.
        super(M_HELP_CENTER_DIALOG_ID);
    }

    /**
     * Method to click the close button
     */
    public void clickClose()
    {
        m_closeButton.clickButton();
    }
}
