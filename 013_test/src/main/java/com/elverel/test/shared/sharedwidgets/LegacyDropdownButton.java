package com.elverel.test.shared.sharedwidgets;

import org.openqa.selenium.WebElement;

/**
 * Legacy dropdown box with a {@link ListMenuWidget} containing contents.
 */
public class LegacyDropdownButton extends DropdownButtonWidget<ListMenuWidget> {
    /**
     * Binds the dropdown content type to ListMenuWidget for DropdownWidget.
     */
    public LegacyDropdownButton(final WebElement element) {
        super(element);
    }
}
