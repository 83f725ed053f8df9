package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

/**
 * Represents widgets such as selectorbutton and combobox. All of which spawn a popup with items in a list and then
 * select one item to be the currently selected item to be shown on the widget.
 *
 * @param <TListType> The type of list that pops up off the button.
 */
public abstract class AbstractSingleSelectDropdownWidget<TListType extends Control & IListWidget> extends DropdownButtonWidget<TListType> {
    /**
     * Package-private, so instances come from this package's factory code, not from tests
     * directly.
     */
    AbstractSingleSelectDropdownWidget(final WebElement element) {
        super(element);
    }
}
