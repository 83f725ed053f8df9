/*
 * Drives the by-field option of the top-n section: a radio button whose root element also holds a
 * top/bottom dropdown and a text box for N. setTopNValues chooses the direction first and then
 * types N. select clicks the radio only when it is not already selected, so repeated calls leave
 * it selected.
 */
package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.WebElement;

/**
 * Page object for top n values section's by field radio button
 * 
 */
public class CategoricalFilterTopNRadioButton extends RadioButtonWidget {

    private static final String BY_FIELD_TEXT_BOX_ID = "top-n-value-textbox-TextInput";

    @TabFindBy(dataTbTestId = "top-n-top-bottom-dropdown")
    private SingleSelectDropdownWidget m_topBottomDropdown;

    @TabFindBy(dataTbTestId = "top-n-parameter-dropdown")
    private SingleSelectDropdownWidget m_valueParameterDropdown;

    @TabFindBy(dataTbTestId = BY_FIELD_TEXT_BOX_ID)
    private TextFieldInputWidget m_nValueTextBox;

    public CategoricalFilterTopNRadioButton(WebElement root) {
        super(root);
    }

    public String getNValue() {
        return m_nValueTextBox.getText();
    }

    /**
     * Passes value to setText unchanged, as a string such as "10".
     */
    public void setNValue(String value) {
        m_nValueTextBox.setText(value);
    }

    /**
     * Sets the direction first, then N; the direction is matched by FilterDirection.toString, the
     * extracted top or bottom string.
     */
    public void setTopNValues(CategoricalFilterDialog.FilterDirection filterDirection, String value) {
        selectByFieldFilterDirection(filterDirection);
        setNValue(value);
    }

    public void selectByFieldFilterDirection(CategoricalFilterDialog.FilterDirection direction) {
        m_topBottomDropdown.open().selectItem(direction.toString());
    }
    
    public void select() {
        if(!isSelected()) {
            clickRadioButtonElement();
        }
    }
}
