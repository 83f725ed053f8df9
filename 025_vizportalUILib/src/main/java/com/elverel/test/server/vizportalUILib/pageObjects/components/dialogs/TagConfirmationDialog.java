/*
 * Wraps a TagsEditorWidget, located by test id inside a confirmation dialog, and passes tag
 * adding, searching, deleting and listing on to it.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.TagsEditorWidget;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ListWidget;

import java.util.List;

public class TagConfirmationDialog extends ConfirmationDialogReact {

    @TabFindBy(dataTbTestId = "tags-editor-ChipPicker")
    private TagsEditorWidget m_tagEditor;

    /**
     * Returns this dialog, as deleteTag does, so tag edits can be chained.
     */
    public TagConfirmationDialog addTag(String tagName) {
        m_tagEditor.addTag(tagName);
        return this;
    }

    public ListWidget searchForTag(String searchText) {
        return m_tagEditor.searchForTag(searchText);
    }

    public TagConfirmationDialog deleteTag(String tagName) {
        m_tagEditor.deleteTag(tagName);
        return this;
    }

    public List<String> getTags() {
        return m_tagEditor.getTags();
    }
}
