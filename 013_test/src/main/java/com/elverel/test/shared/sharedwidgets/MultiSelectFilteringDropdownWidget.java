package com.elverel.test.shared.sharedwidgets;

import org.openqa.selenium.WebElement;

/**
 * A multi-select dropdown input allowing search/filtering of its list of options. Wraps
 * {@link AbstractMultiSelectDropdownWidget} with a {@link FilteringListWidget}.
 *
 * @see FilteringListWidget
 */
public class MultiSelectFilteringDropdownWidget
        extends AbstractMultiSelectDropdownWidget<FilteringListWidget> {
    /**
     * Multi-select dropdown whose list content is a FilteringListWidget.
     */
    public MultiSelectFilteringDropdownWidget(WebElement root) {
        super(root);
    }
}
