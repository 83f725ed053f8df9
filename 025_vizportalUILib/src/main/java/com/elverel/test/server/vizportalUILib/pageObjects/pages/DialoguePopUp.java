package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import org.openqa.selenium.Alert;

/**
 * Common methods to deal with pop-up dialogue
 */
public class DialoguePopUp extends VizportalPageObjectBase
{
     /**
     * Simply accept the pop-up dialogue.
     */
    public void acceptPopUpDialogueWithWait()
    {
        // Throws if no alert is open; switching to it is required before accept or dismiss.
        Alert alert = getDriver().switchTo().alert();
        alert.accept();
        // Accepting may trigger server requests; waiting keeps the next step from racing them.
        waitForAxiosRequestToFinish();
    }

    /**
     * Simply cancel the pop-up dialogue.
     */
    public void cancelPopUpDialogue()
    {
        Alert alert = getDriver().switchTo().alert();
        alert.dismiss();
        // Dismissing can still fire requests, so the same wait applies.
        waitForAxiosRequestToFinish();
    }

    /**
     * Simply accept the pop-up dialogue.
     */
    public void acceptPopUpDialogueWithoutWait()
    {
        Alert alert = getDriver().switchTo().alert();
        // Returns as soon as the alert closes; the caller must handle any pending requests.
        alert.accept();
    }
}
