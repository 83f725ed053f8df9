/*
 * Base for content-detail dialogs, which can edit tags, move content and save. T is the subclass
 * itself, so the tag methods return the subclass and calls can chain, as in
 * editTags().addTag(...).addTag(...). Tags are added only after editTags() has opened the editor,
 * and saveChanges() blocks until the dialog closes.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.TagsEditorWidget;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

abstract class ContentDetailsDialog<T extends ContentDetailsDialog<T>> extends DialogWidget {
    private static final String LOCATOR = "content-detail-dialog";

    @TabFindBy(dataTbTestId="move-to-container-Button")
    private ButtonWidget m_moveButton;

    @TabFindBy(dataTbTestId="edit-tags-Button")
    private ButtonWidget m_editTagsButton;

    @TabFindBy(dataTbTestId="tags-editor-ChipPicker")
    private TagsEditorWidget m_tagsEditor;

    @TabFindBy(dataTbTestId="inline-editor-save-Button")
    private ButtonWidget m_saveButton;

    @TabFindBy(dataTbTestId="inline-editor-cancel-Button")
    private ButtonWidget m_cancelButton;

    protected ContentDetailsDialog() {
        super(LOCATOR);
    }

    /**
     * Waits only 1 second for the tag editor to become visible. Otherwise the wait throws a
     * timeout.
     */
    public T editTags() {
        m_editTagsButton.clickButton();
        WebDriverWait wait = new WebDriverWait(getDriver(), 1);
        wait.until(ExpectedConditions.visibilityOf(m_tagsEditor));
        // The unchecked cast holds as long as each subclass passes itself as T.
        return (T)this;
    }

    public T addTag(String tag) {
        m_tagsEditor.addTag(tag);
        return (T)this;
    }

    public boolean isMoveDisplayed() {
        return m_moveButton.isElementDisplayed();
    }

    /**
     * Returns the move dialog once it has appeared, so callers can use it at once.
     */
    public MoveContentDialog moveContent() {
        m_moveButton.clickButton();
        MoveContentDialog moveContentDialog = new MoveContentDialog();
        moveContentDialog.waitForDialogToAppear();
        return moveContentDialog;
    }
    public void saveChanges() {
        m_saveButton.clickButton();
        waitForDialogToDisappear();
    }
}
