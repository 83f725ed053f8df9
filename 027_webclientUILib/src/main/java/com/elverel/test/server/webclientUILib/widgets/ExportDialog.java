package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represents an export dialog model.
 */
public class ExportDialog extends DialogWidget {

    @FindBy(css = "[data-test-id='DownloadLink']")
    private WebElement m_downloadButton;

    @TabFindBy(dataTbTestId = "CancelBtn-Button")
    private ButtonWidget m_cancelButton;

    /**
     * The glass overlay stays while the download dialog is busy; its disappearance is used as the
     * sign the download finished.
     */
    private By m_dailogGlass = TabBy.dataTbTestId("FileDownload-Dlg-Dialog-Glass");

    /**
     * Constructs an ExportDialog object
     */
    public ExportDialog() {
        super("FileDownload-Dlg");
    }

    /**
     * Clicks the download button
     *
     * @return boolean which indicate whether the download is success or not.
     */
    public boolean download() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.elementToBeClickable(m_downloadButton));
        // Moving to the link before clicking makes the click land on the element itself.
        new Actions(getDriver()).moveToElement(m_downloadButton).click().build().perform();

        // Wait all pending commands to finish
        ServerCommandWrapper.waitForCommandsToComplete();

        // Now wait for the dialog glass to disappear, meaning the downloading is complete
        try {
            // Reuses the same 10-second wait; a timeout is reported as false rather than thrown.
            wait.until(ExpectedConditions.invisibilityOfElementLocated(m_dailogGlass));
            return true;
        } catch (TimeoutException e) {
            return false;
        }
    }

    /**
     * Clicks the cancel button
     *
     * @return ExportDialog object
     */
    public ExportDialog cancel() {
        // The cast relies on the base cancel returning this same dialog.
        return (ExportDialog) cancel(m_cancelButton);
    }

    /**
     * Gets the download link of the download button
     *
     * @return the download link as a string in the 'href' attribute
     */
    public String getDownloadLink() {
        return m_downloadButton.getAttribute("href");
    }

    /**
     * Returns whether cancel button has focus.
     *
     * @return
     */

    public boolean isFocusOnCancelButton() {
        return m_cancelButton.isFocusOnButton();
    }
}
