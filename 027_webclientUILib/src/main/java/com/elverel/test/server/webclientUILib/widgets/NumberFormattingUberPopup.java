/*
 * Page object for the number-format popup: it picks the number type radio, sets decimal places,
 * chooses display units and toggles thousands separators. The constructor binds the annotated
 * fields and then hands the popup root to the UberPopup base. The setters for decimals, units and
 * separators first check that the control is enabled, throwing IllegalStateException with the
 * selected number type when it is not, and after a change they wait for the viz to reload.
 * selectNumberTypeNoWait is the only setter that skips that wait. The enums supply the exact
 * labels used to pick radio and dropdown items.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DropdownWidget;
import com.elverel.test.shared.sharedwidgets.IntegerStepperWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class NumberFormattingUberPopup extends UberPopup {

    /**
     * Each constant's toString returns the radio label that selectNumberType passes to the radio
     * group, so the labels must match the UI text exactly.
     */
    public enum NumberType {
        AUTOMATIC("Automatic"),
        NUMBER("Number"),
        CURRENCY("Currency"),
        PERCENTAGE("Percentage"),
        SCIENTIFIC("Scientific");

        private String m_name;

        private NumberType(String name) {
            m_name = name;
        }

        public String toString() {
            return m_name;
        }
    }

    /**
     * These strings are the prefixes of the test ids used below, "units-dropdown-Dropdown" and
     * "thousands-id-Label".
     */
    public static final String UNITS_DROPDOWN = "units-dropdown";
    public static final String THOUSANDS_SEPARATOR = "thousands-id";

    @FindBy(css = ".tabUberPopup .tabAuthNumberFormat")
    private WebElement m_numberFormatPopup;

    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-", matchType = CssMatchType.BEGINS_WITH)
    private RadioGroupWidget m_numberTypeRadioGroup;

    @TabFindBy(dataTbTestId = "decimal-stepper-IntegerStepperWidget-TextInput")
    private IntegerStepperWidget m_decimalPlacesInput;

    @TabFindBy(dataTbTestId = "units-dropdown-Dropdown")
    private DropdownWidget m_unitsDropdown;

    @TabFindBy(dataTbTestId = "thousands-id-Label")
    private CheckBoxWidget m_separatorCheckBox;

    public NumberFormattingUberPopup() {
        // Fields must be bound before initUberPopup runs, because it is given m_numberFormatPopup,
        // which is only set once initElements fills it.
        Control.initElements(getDriver(), this);
        initUberPopup(m_numberFormatPopup);
    }

    /**
     * toString gives the dropdown text that selectUnits picks; toUnitLetter gives the suffix
     * letter, e.g. MILLIONS gives "M" while NONE gives null.
     */
    public enum UnitType {
        NONE("None"),
        THOUSANDS("Thousands (K)", "K"),
        MILLIONS("Millions (M)", "M"),
        BILLIONS_B("Billions (B)", "B"),
        BILLIONS_G("Billions (G)", "G");

        private final String m_displayText;
        private final String m_unitLetter;

        private UnitType(String displayText) {
            m_displayText = displayText;

            m_unitLetter = null;
        }

        private UnitType(String displayText, String unitLetter) {
            m_displayText = displayText;
            m_unitLetter = unitLetter;
        }

        @Override
        public String toString() {
            return m_displayText;
        }

        public String toUnitLetter() {
            return m_unitLetter;
        }
    }

    public String getNumberType() {
        // Returns the label of the checked radio, which for a listed type equals
        // NumberType.toString(), e.g. "Currency".
        return m_numberTypeRadioGroup.getSelectedButton().getLabel();
    }

    public NumberFormattingUberPopup selectNumberType(NumberType numberType) {
        m_numberTypeRadioGroup.selectItem(numberType.toString());
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Makes the same selection as selectNumberType without waiting for the viz to reload, so the
     * caller handles any later wait.
     */
    public NumberFormattingUberPopup selectNumberTypeNoWait(NumberType numberType) {
        m_numberTypeRadioGroup.selectItem(numberType.toString());
        return this;
    }

    public boolean isDecimalPlacesEnabled() {
        return m_decimalPlacesInput.isEnabled();
    }

    public NumberFormattingUberPopup setDecimalPlaces(int places) {
        if (!isDecimalPlacesEnabled()) {
            throw new IllegalStateException(String.format("Decimal Places is not available with the current value type: %s", m_numberTypeRadioGroup.getSelectedButton().getLabel()));
        }

        // The value is typed but not yet committed; ENTER on the next step applies it and triggers
        // the viz reload awaited below.
        m_decimalPlacesInput.setText(places);

        m_decimalPlacesInput.sendKeys(Keys.ENTER);

        CommonVizContainer.waitForVizToLoad();

        return this;
    }

    public boolean isUnitsEnabled() {
        return m_unitsDropdown.isEnabled();
    }

    public String getUnits() {
        return m_unitsDropdown.getCurrentItem();
    }

    public NumberFormattingUberPopup selectUnits(UnitType unitType) {
        if (!isUnitsEnabled()) {
            throw new IllegalStateException(String.format("Units dropdown is not available with the current value type: %s", m_numberTypeRadioGroup.getSelectedButton().getLabel()));
        }

        m_unitsDropdown.selectItem(unitType.toString());

        CommonVizContainer.waitForVizToLoad();

        return this;
    }

    public boolean isIncludeSeparatorsEnabled() {
        return m_separatorCheckBox.isEnabled();
    }

    public boolean isIncludeSeparatorsChecked() {
        return m_separatorCheckBox.isSelected();
    }

    public NumberFormattingUberPopup toggleIncludeSeparators() {
        if (!isIncludeSeparatorsEnabled()) {
            throw new IllegalStateException(String.format("Separators checkbox is not available with the current value type: %s", m_numberTypeRadioGroup.getSelectedButton().getLabel()));
        }

        // Flips the current state rather than setting it, so check isIncludeSeparatorsChecked
        // first to reach a wanted value.
        m_separatorCheckBox.toggle();

        CommonVizContainer.waitForVizToLoad();

        return this;
    }
}
