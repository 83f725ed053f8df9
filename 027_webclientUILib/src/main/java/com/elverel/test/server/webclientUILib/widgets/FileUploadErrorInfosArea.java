/*
 * Page object for the upload dialog's error-info area, which lists completed and failed files
 * under two header/content pairs. The constructor finds the area by the class name in LOCATOR and
 * then blocks until it is visible, so any instance already refers to an area on screen.
 * FileUploadFailure.selectMore creates one right after clicking the more/less toggle. The header
 * getters return the header text. The two list getters collect the text of each div inside the
 * matching content element.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Models the content of the tab-uploadDialog-errorInfosArea element if there
 * are failed files and/or warning for files that were skipped or not completely
 * uploaded. Will need to update the locator values if the DOM is modified with
 * more elements besides the two header/content pairs.
 */
public class FileUploadErrorInfosArea extends Control {
    public static final String LOCATOR = "tab-uploadDialog-errorInfosArea";

    @FindBy(className = "tab-uploadDialog-errorInfosCompletedHeader")
    private WebElement m_completedHeader;

    @FindBy(className = "tab-uploadDialog-errorInfosCompletedContent")
    private WebElement m_completedContent;

    @FindBy(className = "tab-uploadDialog-errorInfosFailedHeader")
    private WebElement m_failedHeader;

    @FindBy(className = "tab-uploadDialog-errorInfosFailedContent")
    private WebElement m_failedContent;

    public FileUploadErrorInfosArea() {
        super(By.className(LOCATOR));
        // Waiting here means callers never get an area that is not yet visible; if it stays
        // hidden, the WebDriverWait timeout escapes from the constructor.
        waitForErrorInfoAreaToAppear();
    }

    public void waitForErrorInfoAreaToAppear() {
        // With this WebDriverWait constructor, the 10 is a timeout in seconds.
        WebDriverWait wait =
                new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(this));
    }

    public String getCompletedHeaderTitle() {
        return m_completedHeader.getText();
    }

    public String getFailedHeaderTitle() {
        return m_failedHeader.getText();
    }

    public List<String> getCompletedFiles() {
        List<String> filesList = new ArrayList<>();

        // By.tagName finds every descendant div, not only direct children, so nested divs each add
        // an entry; an empty content element gives an empty list.
        List<WebElement> files = m_completedContent.findElements(By.tagName("div"));
        for (WebElement file : files) {
            filesList.add(file.getText());
        }

        return filesList;
    }

    /**
     * Works the same way as getCompletedFiles, but reads the failed-content element.
     */
    public List<String> getFailedFiles() {
        List<String> filesList = new ArrayList<>();

        List<WebElement> files = m_failedContent.findElements(By.tagName("div"));
        for (WebElement file : files) {
            filesList.add(file.getText());
        }

        return filesList;
    }
}
