/*
 * Page object for the failure state of the upload progress dialog;
 * FileUploadProgressDialog.getUploadFailure builds it on the dialog's progress container. It reads
 * the error title, the message and the completed/failed sub-titles, and exposes the retry,
 * more/less and ignore-and-continue buttons with click actions. More and Less are one toggle
 * button. selectMore clicks it and returns a FileUploadErrorInfosArea whose constructor waits for
 * the expanded area. selectLess clicks the same button and returns nothing.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class FileUploadFailure extends Control {
    @FindBy(className = "tab-uploadDialog-errorTitle")
    private WebElement m_uploadErrorTitle;

    /**
     * The message and the two sub-titles are typed as FileUploadFatalError controls, but this
     * class only calls getText on them.
     */
    @FindBy(className = "tab-uploadDialog-errorMessage")
    private FileUploadFatalError m_uploadErrorMessage;

    @FindBy(className = "tab-uploadDialog-errorTitleComplete")
    private FileUploadFatalError m_uploadErrorTitleComplete;

    @FindBy(className = "tab-uploadDialog-errorTitleFailed")
    private FileUploadFatalError m_uploadErrorTitleFailed;

    @TabFindBy(dataTbTestId = "FileUploadRetryButton-Button")
    private ButtonWidget m_uploadRetryButton;

    @TabFindBy(dataTbTestId = "MoreButtonExpando-Expando-Button")
    private ButtonWidget m_uploadErrorMoreLessButton;

    @TabFindBy(dataTbTestId = "FileUploadIgnoreAndContinueButton-Button")
    private ButtonWidget m_uploadIgnoreAndContinueButton;

    /**
     * Each constant's toString returns the button's visible label; the field holding it is named
     * m_color but stores that label text.
     */
    @SuppressWarnings("ImmutableEnumChecker")
    public enum ErrorInfoButton {
        MORE("More"),
        LESS("Less"),
        IGNORE_FAILURES_AND_CONTINUE("Ignore Failures and Continue");

        private String m_color;

        ErrorInfoButton(String color) {
            m_color = color;
        }

        @Override
        public String toString() {
            return m_color;
        }
    }

    public FileUploadFailure(WebElement element) {
        super(element);
    }

    public ButtonWidget getRetryButton() {
        return m_uploadRetryButton;
    }

    public ButtonWidget getMoreLessErrorButton() {
        return m_uploadErrorMoreLessButton;
    }

    public String getUploadErrorTitle() {
        return m_uploadErrorTitle.getText();
    }

    public String getUploadErrorTitleComplete() {
        return m_uploadErrorTitleComplete.getText();
    }

    public String getUploadErrorTitleFailed() {
        return m_uploadErrorTitleFailed.getText();
    }

    public String getUploadErrorMessage() {
        return m_uploadErrorMessage.getText();
    }

    /**
     * Returns only once the expanded area is visible, because the FileUploadErrorInfosArea
     * constructor waits up to 10 seconds for it.
     */
    public FileUploadErrorInfosArea selectMore() {
        clickOrTap(m_uploadErrorMoreLessButton);
        return new FileUploadErrorInfosArea();
    }

    /**
     * Clicks the same toggle as selectMore without checking the current state first.
     */
    public void selectLess() {
        clickOrTap(m_uploadErrorMoreLessButton);
    }

    public void selectRetry() {
        clickOrTap(m_uploadRetryButton);
    }

    public ButtonWidget getIgnoreAndContinueButton() {
        return m_uploadIgnoreAndContinueButton;
    }

    public void selectIgnoreAndContinue() {
        clickOrTap(m_uploadIgnoreAndContinueButton);
    }
}
