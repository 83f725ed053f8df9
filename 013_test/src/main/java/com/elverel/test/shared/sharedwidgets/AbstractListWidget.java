package com.elverel.test.shared.sharedwidgets;

import com.google.common.collect.Lists;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Generic Base class of an abstract list widget. Handles most of the details for selecting single item and querying state and values.
 *
 * @param <TItem> The type of items in the list widget.
 * @param <T> the type of the subclass. Used to provide methods a return type of the subclass
 */
public abstract class AbstractListWidget<TItem extends WebElement, T extends AbstractListWidget<TItem, T>> extends Control implements IListWidget {
    public static final String LOCATOR = "div[role='listbox']";

    @TabFindBy(css = "div[role='option']")
    protected List<TItem> m_items;

    /**
     * Excludes only options explicitly marked aria-disabled="true"; options with no attribute or
     * "false" count as enabled.
     */
    @TabFindBy(css = "div[role='option']:not([aria-disabled='true'])")
    protected List<TItem> m_enabledItems;

    /**
     * Constructor for the wrapper.
     *
     * @param root The internal root of the wrapper.
     */
    public AbstractListWidget(final WebElement root) {
        super(root);
    }

    /**
     * Wait for the list to appear on the screen.
     * @return this
     */
    public T waitForListToAppear() {
        // Waits up to 5 seconds, then throws a timeout exception.
        final WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(driver -> isElementDisplayed());
        // Unchecked cast; correct only when T is the concrete subclass, as the type parameter
        // requires.
        return (T) this;
    }

    @Override
    public List<String> getItemNames() {
        // Copied into a new list because the transformed view would call getText again on every
        // access.
        return new ArrayList<>(Lists.transform(m_items, WebElement::getText));
    }
    /**
     * Gets the list of the enabled items(no aria-disabled="true") in the list.
     *
     * @return a list of names for the items
     */
    public List<String> getEnabledItemNames() {
        return new ArrayList<>(Lists.transform(m_enabledItems, WebElement::getText));
    }

    /**
     * Selects an item via clicking it, by looking up from a specific index.
     *
     * @param itemIndex The index of the item we want to select.
     */
    @Override
    public void selectItemAtIndex(final int itemIndex) {
        // Throws IndexOutOfBoundsException for an index outside the current items.
        final TItem item = m_items.get(itemIndex);
        selectItem(item);
    }

    /**
     * Selects a single element by looking up using the data-itemvalue attribute that might be placed on certain implementations of list
     * items that are different from the names of the items. If no such attribute exists, then this method will fail.
     *
     * @param dataItemValue the value of the data-itemvalue attribute that exists on the item.
     * @return this
     */
    public T selectItemByDataItemValueAttribute(final String dataItemValue) {
        selectItem(getItemByDataItemValueAttribute(dataItemValue));
        return (T) this;
    }

    /**
     * Selects an item via clicking it, by looking up from a name of an item.
     *
     * @param itemName The name of the item we want to select.
     */
    @Override
    public void selectItem(final String itemName) {
        // A name not in the list gives index -1, which makes the index lookup throw; only the
        // first of duplicate names is ever chosen.
        final int itemIndex = getItemNames().indexOf(itemName);
        selectItemAtIndex(itemIndex);
    }

    /**
     * Allows for checking focus on the item in the list with the specified index.
     *
     * @param index index of the item in the list to verify if in focus.
     * @return whether the currently selected item is the specified item.
     */
    @Override
    public boolean isFocusOnItem(final int index) {
        TItem item = m_items.get(index);
        // Focus here means the list's aria-activedescendant equals the item's id, not browser
        // focus.
        return item.getAttribute("id").equals(getAttribute("aria-activedescendant"));
    }

    /**
     * Allows for checking focus on the item in the list with the string name.
     *
     * @param itemName name of the item in the list to verify if in focus.
     * @return whether the currently selected item is the specified item.
     */
    public boolean isFocusOnItem(final String itemName) {
        return isFocusOnItem(getItemNames().indexOf(itemName));
    }

    /**
     * Scrolls to an item in the list and clicks it.
     *
     * @param item The item to click.
     * @return this;
     */
    private T selectItem(TItem item) {
        // Scrolled first so the item is in view before the click.
        PageObjectUtilities.scrollElementView(item);

        clickOrTap(item);

        return (T) this;
    }

    private TItem getItemByDataItemValueAttribute(String dataItemValue) {
        for (TItem item : m_items) {
            // An item lacking the attribute throws here; no match returns null, so selecting an
            // absent value fails on the null item.
            if (item.getAttribute("data-itemvalue").equals(dataItemValue)) {
                return item;
            }
        }

        return null;
    }
}
