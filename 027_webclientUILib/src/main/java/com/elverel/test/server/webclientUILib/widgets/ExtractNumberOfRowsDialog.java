/*
 * Controls the extract number-of-rows dialog, where rows come from all rows, the top part or a
 * sample. The radio methods pick the mode. The text setters clear the field before typing and
 * return the dialog so calls can chain. The unit and table setters open a dropdown and select an
 * item named by a string. None of the methods waits or reads back the result.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.By;

public class ExtractNumberOfRowsDialog extends DialogWidget {

    private static final String DIALOG_NAME = "sampling-uber";
    /**
     * Resolves to the test id "sampling-uber-Dialog".
     */
    private static final By S_LOCATOR = TabBy.dataTbTestId(DIALOG_NAME + "-Dialog");

    @TabFindBy(dataTbTestId = "all-rows-Label")
    protected RadioButtonWidget m_allRowsRadioButton;

    @TabFindBy(dataTbTestId = "top-Label")
    protected RadioButtonWidget m_topRadioButton;

    @TabFindBy(dataTbTestId = "sample-Label")
    protected RadioButtonWidget m_sampleRadioButton;

    @TabFindBy(dataTbTestId = "incremental-refresh-Label")
    protected CheckBoxWidget m_incrementalRefresh;

    @TabFindBy(dataTbTestId = "increment-refresh-table-name-dropdown")
    protected SingleSelectDropdownWidget m_incrementalTableName;

    @TabFindBy(dataTbTestId = "increment-column-name-dropdown")
    protected SingleSelectDropdownWidget m_incrementalColumnName;

    @TabFindBy(dataTbTestId = "top-sampling-table-name-dropdown")
    protected SingleSelectDropdownWidget m_topTableName;

    @TabFindBy(dataTbTestId = "top-sampling-text-TextInput")
    protected TextFieldInputWidget m_topSamplingTextInput;

    @TabFindBy(dataTbTestId = "top-option-dropdown")
    protected SingleSelectDropdownWidget m_topSampleOption;

    @TabFindBy(dataTbTestId = "sample-sampling-table-name-dropdown")
    protected SingleSelectDropdownWidget m_samplingColumnName;

    @TabFindBy(dataTbTestId = "sample-sampling-text-TextInput")
    protected TextFieldInputWidget m_sampleSamplingTextInput;

    @TabFindBy(dataTbTestId = "sample-option-dropdown")
    protected SingleSelectDropdownWidget m_samplingSampleOption;

    private static final String M_RADIO_BUTTON_LABEL_ALL = "All Rows:\nIncremental refresh";
    private static final String M_RADIO_BUTTON_LABEL_TOP = "Top:\nDateTime\nby\nrows";
    private static final String M_RADIO_BUTTON_LABEL_SAMPLE = "Sample:\nDateTime\nby\nrows";
    
    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-sampling-group")
    protected RadioGroupWidget m_radioButtonGroup;

    public ExtractNumberOfRowsDialog() {
        super(S_LOCATOR);
    }

    public ExtractNumberOfRowsDialog(By locator) {
        super(locator);
    }
    
    /**
     * Unit choice shared by the top and sample dropdowns; toString gives the item text to select,
     * so ROWS becomes "rows" and PERCENT becomes "percent".
     */
    public enum ExtractTopUnits {
        ROWS("rows"), PERCENT("percent");

        private String m_extractTopUnits;

        private ExtractTopUnits(String extractTopUnits) {
            m_extractTopUnits = extractTopUnits;
        }

        @Override
        public String toString() {
            return m_extractTopUnits;
        }
    }
    
    /**
     * Each select method clicks one radio button's element and returns nothing, so the caller must
     * confirm the choice separately if it matters.
     */
    public void selectAll() {
        m_allRowsRadioButton.clickRadioButtonElement();
    }
    
    public void selectTop() {
        m_topRadioButton.clickRadioButtonElement();
    }

    public void selectSample() {
        m_sampleRadioButton.clickRadioButtonElement();
    }
    
    /**
     * Clears first so the value replaces any existing text: setTopValue("100") leaves 100 in the
     * field, not the old text with 100 appended. Returns this so that a call such as
     * setTopValue("10").getTopValue() can chain.
     */
    public ExtractNumberOfRowsDialog setTopValue(String value) {
        m_topSamplingTextInput.clearText().setText(value);
        return this;
    }
    
    /**
     * Returns what the text widget reports, as a string with no parsing, so "10" comes back as
     * text.
     */
    public String getTopValue() {
        return m_topSamplingTextInput.getText();
    }
 
    /**
     * Same clear-then-type rule as setTopValue, applied to the sample field.
     */
    public ExtractNumberOfRowsDialog setSampleValue(String value) {
        m_sampleSamplingTextInput.clearText().setText(value);
        return this;
    }
    
    public String getSampleValue() {
        return m_sampleSamplingTextInput.getText();
    }
      
    /**
     * Acts on the sample option dropdown, while setTopUnits acts on the top dropdown, so units
     * must be set separately for each mode.
     */
    public void setSamplingUnits(ExtractTopUnits units) {
        ListWidget dropdown = m_samplingSampleOption.open();
        dropdown.selectItem(units.toString());
    }
    
    public void setTopUnits(ExtractTopUnits units) {
        ListWidget dropdown = m_topSampleOption.open();
        dropdown.selectItem(units.toString());
    }
    
    /**
     * The table name is passed straight to selectItem as the item to pick from the incremental
     * table dropdown.
     */
    public void setIncrementalTable(String tableName) {
        ListWidget dropdown = m_incrementalTableName.open();
        dropdown.selectItem(tableName);
    }
    
    /**
     * The column name is handled the same way, against the incremental column dropdown.
     */
    public void setIncrementalTableColumn(String tableColumnName) {
        ListWidget dropdown = m_incrementalColumnName.open();
        dropdown.selectItem(tableColumnName);
    }
}
