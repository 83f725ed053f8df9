/*
 * Page object for the status dialog shown after curator feedback is sent. It waits for the status
 * message to contain an expected string and closes the dialog with its close button.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

public class NLPFeedbackToCuratorStatusDialog extends Control {
    private static final By S_LOCATOR = TabBy.dataTbTestId("NLP-StatusDialog-Dialog-Floater");

    @TabFindBy(dataTbTestId="NLP-StatusDialog-Message")
    private WebElement m_statusMessage;

    @TabFindBy(dataTbTestId="NLP-StatusDialog-Dialog-CloseButton")
    private ButtonWidget m_closeButton;

    public NLPFeedbackToCuratorStatusDialog() {
        super(S_LOCATOR);
    }

    private boolean doesStatusDialogMessageContainGivenString(String expectedMessage) {
        // Case-sensitive substring test on the message's current text.
        return m_statusMessage.getText().contains(expectedMessage);
    }

    /**
     * Despite its name this only waits, polling for up to fifteen seconds; until throws a
     * TimeoutException if the text never appears.
     */
    public void assertStatusDialogMessageContains(String expectedMessage) {

        WebDriverWait wait = new WebDriverWait(this.getDriver(), 15);
        wait.until(p -> this.doesStatusDialogMessageContainGivenString(expectedMessage));
    }

    public void closeStatusDialog() {
        m_closeButton.clickButton();
    }
}
