/*
 * Wraps a date input control and sets its date by clearing its inner text field, then typing the
 * new text into it.
 */
package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

public class DateInputFieldWidget extends Control {

    private static final String TEXT_INPUT_LOCATOR_SUFFIX = "-text-field-TextInput";
    /**
     * Matches the inner text field by a data-tb-test-id that ends with this suffix, so any prefix
     * before it is accepted.
     */
    @TabFindBy(dataTbTestId = TEXT_INPUT_LOCATOR_SUFFIX, matchType = CssMatchType.ENDS_WITH)
    private TextFieldInputWidget m_textInput;

    public DateInputFieldWidget(final WebElement element) {
        super(element);
    }

    public void setDateText(String text) {
        m_textInput.clearText();
        m_textInput.setText(text);
    }
}
