/*
 * Confirms deletion of a draft in a standalone page object that takes its driver directly. The
 * constructor waits up to 10 seconds for the dialog body to become visible. deleteDraft clicks the
 * confirm button inside that body and waits up to 30 seconds for the dialog to disappear. Both
 * timeouts are logged and rethrown, so a missing dialog fails construction and an undismissed one
 * fails the delete.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DeleteDraftDialog{
    static final By DELETE_DRAFT_DIALOG = By.cssSelector("*[data-tb-test-id=react-confirm-action-dialog-Dialog-Body]");
    static final By DELETE_DRAFT_BUTTON = By.cssSelector("*[data-tb-test-id=confirm-action-dialog-confirm-Button]");
    final static Logger LOGGER = Logger.getLogger(DeleteDraftDialog.class);

    private final WebDriver m_webDriver;
    private final WebElement m_deleteDraftDialog;

    public DeleteDraftDialog(WebDriver driver) {
        m_webDriver = driver;
        try {
            m_deleteDraftDialog = new WebDriverWait(m_webDriver, 10)
                    .until(ExpectedConditions.visibilityOfElementLocated(DELETE_DRAFT_DIALOG));
        } catch (TimeoutException ex) {
            LOGGER.error("Couldn't find Workbook Delete Draft Dialog", ex);
            throw ex;
        }
    }
    public void deleteDraft() {
        // The confirm button is searched only within the dialog body captured by the constructor,
        // not across the whole page.
        m_deleteDraftDialog.findElement(DELETE_DRAFT_BUTTON).click();
        try {
            new WebDriverWait(m_webDriver, 30)
                    .until(ExpectedConditions.invisibilityOfElementLocated(DELETE_DRAFT_DIALOG));
        } catch (TimeoutException ex) {
            LOGGER.error("Delete workbook dialog wasn't dismissed", ex);
            throw ex;
        }
    }
}
