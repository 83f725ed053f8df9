package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.shared.webuilib.components.Control;

import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

public class TextFieldInputWidget extends Control {

    private final static String PLACEHOLDER_ATTRIBUTE = "placeholder";
    private final static String VALUE_ATTRIBUTE = "value";

    public static final String LOCATOR_SUFFIX = "-TextInput";

    public TextFieldInputWidget(WebElement element){
        super(element);
    }

    /**
     * set textbox with text element and EMPTY it before that, please use {@code enterText(String)} which no EMPTY action
     * @param text the text value to set
     * @return this widget
     */
    public TextFieldInputWidget setText(String text){
        // Focus must be in the field before backspacing clears it.
        clickOrTap(this);
        clearTextWithBackspace(this);
        sendKeys(text);
        return this;
    }

    /**
     * set textbox with text element with carriage return additional to it, the function combines the functionality of
     * {@code setText} and pressing return.
     * please use {@code enterText(String)} which no EMPTY action.
     * @param text the text value to set
     * @return this widget
     */
    public TextFieldInputWidget setTextWithCarriageReturn(String text){
        clickOrTap(this);
        clearTextWithBackspace(this);
        // The trailing newline submits the field after typing, like pressing return.
        sendKeys(text + '\n');
        return this;
    }

    /**
     * enter text to textbox without empty it previously,
     * please use {@code setText(String)} or {@code setTextWithCarriageReturn(String)} with EMPTY action
     * @param text the text value to enter
     * @return this widget
     */
    public TextFieldInputWidget enterText(String text){
        // Waits before clicking so typing is not lost on a field that is not yet interactive;
        // existing text is kept and appended to.
        PageObjectUtilities.waitForElementClickable(getWrappedElement());
        click();
        sendKeys(text);
        return this;
    }

    /**
     * Clears any text in the textbox with CTRL-A + Delete and asserts that it is empty afterwards.
     *
     * @return this widget
     */
    public TextFieldInputWidget clearText(){
        PageObjectUtilities.waitForElementClickable(getWrappedElement());
        click();
        // Select-all uses Control, so on platforms whose select-all key differs the text may not
        // clear and the assertion below fails.
        sendKeys(Keys.CONTROL,"a");
        sendKeys(Keys.DELETE);
        // getText() can be empty while existing value available.
        String text = getText();
        // Falls back to the value attribute when the text is empty or null.
        text = (StringUtils.isEmpty(text))? getAttribute(VALUE_ATTRIBUTE): text;
        Assert.assertTrue("Expected text to be empty after CTRL-A + Delete.", StringUtils.isEmpty(text));
        return this;
    }

    @Override
    public String getText(){
        // Input text lives in the value attribute, so this returns what the user typed rather than
        // the element's inner text.
        return this.getAttribute(VALUE_ATTRIBUTE);
    }

    public String getPlaceholderText(){
        return this.getAttribute(PLACEHOLDER_ATTRIBUTE);
    }

    @Override
    public String getTagName() {
        return "input";
    }

    @Override
    public boolean isEnabled() {
        // Any presence of the disabled attribute, whatever its value, makes the input disabled.
        return null == this.getAttribute("disabled");
    }

}
