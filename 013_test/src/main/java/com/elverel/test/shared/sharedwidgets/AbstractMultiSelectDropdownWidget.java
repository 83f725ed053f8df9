package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

/**
 * Represents widgets such as dropdownbutton that allow multiple selection from the list.
 *
 * @param <TListType> The type of the list.
 */
public abstract class AbstractMultiSelectDropdownWidget<TListType extends Control & IListWidget> extends DropdownButtonWidget<TListType> {

    /**
     * Package-private so only this package's factory code creates it.
     */
    AbstractMultiSelectDropdownWidget(final WebElement element) {
        super(element);
    }
}
