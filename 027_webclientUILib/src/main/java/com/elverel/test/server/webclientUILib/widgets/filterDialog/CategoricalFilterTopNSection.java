/*
 * Models the expandable top-n section of the categorical filter dialog, with three radio options:
 * none, by field and by formula. Selecting none goes through the inherited selectRadioButton,
 * which expands the section and clicks only when the radio is not yet selected.
 */
package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;

import org.openqa.selenium.WebElement;

/**
 * Page object for top n section of web categorical filter dialog
 *
 */
public class CategoricalFilterTopNSection extends CategoricalFilterExpandoSection {

    private static final String NONE_RADIO = "top-n-option-none-Label";
    private static final String BY_FIELD_RADIO = "top-n-option-by-field-Label";
    private static final String BY_FORMULA_RADIO = "top-n-option-by-formula-Label";

    @TabFindBy (dataTbTestId=NONE_RADIO)
    private RadioButtonWidget m_noneRadio;
    
    @TabFindBy (dataTbTestId=BY_FIELD_RADIO)
    private TopNByFieldRadioButton m_byFieldRadio;
    
    @TabFindBy (dataTbTestId=BY_FORMULA_RADIO)
    private TopNByFormulaRadioButton m_byFormulaRadio; 
    
    CategoricalFilterTopNSection(WebElement element) {
        super(element);
    }

    public void selectNoneRadioButton() {
        selectRadioButton(m_noneRadio);
    }

    /**
     * Both getters return the radio objects as bound, without expanding the section first.
     */
    public TopNByFieldRadioButton getByFieldRadioButton() {
        return m_byFieldRadio;
    }

    public TopNByFormulaRadioButton getByFormulaSection() {
        return m_byFormulaRadio;
    }

}
