package com.elverel.test.shared.sharedwidgets;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * An input field for integer values. Supports arrow up/down inputs.
 */
public class IntegerStepperWidget extends TextFieldInputWidget {
    public static final String LOCATOR_FULL_SUFFIX = "-IntegerStepperWidget-TextInput";

    public IntegerStepperWidget(final WebElement element) {
        super(element);
    }

    /**
     * Clears the input and types the given text.
     */
    @Override
    public IntegerStepperWidget setText(final String text) {
        // Clears first so the typed text replaces the value instead of being appended to it.
        clearText();
        sendKeys(text);
        return this;
    }

    public IntegerStepperWidget setText(final int text) {
        // Writes the number as decimal digits, e.g. -3 becomes "-3".
        setText(String.valueOf(text));
        return this;
    }

    /**
     * Increment the value within the input, via the up arrow.
     */
    public IntegerStepperWidget up() {
        // Each call sends one key press; the widget in the page decides how far the value moves.
        sendKeys(Keys.UP);
        return this;
    }

    /**
     * Decrement the value within the input, via the down arrow.
     */
    public IntegerStepperWidget down() {
        sendKeys(Keys.DOWN);
        return this;
    }

    /**
     * Presses the Return key in the input.
     */
    public IntegerStepperWidget hitReturn() {
        sendKeys(Keys.RETURN);
        return this;
    }
}
