package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.List;

import org.openqa.selenium.WebElement;

/**
 * CategoricalFilterWildcardSection
 * As part of select-by-member dialog, wildcard section controls the behavior of selected members
 * E.g. if user specifies "Starts with", all manufactures starting with the given text will be filtered.
 */
public class CategoricalFilterWildcardSection extends CategoricalFilterExpandoSection
{
    /**
     * The show-all checkbox is located by its label element's test ID, not by the input itself.
     */
    private static final String WILDCARD_SHOW_ALL_CHECKBOX_ID = "wildcard-use-all-checkbox-Label";
    private static final String WILDCARD_PATTERN_TEXTBOX_ID = "wildcard-text-TextInput";

    /**
     * Fields marked with TabFindBy are resolved by data test ID under the root element passed to
     * the constructor.
     */
    @TabFindBy (dataTbTestId = "wildcard-pattern-type-dropdown")
    private SingleSelectDropdownWidget m_wildcardMatchTypeDropDown;

    @TabFindBy (dataTbTestId = WILDCARD_PATTERN_TEXTBOX_ID)
    private TextFieldInputWidget m_wildcardPatternTextBox;

    @TabFindBy (dataTbTestId = WILDCARD_SHOW_ALL_CHECKBOX_ID)
    private CheckBoxWidget m_showAllCheckbox;

    public CategoricalFilterWildcardSection(WebElement root)
    {
        super(root);
    }

    /*---------------- Match Type Dropdown ---------------------*/
    public List<String> geWildcardMatchTypeValues()
    {
        // single select dropdowns open as list widgets
        ListWidget wildCardTypes = m_wildcardMatchTypeDropDown.open();
        // Returns the option labels in list order; the dropdown is left open after this call.
        return wildCardTypes.getItemNames();
    }

    /**
     * The enum's toString() value must equal the visible option label, since selection matches on
     * that text.
     */
    public void selectMatchType(CategoricalFilterDialog.WildcardMatchType matchType)
    {
        selectDropdownOption(m_wildcardMatchTypeDropDown, matchType.toString());
    }

    /*---------------- Pattern textbox ---------------------*/
    public void setWildcardPatternTextValue(String value)
    {
        // Sets the text only; callers that need the filter applied must trigger that themselves.
        m_wildcardPatternTextBox.setText(value);
    }

    public String getWildcardPatternTextValue()
    {
        return m_wildcardPatternTextBox.getText();
    }

    /*---------------- Show All checkbox ---------------------*/
    public CheckBoxWidget getWildcardUseAllCheckbox()
    {
        // Hands out the widget itself so callers can both read and change the check state.
        return m_showAllCheckbox;
    }


}
