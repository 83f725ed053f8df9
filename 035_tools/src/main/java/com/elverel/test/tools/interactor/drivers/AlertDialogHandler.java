package com.elverel.test.tools.interactor.drivers;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import org.openqa.selenium.Alert;

/**
 * 
 * Manager class to handle all the functionality for showing/hiding modal alert
 * window
 * 
 */
public class AlertDialogHandler {

    /**
     * Handle modal dialog that does not have an ID. Selenium has built-in
     * handling for alert
     */
    public static final void dismissAlertPopup() {

        // Selenium's switchTo().alert() throws when no alert is open instead of returning null, so
        // calling this with no alert showing ends in an exception.
        Alert alert = WebDriverInstance.getDriver().switchTo().alert();
        if (alert != null) {
            InteractionLogger.logInfo("Closing alert window : " + alert.getText(),
                    AlertDialogHandler.class);
            // Dismiss corresponds to cancelling the dialog, not accepting it.
            alert.dismiss();
        }
    }
}
