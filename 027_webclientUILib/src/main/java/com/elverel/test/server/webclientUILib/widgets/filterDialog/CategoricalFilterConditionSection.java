/*
 * Drives the condition part of the categorical filter dialog, which offers None, By field and By
 * formula options. By field builds a condition from field, aggregation and operator dropdowns plus
 * a text value. By formula is edited through an expression editor that is found by CSS class,
 * while the other controls are found by test id. Radio and dropdown work is delegated to the
 * expando-section base class, and the By field radio is passed along with each By field dropdown.
 */
package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.widgets.ExpressionEditor;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Page object for the condition section of the categorical filter dialog.
 *
 */
public class CategoricalFilterConditionSection extends CategoricalFilterExpandoSection {

    /**
     * These are the test-id values for the three condition radios and the By field text input; the
     * annotated fields below reuse these constants as their locators.
     */
    private static final String NONE_RADIO_ID = "condition-option-none-Label";
    private static final String BY_FIELD_RADIO_ID = "condition-option-by-field-Label";
    private static final String BY_FIELD_TEXT_BOX_ID = "field-condition-selector-textbox-TextInput";
    private static final String BY_FORMULA_RADIO_ID = "condition-option-by-formula-Label";

    @TabFindBy(dataTbTestId = NONE_RADIO_ID)
    private RadioButtonWidget m_noneRadio;

    @TabFindBy(dataTbTestId = BY_FIELD_RADIO_ID)
    private RadioButtonWidget m_byFieldRadio;

    @TabFindBy(dataTbTestId = "field-selector-field-list")
    private SingleSelectDropdownWidget m_fieldDropdown;

    @TabFindBy(dataTbTestId = "field-selector-aggregations")
    private SingleSelectDropdownWidget m_aggregationDropdown;

    /**
     * Percentile dropdown; unlike the other dropdowns, selectPercentileValue passes no radio
     * button to the base class.
     */
    @TabFindBy(dataTbTestId = "field-selector-percentile")
    private SingleSelectDropdownWidget m_percentileDropdown;

    @TabFindBy(dataTbTestId = "field-condition-selector-operators")
    private SingleSelectDropdownWidget m_operationDropdown;

    @TabFindBy(dataTbTestId = "range-of-values-button-Button")
    private ButtonWidget m_rangeOfValuesButton;

    @TabFindBy(dataTbTestId = BY_FIELD_TEXT_BOX_ID)
    private TextFieldInputWidget m_byFieldTextBox;

    @TabFindBy(dataTbTestId = BY_FORMULA_RADIO_ID)
    private RadioButtonWidget m_byFormulaRadio;

    @FindBy(className = "react-codemirror2")
    private ExpressionEditor m_expressionEditor;

    public CategoricalFilterConditionSection(WebElement element) {
        super(element);
    }

    public void selectNoneRadioButton() {
        super.selectRadioButton(m_noneRadio);
    }

    /**
     * Sets each part in a fixed order: the radio, then field, aggregation and operator, and
     * finally the text value, which waits for a data-format validation command.
     */
    public void setByFieldFilter(String field, CategoricalFilterDialog.FilterAggregations aggregation,
            CategoricalFilterDialog.FilterOperator operator, String value) {
        selectByFieldRadioButton();
        selectByFieldField(field);
        selectByFieldAggregation(aggregation);
        selectByFieldOperator(operator);
        setByFieldTextValue(value);
    }

    public void selectByFieldRadioButton() {
        super.selectRadioButton(m_byFieldRadio);
    }

    public List<String> getByFieldFields() {
        return super.getDropdownOptions(m_byFieldRadio, m_fieldDropdown);
    }

    public void selectByFieldField(String field) {
        super.selectDropdownOption(m_byFieldRadio, m_fieldDropdown, field);
    }

    public List<String> getByFieldAggregations() {
        return super.getDropdownOptions(m_byFieldRadio, m_aggregationDropdown);
    }

    public void selectByFieldAggregation(CategoricalFilterDialog.FilterAggregations aggregation) {
        // The option is chosen by the enum's toString text.
        super.selectDropdownOption(m_byFieldRadio, m_aggregationDropdown, aggregation.toString());
    }

    public void selectPercentileValue(String percentileValue) {
        super.selectDropdownOption(m_percentileDropdown, percentileValue);
    }

    public List<String> getByFieldOperators() {
        return super.getDropdownOptions(m_byFieldRadio, m_operationDropdown);
    }

    public void selectByFieldOperator(CategoricalFilterDialog.FilterOperator operator) {
        super.selectDropdownOption(m_byFieldRadio, m_operationDropdown, operator.toString());
    }

    /**
     * Returns the text currently in the By field input, whether it was set by setByFieldTextValue
     * or typed directly.
     */
    public String getByFieldTextValue() {
        return m_byFieldTextBox.getText();
    }

    public void setByFieldTextValue(String value) {
        // Runs setText and waits for the validateDataFormat filter command before returning, so
        // the following steps do not race the format check.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_byFieldTextBox.setText(value),
                FilterCommands.validateDataFormat);
    }

    public void selectByFormulaRadioButton() {
        super.selectRadioButton(m_byFormulaRadio);
    }

    public boolean isByFormulaSelected() {
        return m_byFormulaRadio.isSelected();
    }

    /**
     * Reads the formula text from the editor without first selecting the By formula radio, unlike
     * getExpressionEditor.
     */
    public String getByFormulaTextValue() {
        return m_expressionEditor.getEditorText();
    }

    public ExpressionEditor getExpressionEditor() {
        // Select the formula option so the Expression Editor is active
        // m_byFormulaRadio is a label (so selectRadioButton doesnt apply here)
        if (!m_byFormulaRadio.isSelected()) {
            // Clicks only when the option is not already selected, so calling this repeatedly does
            // not click the radio again.
            m_byFormulaRadio.clickRadioButtonElement();
        }
        return m_expressionEditor;
    }

    /**
     * Exposes the range-of-values button widget for callers to click or inspect; this class never
     * presses it itself.
     */
    public ButtonWidget getRangeOfValuesButton() {
        return m_rangeOfValuesButton;
    }
}
