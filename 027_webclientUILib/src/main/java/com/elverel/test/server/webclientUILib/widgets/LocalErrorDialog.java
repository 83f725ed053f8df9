package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.sharedwidgets.DialogWidget;

/**
 * Represents an error dialog displayed when Web Edit enters local error mode.
 */
public class LocalErrorDialog extends DialogWidget
{
    /**
     * Name passed to DialogWidget to locate this dialog.
     */
    public static final String DIALOG_NAME = "Dialog-Provider-Dialog";

    public LocalErrorDialog()
    {
        // Takes no element, so the dialog is located solely by this name.
        super(LocalErrorDialog.DIALOG_NAME);
    }
}
