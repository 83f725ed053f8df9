/*
 * Drives a number-format panel as a page object. The root element goes to Control, and each
 * annotated field names a child control by its data test id. Each setter acts on one control and
 * then calls CommonVizContainer.waitForVizToLoad, so the next step sees the re-rendered view. No
 * call order is enforced between the setters, and each one assumes its field is bound to a live
 * element.
 */
package com.elverel.test.server.webclientUILib.widgets.formattingWidgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.IntegerStepperWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

public class NumberFormattingWidget extends Control
{
    public static final String LOCATOR_SUFFIX = "-NumberFormattingWidget";

    /**
     * There is one constant per type list item, and setNumberType maps each to the matching field;
     * Automatic is reached through the default branch.
     */
    public enum NumberType
    {
        Automatic,
        NumberStandard,
        NumberCustom,
        CurrencyStandard,
        CurrencyCustom,
        Percentage,
        Scientific,
        Custom
    }

    /**
     * Each constant carries the exact visible label that setNumberUnits selects through toString,
     * so the text must match the dropdown item; for example, Thousands selects "Thousands (K)".
     * BillionsB and BillionsG differ only in the letter shown.
     */
    public enum NumberUnits
    {
        None("None"),
        Thousands("Thousands (K)"),
        Millions("Millions (M)"),
        BillionsB("Billions (B)"),
        BillionsG("Billions (G)");

        private String m_value;

        NumberUnits(String thisValue)
        {
            m_value = thisValue;
        }

        /**
         * Returns the label instead of the constant name, and setNumberUnits passes it straight to
         * the list.
         */
        @Override
        public String toString()
        {
            return m_value;
        }
    }

    /**
     * The type list items give only the data test id, while the dropdown, inputs and checkbox
     * below ask for BEGINS_WITH, so any id starting with the given text matches them.
     */
    @TabFindBy(dataTbTestId = "type-automatic")
    private WebElement m_automaticListItem;

    @TabFindBy(dataTbTestId = "type-number-standard")
    private WebElement m_numberStandardListItem;

    @TabFindBy(dataTbTestId = "type-number-custom")
    private WebElement m_numberCustomListItem;

    @TabFindBy(dataTbTestId = "type-currency-standard")
    private WebElement m_currencyStandardListItem;

    @TabFindBy(dataTbTestId = "type-currency-custom")
    private WebElement m_currencyCustomListItem;

    @TabFindBy(dataTbTestId = "type-percentage")
    private WebElement m_percentageListItem;

    @TabFindBy(dataTbTestId = "type-scientific")
    private WebElement m_scientificListItem;

    @TabFindBy(dataTbTestId = "type-custom")
    private WebElement m_customListItem;

    @TabFindBy(dataTbTestId = "number-units", matchType = CssMatchType.BEGINS_WITH)
    private SingleSelectDropdownWidget m_numberUnitsDropdown;

    @TabFindBy(dataTbTestId = "prefix-input", matchType = CssMatchType.BEGINS_WITH)
    private TextFieldInputWidget m_prefixInput;

    @TabFindBy(dataTbTestId = "suffix-input", matchType = CssMatchType.BEGINS_WITH)
    private TextFieldInputWidget m_suffixInput;

    /**
     * Bound to the stepper's text input id, which setDecimalPlaces writes into.
     */
    @TabFindBy(dataTbTestId = "decimal-places-IntegerStepperWidget-TextInput")
    private IntegerStepperWidget m_decimalPlacesWidget;

    @TabFindBy(dataTbTestId = "include-separators", matchType = CssMatchType.BEGINS_WITH)
    private CheckBoxWidget m_includeSeparatorsCheckBox;

    /**
     * Clicks the list item for the chosen type and waits. Automatic has no case of its own and
     * lands in default, and a null argument throws NullPointerException at the switch.
     */
    public void setNumberType(NumberType numberType)
    {
        switch (numberType)
        {
            case NumberStandard:
                m_numberStandardListItem.click();
                break;
            case NumberCustom:
                m_numberCustomListItem.click();
                break;
            case CurrencyStandard:
                m_currencyStandardListItem.click();
                break;
            case CurrencyCustom:
                m_currencyCustomListItem.click();
                break;
            case Percentage:
                m_percentageListItem.click();
                break;
            case Scientific:
                m_scientificListItem.click();
                break;
            case Custom:
                m_customListItem.click();
                break;
            default:
                m_automaticListItem.click();
        }
        CommonVizContainer.waitForVizToLoad();
    }

    public void setNumberUnits(NumberUnits numberUnits)
    {
        // Opening the dropdown yields the list to pick from, and the item is matched by label, so
        // Millions selects "Millions (M)".
        ListWidget numberUnitsList = m_numberUnitsDropdown.open();
        numberUnitsList.selectItem(numberUnits.toString());
        CommonVizContainer.waitForVizToLoad();
    }

    public void setPrefix(String prefix)
    {
        m_prefixInput.setText(prefix);
        CommonVizContainer.waitForVizToLoad();
    }

    public void setSuffix(String suffix)
    {
        m_suffixInput.setText(suffix);
        CommonVizContainer.waitForVizToLoad();
    }

    public void setDecimalPlaces(int decimalPlaces)
    {
        // The int goes to the stepper as it is, with no range check here.
        m_decimalPlacesWidget.setText(decimalPlaces);
        CommonVizContainer.waitForVizToLoad();
    }

    public void setShowThousandsSeparators(boolean selectSeparatorsCheckbox)
    {
        // Toggles only when the wanted state differs from the checkbox's current one, so calling
        // with true on an already checked box does nothing, not even the wait.
        if (selectSeparatorsCheckbox != m_includeSeparatorsCheckBox.isSelected())
        {
            m_includeSeparatorsCheckBox.toggle();
            CommonVizContainer.waitForVizToLoad();
        }
    }

    public NumberFormattingWidget(WebElement element)
    {
        super(element);
    }

}
