package com.elverel.test.shared.sharedwidgets;

import java.util.List;

/**
 * Interface for a {@link org.openqa.selenium.support.ui.Select}-like widget.
 */
public interface IListWidget {
    /**
     * Item names in display order; the indices used by the other methods refer to this order.
     */
    public List<String> getItemNames();

    public void selectItemAtIndex(int itemIndex);

    public void selectItem(final String itemName);

    /**
     * Verify the focus is on the item at {@code index}.
     *
     * @param index The index of the item in the list.
     * @return isFocusOn true if the focus is on the item at {@code index}.
     */
    public boolean isFocusOnItem(final int index);
}
