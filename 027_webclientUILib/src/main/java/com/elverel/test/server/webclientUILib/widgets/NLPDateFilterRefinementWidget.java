/*
 * Page object for the NLP date-filter refinement dialog, with a radio group, a date-aggregation
 * dropdown, last-N and next-N inputs and a read-only date range label. Setting either N input
 * shares one helper that types the value, then waits up to ten seconds for the range label to be
 * displayed and returns the input for chaining. Radio selection waits for the group to be
 * displayed first and returns the dialog itself, so calls can be chained.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

public class NLPDateFilterRefinementWidget extends NLPRefinementWidgetBaseDialogBox {

    /**
     * The ^= test matches only when the class attribute string begins with this prefix, so it
     * fails if another class is listed first.
     */
    @FindBy(css = "[class^='DateFilter__radioButtonsSection']")
    private RadioGroupWidget m_radioButtonGroup;

    @TabFindBy(dataTbTestId="NLP-RelativeDateFilter-DateAggregation")
    private SingleSelectDropdownWidget m_dateAggregationDropdown;

    @TabFindBy (dataTbTestId = "NLP-DateFilter-Relative-LastN-TextInput")
    private TextFieldInputWidget m_lastNInput;

    @TabFindBy (dataTbTestId = "NLP-DateFilter-Relative-NextN-TextInput")
    private TextFieldInputWidget m_nextNInput;

    @TabFindBy (dataTbTestId = "NLP-RelativeDateFilter-Datetimerange")
    private WebElement m_datetimeRange;

    public TextFieldInputWidget setNextNTextInput(String input) {
        return setTextInputValue(m_nextNInput, input);
    }

    public TextFieldInputWidget setLastNTextInput(String input) {
        return setTextInputValue(m_lastNInput, input);
    }
    /**
     * Both N inputs go through here so they wait the same way; until throws a TimeoutException if
     * the range label is not displayed within ten seconds.
     */
    private TextFieldInputWidget setTextInputValue(TextFieldInputWidget inputWidget, String inputValue) {
        inputWidget.setText(inputValue);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> isElementDisplayed(m_datetimeRange));
        return inputWidget;
    }

    public String getDatetimeRangeText() {
        // Reads the label's text as it is now; call after an input setter so the label is
        // displayed.
        return m_datetimeRange.getText();
    }

    public NLPDateFilterRefinementWidget clickRadioButton(String labelName) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> isElementDisplayed(m_radioButtonGroup));
        // Selects the radio button by its visible label text.
        m_radioButtonGroup.selectItem(labelName);
        return this;
    }

    public void selectFromDateAggregationDropdown(DatetimeAggregationOptions datetimeAggregation) {
        // Opens the dropdown and selects the entry whose text equals
        // datetimeAggregation.toString().
        m_dateAggregationDropdown.open().selectItem(datetimeAggregation.toString());
    }
}
