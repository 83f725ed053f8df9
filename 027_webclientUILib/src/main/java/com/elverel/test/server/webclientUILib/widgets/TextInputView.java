package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Wrapper for a clearable text box; the text is read from the input's value attribute.
 */
public class TextInputView extends Control
{

    public static final String  LOCATOR                 = "tabTextInputView";

    private static final String VALUE_ATTRIBUTE         = "value";

    @FindBy(className = "tabClearableTextBoxClearButton")
    private WebElement          m_clearButton;

    @FindBy(className = "tabTextInputViewInputElement")
    private WebElement          m_inputBox;

    TextInputView(WebElement root)
    {
        super(root);
    }

    /**
     * Enter a string in the text box.
     * 
     * @param text
     *            Used as input for text box.
     * @return This TextInputView object.
     */
    public TextInputView enterText(String text)
    {
        // Send key sequence to text box
        m_inputBox.sendKeys(text);
        return this;
    }

    /**
     * Get the text from this text box.
     * 
     * @return The String representation of the text in the text box.
     */
    @Override
    public String getText()
    {
        // Return the value attribute of this tab text input box
        return m_inputBox.getAttribute(VALUE_ATTRIBUTE);
    }

    /**
     * Clear any text in this text box.
     * 
     * @return This TextInputView object.
     */
    public TextInputView clearText()
    {
        // Press the clear button
        clickOrTap(m_clearButton);

        return this;
    }

    /**
     * Move the text cursor location to the given index.
     * 
     * @param location
     *            The numerical index with which to position the cursor at.
     * @return This TextInputView object.
     */
    public TextInputView setCursorPosition(int location)
    {
        int textLength = getText().length();

        // Throw exception if the text length is out of bounds
        if (location < 0 || location > textLength)
        {
            throw new IndexOutOfBoundsException(String.format(
                    "Cannot set cursor position to %d. Current text length is %d.", location,
                    textLength));
        }

        // Reset the position of the cursor to home location
        m_inputBox.sendKeys(Keys.HOME);

        // Move cursor to right to new location
        for (int i = 0; i < location; i++)
        {
            m_inputBox.sendKeys(Keys.ARROW_RIGHT);
        }

        return this;
    }
}
