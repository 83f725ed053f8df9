/*
 * Combines a text input and a listbox found under the root element. The IListWidget calls each
 * forward unchanged to the inner ListWidget, and search types a filter string into the input.
 */
package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;

/**
 * A list with a built-in filter search box.
 *
 * @see MultiSelectFilteringDropdownWidget
 */
public class FilteringListWidget extends Control implements IListWidget {
    @TabFindBy(dataTbTestId = "-TextInput", matchType = CssMatchType.ENDS_WITH)
    private TextFieldInputWidget m_searchBox;

    @TabFindBy(css = "div[role='listbox']")
    private ListWidget m_list;

    public FilteringListWidget(final WebElement root) {
        super(root);
    }

    /**
     * Passes the text to the input's setText as given and returns this, so a search can be chained
     * with a following selection.
     */
    public FilteringListWidget search(final String search) {
        m_searchBox.setText(search);
        return this;
    }

    @Override
    public List<String> getItemNames() {
        return m_list.getItemNames();
    }

    @Override
    public void selectItemAtIndex(final int itemIndex) {
        m_list.selectItemAtIndex(itemIndex);
    }

    @Override
    public void selectItem(final String itemName) {
        m_list.selectItem(itemName);
    }

    @Override
    public boolean isFocusOnItem(final int index) {
        return m_list.isFocusOnItem(index);
    }
}
