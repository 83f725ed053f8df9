package com.elverel.test.shared.sharedwidgets;

import org.openqa.selenium.WebElement;

/**
 * The generic dropdown widget with a filtering list
 *
 */
public class SingleSelectFilteringDropdownWidget extends AbstractSingleSelectDropdownWidget<FilteringListWidget> {

    /**
     * Public constructor
     * @param root The web element representing this root drop down.
     */
    public SingleSelectFilteringDropdownWidget(WebElement root) {
        // All dropdown behaviour comes from the abstract base; only the list type differs, being a
        // filtering list.
        super(root);
    }

}
