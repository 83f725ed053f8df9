package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

/**
 * Represents a web specific button widget.
 */
public class ButtonWidget extends Control {
    public static final String LOCATOR_SUFFIX = "-Button";

    public ButtonWidget(final WebElement element) {
        super(element);
    }

    /**
     * Gets the title of the button.
     *
     * @return the title of the button.
     */
    public String getTitle() {
        return getAttribute("title");
    }

    /**
     * Checks whether the button is enabled (i.e. if the button is not disabled).
     *
     * @return true if the button is enabled.
     */
    @Override
    public boolean isEnabled() {
        // The presence of the disabled attribute alone marks the button disabled, whatever its
        // value.
        return getAttribute("disabled") == null;
    }

    /**
     * Gets the background color css value of the button.
     *
     * @return the background color value as a string.
     */
    public String getBackgroundColor() {
        return getCssValue("background-color");
    }

    /**
     * True when the button's root element itself holds focus.
     */
    public boolean isFocusOnButton() {
        return isFocusOn(getWrappedElement());
    }

    /**
     * Clicks the button and returns this object as the same type.
     * @return this
     */
    public ButtonWidget clickButton() {
        clickOrTap(getWrappedElement());
        return this;
    }
}
