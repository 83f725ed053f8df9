/*
 * Page object for the upload dialog's fatal-error panel. It reads the panel title, the subtitle
 * message and the list of recently ignored files, and clicks the skip or cancel button.
 * FatalErrorType holds expected subtitle texts for known error kinds, so tests can compare
 * getErrorMessage with a constant's toString. FATAL_ERROR_TITLE is the expected title text.
 * FileUploadFatalErrorSameFileName extends this class and reuses its protected title field and
 * skip-button field.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class FileUploadFatalError extends Control {

    public static final String LOCATOR = "tab-uploadDialog-fatalError";

    /**
     * Static locator built from LOCATOR, usable without an instance to find or wait for the panel.
     */
    public static By m_fatalError = By.className(LOCATOR);

    public static final String FATAL_ERROR_TITLE = "Can't Upload Files";

    @SuppressWarnings("ImmutableEnumChecker")
    public enum FatalErrorType {
        UNSUPPORTED_FILE("This file type is currently not supported on the web. To use this type of file, " +
                "connect to it from Tableau Desktop and then publish it to the server."),
        LARGE_FILE("File too large. Maximum size: 1.0 GB"),
        EMPTY_FILE("This file is empty. Try again using a different file."),
        /**
         * NONE marks the case where no fatal error is expected, rather than holding a subtitle
         * text.
         */
        NONE("no fatal error expected");

        private String m_name;

        FatalErrorType(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    @FindBy(className = "tab-uploadDialog-fatalError-title")
    protected WebElement m_errorTitle;

    @FindBy(className = "tab-uploadDialog-fatalError-subtitle")
    protected WebElement m_errorSubTitle;

    @FindBy(className = "tab-uploadDialog-fatalError-recentlyIgnoredContainer")
    protected WebElement m_ignoredFileContainer;

    @TabFindBy(dataTbTestId = "FatalErrorCancelButton-Button")
    protected ButtonWidget m_cancelError;

    @TabFindBy(dataTbTestId = "FatalErrorSkipButton-Button")
    protected ButtonWidget m_skipError;

    public FileUploadFatalError(WebElement element) {
        super(element);
    }

    public String getErrorTitle() {
        return m_errorTitle.getText();
    }

    public String getErrorMessage() {
        return m_errorSubTitle.getText();
    }

    /**
     * FileUploadFatalErrorSameFileName treats this same skip button as its Replace button.
     */
    public ButtonWidget getSkipAndUploadButton() {
        return m_skipError;
    }

    public ButtonWidget getCancelButton() {
        return m_cancelError;
    }

    public List<String> getIgnoredFiles() {
        List<String> unSupportedFiles = new ArrayList<>();
        // The file names sit two div levels down: first the first div inside the container, then
        // every div under it. findElement throws NoSuchElementException if the container holds no
        // div.
        WebElement ignoredContainer = m_ignoredFileContainer.findElement(By.tagName("div"));
        List<WebElement> files = ignoredContainer.findElements(By.tagName("div"));

        // Each div's text becomes one entry, in document order.
        for (WebElement file : files) {
            unSupportedFiles.add(file.getText());
        }

        return unSupportedFiles;
    }

    public void selectSkipAndUpload() {
        clickOrTap(m_skipError);
    }

    public void cancelDialog() {
        clickOrTap(m_cancelError);
    }
}
