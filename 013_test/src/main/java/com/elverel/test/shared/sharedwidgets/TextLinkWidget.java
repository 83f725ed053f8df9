package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

/**
 * Class representing a text link.
 *
 */
public class TextLinkWidget extends Control {

    public static final String LOCATOR_SUFFIX = "-TextLink";

    public TextLinkWidget(WebElement element) {
        super(element);
    }

    /**
     * Returns the widget title.
     *
     * @return widget title.
     */
    public String getTitle() {
        return getAttribute("title");
    }

    @Override
    public boolean isEnabled() {
        // Any presence of the disabled attribute, whatever its value, makes the link disabled.
        return getAttribute("disabled") == null;
    }

    /**
     * Returns the background color CSS value.
     * @return background color
     */
    public String getBackgroundColor() {
        // Returns the computed CSS value as the browser formats it.
        return this.getCssValue("background-color");
    }

    /**
     * Returns true when the link element is focused
     *
     * @return the boolean value that indicates if the link element is focused
     */
    public boolean isFocusOnButton() {
        WebElement buttonElement = getWrappedElement();
        return isFocusOn(buttonElement);
    }

    /**
     * Clicks the text link.
     */
    public TextLinkWidget clickLink() {
        clickOrTap(getWrappedElement());
        return this;
    }
}
