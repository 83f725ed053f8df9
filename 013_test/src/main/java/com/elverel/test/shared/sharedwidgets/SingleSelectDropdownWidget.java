package com.elverel.test.shared.sharedwidgets;

import org.openqa.selenium.WebElement;

/**
 * The generic dropdown widget
 *
 */
public class SingleSelectDropdownWidget extends AbstractSingleSelectDropdownWidget<ListWidget> {

    /**
     * Public constructor
     * @param root The web element representing this root drop down.
     */
    public SingleSelectDropdownWidget(WebElement root) {
        super(root);
    }

    /**
     * Click on the dropdown button
     *
     * @return this widget
     */
    public SingleSelectDropdownWidget clickButton() {
        // Clicking the root toggles the flyout, so calling this twice may close it again.
        clickOrTap(getWrappedElement());
        return this;
    }

    /**
     * Returns true if the dropdown is expanded and false otherwise
     *
     * @return whether the dropdown flyout is displayed
     */
    public boolean isExpanded() {
        String flyoutId = "flyoutlistmenu";

        // The flyout is looked up by a fixed id rather than under this widget, so any open flyout
        // list menu with that id reports this dropdown as expanded.
        ListMenuWidget listMenuWidget = new ListMenuWidget(flyoutId);
        return listMenuWidget.isElementDisplayed();
    }

}
